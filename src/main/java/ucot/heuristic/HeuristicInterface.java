package ucot.heuristic;

import java.util.Properties;

import ucot.model.AnalyzeModel;
import ucot.parser.ParsedData;

/**
 * This is the start point to use Abbotts and other heuristics.
 * The doHeuristic-method uses the ParsedData that a ParserInterface
 * eg. Stanford-parser has genereted, and turns it automatically to AnalyzeModel.
 *
 */
public interface HeuristicInterface
{
	/**
	 * This method goes through the ParsedData and Abbotts heuristic, to
	 * build the AnalyzeModel.
	 * @param data the parsed usecase to build the AnalyzeModel from
	 * @param model this is the model to modify, or replace completely so this will be 
	 * 			    the result AnalyzeModel, however this cannot be null, depends on implementation
	 * 				of AnalyzeModel and ModelEditor that user is using.
	 */
	public void doHeuristic(ParsedData data, AnalyzeModel model)throws Exception;
	/**
	 * Used as the display name, and UseCase.getHeuristicName returns it.
	 */
	public String getName();
	public void setOptions(Properties options);
	public Properties getOptions();
	
}

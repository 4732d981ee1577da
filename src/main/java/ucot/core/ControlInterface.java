package ucot.core;

import java.net.URL;
import java.util.Vector;

import ucot.heuristic.HeuristicInterface;
import ucot.input.InputCollection;
import ucot.input.UseCase;
import ucot.input.UseCaseCollection;
import ucot.model.AnalyzeModel;
import ucot.output.OutputInterface;
import ucot.parser.ParserInterface;

/**
 * 
 * This is interface to the UCOT application. By implementing this interface user can
 * do things like add new syntactic parsers or UCOT user interface, all he has to do
 * is implement this interface. 
 */
public interface ControlInterface {
	/**
	 * Implementations drop their references here, so nothing else should be called on the same
	 * instance after this returns.
	 */
	public void shutdown();
	public void clearAnalyzeModel();
	public void loadUseCases(URL inputFile);
	public void loadAnalyzeModel(URL modelFile);
	public void saveAnalyzeModel(URL outputFile);
	public UseCaseCollection getUseCaseCollection();
	public void addToAnalyzeModel(UseCase usecase)throws Exception;
	/**
	 * Adds the use case with the given parser and the current heuristic.
	 */
	public void addToAnalyzeModel(UseCase usecase, ParserInterface parser)throws Exception;
	/**
	 * A null parser or heuristic is expected to make the call do nothing rather than throw.
	 */
	public void addToAnalyzeModel(UseCase usecase, ParserInterface parser, HeuristicInterface heuristic)throws Exception;
	public AnalyzeModel getAnalyzeModel();
	public Vector<ParserInterface> getParsers();
	public Vector<HeuristicInterface> getHeuristics();
	public Vector<OutputInterface> getOutputs();
	public InputCollection getInputs();
	public void setCurrentParser(ParserInterface parser);
	public void setCurrentHeuristic(HeuristicInterface heuristic);
	public ParserInterface getCurrentParser();
	public HeuristicInterface getCurrentHeuristic();
	public void output(URL URLForOutput,OutputInterface outputAdapter,AnalyzeModel model)throws Exception;
}

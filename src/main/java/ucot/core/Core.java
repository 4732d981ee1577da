package ucot.core;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import ucot.Messages;
import ucot.heuristic.AbbottsHeuristic;
import ucot.heuristic.HeuristicInterface;
import ucot.input.InputCollection;
import ucot.input.InputInterface;
import ucot.input.ProcessMlInputAdapter;
import ucot.input.SimpleInputAdapter;
import ucot.input.UseCase;
import ucot.input.UseCaseCollection;
import ucot.model.AnalyzeModel;
import ucot.model.relation.RelationalAnalyzeModel;
import ucot.output.GXLOutput;
import ucot.output.Output;
import ucot.output.OutputInterface;
import ucot.parser.ParsedData;
import ucot.parser.ParserInterface;
import ucot.parser.SimpleInputParser;
import ucot.parser.StanfordAdapter;
import ucot.ui.UIInterface;
import ucot.ui.gui.GraphicalUI;

public class Core implements ControlInterface
{
	
	private InputCollection inputs			 = new InputCollection();
	private UseCaseCollection usecases 	     = new UseCaseCollection();
	private AnalyzeModel model         		 = new RelationalAnalyzeModel();
	private Vector<HeuristicInterface> heuristics  = new Vector<HeuristicInterface>();
	private Vector<ParserInterface> parsers  	   = new Vector<ParserInterface>();
	private Vector<OutputInterface> outputs         = new Vector<OutputInterface>();
	
	private UIInterface ui = null;
	private ParserInterface currentParser = null;
	private HeuristicInterface currentHeuristic = null;
	
	/**
	 * Logging goes only to a console handler at level ALL, because parent handlers are switched
	 * off for the "ucot" logger.
	 */
	public Core()
	{
		
		ConsoleHandler cs = new ConsoleHandler();
		System.out.println(Logger.getLogger("ucot").getHandlers().length);	
		cs.setLevel(Level.ALL);
		Logger.getLogger("ucot").addHandler(cs);
		Logger.getLogger("ucot").setLevel(Level.ALL);
		Logger.getLogger("ucot").setUseParentHandlers(false);
		
		System.out.println("Launching UCOT-core");
		// TODO Read configurations from somewhere (configuration service)
		currentParser = new StanfordAdapter();
		currentHeuristic = new AbbottsHeuristic();
		
		inputs.add(new SimpleInputAdapter());
		inputs.add(new ProcessMlInputAdapter());
		
		outputs.add(new GXLOutput());
		outputs.add(new Output());
		
		heuristics.add(currentHeuristic);
		
		parsers.add(new SimpleInputParser());
		parsers.add(currentParser);
		
		
		// The UI is created last, once every list is filled, because it receives this object and
		// may read the lists straight away.
		ui = new GraphicalUI(this);
		
		
	}
	
	/**
	 * @param args command line arguments (not in use atm)
	 */
	public static void main(String[] args)
	{
		new Core();
	}

	public void shutdown()
	{
		// Every field is nulled, so any later call that touches a collection or the model throws
		// NullPointerException.
		inputs = null;
		usecases = null;
		model = null;
		heuristics = null;
		parsers = null;
		outputs = null;
		currentParser = null;
		currentHeuristic = null;
	}
	
	/**
	 * Uses injected inputadapters to load usecases and take them into the
	 * UseCaseCollection (boss.getUseCaseCollection()) of UCOT.
	 * @param url url of the location where to load usecases from
	 */
	public void loadUseCases(URL url)
	{
		// A null url is ignored quietly; a url that no adapter accepts gets an error in the UI
		// instead.
		if(url == null)return;
		
		InputInterface input = inputs.getInputForUrl(url);
		if(input == null)
		{
			if(ui != null)
				ui.printError(Messages.getString("Core.1")); //$NON-NLS-1$
			return;
		}
		
		try
		{
			// A read failure is shown in the UI instead of useCasesLoaded.
			usecases.merge(input.read(url));
		}
		catch(IOException e)
		{
			System.err.println(e.getMessage());
			if(ui != null)
				ui.printError(e.toString());
			return;
		}
		
		if(ui != null)
			ui.useCasesLoaded();
	}
	
	/**
	 * Not in use atm
	 * @param url nothing
	 */
	public void loadAnalyzeModel(URL url)
	{
		if(ui != null)
			ui.analyzeModelLoaded();
	}
	
	public UseCaseCollection getUseCaseCollection()
	{
		return usecases;
	}
	
	/**
	 * Clears the the analyzemodel. Also the analyzed-flags of the loaded usecases,
	 * so they doesn't stay "analyzed" anymore.
	 */
	public void clearAnalyzeModel()
	{
		model.clear();
		usecases.markAllUnanalyzed();
	}
	
	/**
	 * Adds the usescase to Analyzemodel(boss.mode) by using defined parser and heuristic.
	 * @param usecase usecase to add
	 * @param parser parser to use
	 * @param heuristic heuristic to use
	 * @throws Exception IllegalArgumentException or something else
	 */
	public void addToAnalyzeModel(UseCase usecase, ParserInterface parser, HeuristicInterface heuristic)throws Exception
	{
		// A null parser or heuristic makes this a silent no-op; the use case stays unanalyzed.
		if(heuristic == null || parser == null)return;
		
		// The heuristic writes into a fresh model first, so a failure part way never leaves half
		// of a use case in the shared model.
		AnalyzeModel temp = new RelationalAnalyzeModel();
		
		try
		{
			ParsedData data = parser.parse(usecase);
			heuristic.doHeuristic(data,temp);
			usecase.setAnalyzeModel(temp);
			// The use case is marked analyzed only after its model is merged, so a failure leaves
			// the flag false.
			model.getEditor().merge(temp);
			usecase.setUseCaseAnalyzed();
			if(ui != null)
				ui.useCaseAdded();
			
		}catch(Exception e)
		{
			// Errors are printed and thrown on to the caller; the use case stays unanalyzed.
			e.printStackTrace();
			throw e;
		}
		
	}	
	/**
	 * Adds the usescase to Analyzemodel(boss.mode) by using defined parser and the current heuristic.
	 * @param usecase usecase to add
	 * @param parser parser to use
	 * @throws Exception IllegalArgumentException or something else
	 */
	// Analyzemodel.updationStartedSignal should be somewhere else??
	public void addToAnalyzeModel(UseCase usecase, ParserInterface parser)throws Exception
	{
		addToAnalyzeModel(usecase,parser,currentHeuristic);
	}
	/**
	 * Adds the usescase to Analyzemodel(boss.mode) by using the current parser and heuristic.
	 * @param usecase usecase to add
	 * @throws Exception IllegalArgumentException or something else
	 */
	public void addToAnalyzeModel(UseCase usecase)throws Exception
	{
		addToAnalyzeModel(usecase,currentParser,currentHeuristic);
	}
	
	public AnalyzeModel getAnalyzeModel()
	{
		return this.model;
	}

	public void saveAnalyzeModel(URL outputFile)
	{
		//TODO implement this.....	
	}
	

	public Vector<ParserInterface> getParsers()
	{
		return parsers;
	}
	public Vector<HeuristicInterface> getHeuristics()
	{
		return heuristics;
	}
	public Vector<OutputInterface> getOutputs()
	{
		return outputs;
	}
	
	public InputCollection getInputs()
	{
		return inputs;
	}

	
	public void setCurrentParser(ParserInterface parser)
	{
		currentParser = parser;
	}
	
	public void setCurrentHeuristic(HeuristicInterface heuristic)
	{
		currentHeuristic = heuristic;
	}	
	public ParserInterface getCurrentParser()
	{
		return currentParser;
	}
	
	public HeuristicInterface getCurrentHeuristic()
	{
		return currentHeuristic;
	}
	/**
	 * Outputs the model in spesified output format 
	 * spesified, and dialog for specyfing outputfile (in GUI at least)
	 * @param URLForOutput
	 * @param outputAdapter
     * @param model
	 * @throws Exception
	 */
	public void output(URL URLForOutput,OutputInterface outputAdapter, AnalyzeModel model)throws Exception
	{	
		// With a null adapter nothing is written, but exportDone is still sent to the UI.
		if(outputAdapter != null){
			outputAdapter.output(model,URLForOutput);
		}	
		if(ui != null)ui.exportDone();
		
	}
}

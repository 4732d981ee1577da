package ucot.ui.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.Updation;

/**
 * DotPanel contains the image of the UML class diagram to display.
 * It creates the image with dot tool by generating a dot-file.
 * 
 * Different dot executables for different OS can be used, eg. windows dot.exe
 * (VERY CURRENTLY ONLY AVAILABLE FOR WINDOWS OS)
 */
public class DotPanel extends JPanel implements Observer
{	
	
	// Possible formats for saved/exported image
	public enum ExportImageType {PNG};  // TODO: change the code when more formats added
	
	private AnalyzeModel analyzeModel;
	private BufferedImage modelImage = null;
	/**
	 * Shared by every panel, so a theme change would affect all of them.
	 */
	private static DotColorTheme colorTheme = new DotColorTheme();	// TODO Make this selectable by the system (either on command-line or the Gui)
	
	//some file paths
	protected static String TEMP_INPUT_FILE = "temp.dot";
	protected static String TEMP_OUTPUT_FILE = "graph.png";
	protected static String DOT_PATH = "./dot/dot.exe";
	
	// All the instance data for keeping track of which elements to be highlighted
	private Set<String> entitiesToBeHighlighted = null;
	private Set<String> entitiesInCurrentModel = null;
	private Set<String> entitiesRequestedForHighlighting = null;
	private Set<Vector<String>> parentsToBeHighlighted = null;
	private Set<Vector<String>> parentsInCurrentModel = null;
	private Set<Vector<String>> parentsRequestedForHighlighting = null;
	private Set<Vector<String>> methodsToBeHighlighted = null;
	private Set<Vector<String>> methodsInCurrentModel = null;
	private Set<Vector<String>> methodsRequestedForHighlighting = null;
	private Set<Vector<String>> attributesToBeHighlighted = null;
	private Set<Vector<String>> attributesInCurrentModel = null;
	private Set<Vector<String>> attributesRequestedForHighlighting = null;
	
	private boolean isUpdating;
	
	/**
	 * Registers as an observer, so model changes redraw the panel from here on.
	 */
	public DotPanel(AnalyzeModel selectedModel){
		super();
		analyzeModel = selectedModel;
		analyzeModel.addObserver(this);
		isUpdating = true;
	}
	
	/** 
	 * If model gets updated, do the update in graph
	 * */
	@Override
	public void update(Observable observableObject, Object updationArg)
	{
		// Between MODIFICATION_STARTED and READY, updates are ignored, so batched edits trigger a
		// single redraw when READY arrives.
		if(!(updationArg instanceof Updation)){
			return;
		}
		Updation updation = (Updation)updationArg;
		if(updation.getType() == Updation.UpdationType.MODIFICATION_STARTED){
			isUpdating = false;
		}
		if(updation.getType() == Updation.UpdationType.READY){
			isUpdating = true;
		}
		if(isUpdating){
			updateModel(analyzeModel);
		}
	}
	
	/**
	 * Exports the currently shown image to given file
	 */
	public void exportImage(File targetFile, ExportImageType targetFormat) throws IOException
	{
		// Other formats are silently ignored. A failed write, or no diagram drawn yet, is thrown
		// to the caller as an IOException.
		if (targetFormat == ExportImageType.PNG)  
		{
			try 
			{
				// modelImage is null until a successful render, and the writer refuses null.
				ImageIO.write(modelImage, "png", targetFile);
			}
			catch (IOException | IllegalArgumentException ex)
			{
				ex.printStackTrace();
				throw new IOException("Exporting image failed!", ex);
			}
		}
	}
	
	/**
	 * Executes dot for given input file
	 * @param dotInputFile
	 * @return the generated image file, or null if dot could not be run
	 */
	private File runDot(File dotInputFile)
	{
		// Check if dotExecutable is found
		File dotExecutable = new File(DOT_PATH);
		// Without the executable, the caller gets null and the previous image stays on screen.
		if (!dotExecutable.exists()) {
			System.err.println("Error in DotPanel.java: can't find the dot.exe in given path '" + dotExecutable.getAbsolutePath() +"'");
			return null;
		}
		
		// Create command line arguments for dot
		File outputFile = new File(TEMP_OUTPUT_FILE);
		// Each path is one argument, so a path containing a space is passed whole.
		String[] executeCommand = { dotExecutable.getAbsolutePath(), "-Tpng",
		dotInputFile.getAbsolutePath(), "-o", outputFile.getAbsolutePath() };
		
		// Run dot executable, with appropriate command line arguments
		Process dotProcess = null;
		try {
			dotProcess = Runtime.getRuntime().exec(executeCommand);
		} catch (IOException e) {
			System.err.println(e.getMessage());
			outputFile = null;
		}
		if (dotProcess == null)
			return null;
		try {
			// Waits for dot to finish so the output file is complete before it is read. A failed
			// dot gives null, so an older output file is not shown as current. If interrupted, the
			// file is returned anyway, and the caller's exists check is the only guard.
			if (dotProcess.waitFor() != 0)
				return null;
		} catch (InterruptedException e) {	
			System.err.println(e.getMessage());
		}
		return outputFile;
	}
	
	/**
	 * Creates all methos information of given entity 
	 * @param writer
	 * @param entity
	 */
	private void writeEntityMethods(BufferedWriter writer, String entity) throws IOException
	{
		ModelEditor editor = analyzeModel.getEditor();
		Set<String> methods = editor.getMethodNames(entity);
		Set<String> methodDestinationEntities;
		
		try
		{
			//Printing next methods
			for( String method : methods)
			{
				methodDestinationEntities	= editor.getEntitiesInfluencedByMethod( entity, method );
				for( String destination : methodDestinationEntities )
				{
					// One edge per method and target entity, labeled with the method name.
					writer.write("  \""+ entity + "\" -> \"" + destination + "\" [label=\"" + method + "\", arrowhead=\"vee\", ");
					// The key is [entity, method, destination], matching the vectors built in
					// mapCurrentModel and mapHighlightRequest; order matters for Vector equality.
					Vector<String> compare = new Vector<String>();
					compare.add(entity);
					compare.add(method);
					compare.add(destination);
					// Outside of highlight() the sets are null, so everything is drawn with normal
					// colors.
					writer.write(colorTheme.getColorString((methodsToBeHighlighted != null && methodsToBeHighlighted.contains(compare))));
					writer.write("];");
					writer.newLine();
				}
			}
			
		}
		catch( IOException e )
		{	
			throw e;
		}
	}
	
	/**
	 * Creates all attributes information of given entity 
	 * @param writer
	 * @param entity
	 */
	private void writeEntityAttributes(BufferedWriter writer, String entity) throws IOException
	{
		ModelEditor editor = analyzeModel.getEditor();
		Set<String> attributes	= editor.getAttributeNames( entity );
		
		for( String attribute : attributes )
		{
			// Attributes are drawn as edges from the entity to a node named after the attribute,
			// with a diamond tail and the two cardinalities as end labels.
			writer.write("  \"" + entity + "\" -> \"" + attribute +
					"\" [taillabel=\"" + editor.getAttributeFromCardinal( entity, attribute ) +
					"\", headlabel=\"" + editor.getAttributeToCardinal( entity, attribute) + 
					"\", arrowtail=\"diamond\", arrowsize=\"1.3\", labeldistance=\"1.7\", arrowhead=\"none\", ");
			// The key is [entity, attribute].
			Vector<String> compare = new Vector<String>();
			compare.add(entity);
			compare.add(attribute);
			writer.write(colorTheme.getColorString((attributesToBeHighlighted != null && attributesToBeHighlighted.contains(compare))));
			writer.write("];");
			writer.newLine();
		}
	}
	
	/**
	 * Creates all parent information of given entity 
	 * @param writer
	 * @param entity
	 */
	private void writeEntityParents(BufferedWriter writer, String entity) throws IOException
	{
		ModelEditor editor = analyzeModel.getEditor();
		Set<String> parents = editor.getParents( entity );		
		for( String parent : parents )
		{
			// The key used below is [entity, parent]; the hollow arrow marks inheritance.
			writer.write("  \"" + entity + "\" -> \"" + parent + "\" [arrowhead=\"onormal\", arrowsize=\"1.4\", ");
			Vector<String> compare = new Vector<String>();
			compare.add(entity);
			compare.add(parent);
			writer.write(colorTheme.getColorString((parentsToBeHighlighted != null && parentsToBeHighlighted.contains(compare))));
			writer.write("];");
			writer.newLine();				
		}
	}
	
	/**
	 * Creates all entities
	 * @param writer
	 */
	private void writeEntities(BufferedWriter writer) throws IOException
	{
		Set<String> entityNames = analyzeModel.getEditor().getEntityNames();	
		try
		{
			for( String entity : entityNames )
			{
				// Names are quoted but not escaped, so a double quote inside a name produces an
				// invalid dot file.
				writer.write("  \"" + entity + "\" [");
				writer.write(colorTheme.getColorString((entitiesToBeHighlighted != null) && entitiesToBeHighlighted.contains(entity)));
				writer.write("];");
				writer.newLine();
				writeEntityMethods( writer, entity );
				writeEntityAttributes( writer, entity );
				writeEntityParents( writer, entity );							
			}
				
		}
		catch( IOException e )
		{
			throw e;
		}
	}
	
	/**
	 * Creates the dot file for given AnalyzeModel
	 */
	private File createDotFile()
	{		
		// Open output stream to dot file
		File result = new File(TEMP_INPUT_FILE);	
		BufferedWriter writer = null;
		try {
			writer =  new BufferedWriter(new FileWriter(result));
			// The opening line sets the graph background from the theme; it must come before any
			// node.
			writer.write("digraph G { graph [" + colorTheme.getBackgroundColorString() + "]");
			writer.newLine();
			writeEntities( writer );
			writer.write("}");
			writer.newLine();
			writer.flush();
			writer.close();
		} catch (IOException e) {
			// On an exception the writer is closed too, and null is returned.
			System.err.println(e.getMessage());
			try {
				if (writer != null)
					writer.close();
			} catch (IOException closeError) {
				System.err.println(closeError.getMessage());
			}
			return null;
		}
		return result;
	}
	
	
/* ******************** Code related to Highlighting ****************** */

	/**
	 * This method makes sure that all the internal data structures like entitiesInCurrentModel, methodsInCurrentModel etc. are initialized. 
	 * It assumes that analyzeModel is not null
	 */
	private void mapCurrentModel()
	{
		// Requires initializeInstanceDataForHighlighting to have run first, since it fills the
		// sets created there.
		for (String entityName : entitiesInCurrentModel)
		{
			for (String method : analyzeModel.getEditor().getMethodNames(entityName))
			{
				for (String outputEntity : analyzeModel.getEditor().getEntitiesInfluencedByMethod(entityName, method))
				{
					Vector<String> methodVector = new Vector<String>();
					methodVector.add(entityName);
					methodVector.add(method);
					methodVector.add(outputEntity);
					methodsInCurrentModel.add(methodVector);
				}
			}
			for (String attribute : analyzeModel.getEditor().getAttributeNames(entityName))
			{
				Vector<String> attributeVector = new Vector<String>();
				attributeVector.add(entityName);
				attributeVector.add(attribute);
				attributesInCurrentModel.add(attributeVector);
			}
			for (String parent : analyzeModel.getEditor().getParents(entityName))
			{
				Vector<String> parentVector = new Vector<String>();
				parentVector.add(entityName);
				parentVector.add(parent);
				parentsInCurrentModel.add(parentVector);
			}	
		}
	}
	/**
	 * Called from highlight, this will add all the to-be-highlighted elements to the instance variables. i.e. methodsRequestedForHighlighting, attributesRequestedForHighlighting, parentsRequestedForHighlighting etc will be set
	 * @param highlightModel
	 * @param addNewElements
	 */
	private void mapHighlightRequest(AnalyzeModel highlightModel,  boolean addNewElements)
	{
		// Method, attribute and parent requests are recorded whether or not they exist in the
		// current model; the filtering against the current model happens in highlight().
		for (String entityName : entitiesRequestedForHighlighting)
		{
			for (String method : highlightModel.getEditor().getMethodNames(entityName))
			{
				for (String outputEntity : highlightModel.getEditor().getEntitiesInfluencedByMethod(entityName, method))
				{
					Vector<String> methodVector = new Vector<String>();
					methodVector.add(entityName);
					methodVector.add(method);
					methodVector.add(outputEntity);
					methodsRequestedForHighlighting.add(methodVector);
				}
			}
			for (String attribute : highlightModel.getEditor().getAttributeNames(entityName))
			{
				Vector<String> attributeVector = new Vector<String>();
				attributeVector.add(entityName);
				attributeVector.add(attribute);
				attributesRequestedForHighlighting.add(attributeVector);
			}
			for (String parent : highlightModel.getEditor().getParents(entityName))
			{
				Vector<String> parentVector = new Vector<String>();
				parentVector.add(entityName);
				parentVector.add(parent);
				parentsRequestedForHighlighting.add(parentVector);
			}
			if (entitiesInCurrentModel.contains(entityName) || addNewElements) // fill in the entities to-be-highlighted field only if they can be added to current model as well, else forget about them
				entitiesToBeHighlighted.add(entityName);
		}
	}
	/**
	 * Initializes the various internal lists required for supporting highlighting elements.
	 */
	private void initializeInstanceDataForHighlighting()
	{
		// Uses the editor's own set rather than a copy; it is only read here.
		entitiesInCurrentModel = analyzeModel.getEditor().getEntityNames();	
		entitiesRequestedForHighlighting = new HashSet<String>();  // Assumption that all the requested for highlighting need not exist here...
		methodsInCurrentModel = new HashSet<Vector<String>>();
		methodsRequestedForHighlighting = new HashSet<Vector<String>>();
		parentsInCurrentModel = new HashSet<Vector<String>>();
		parentsRequestedForHighlighting = new HashSet<Vector<String>>();
		attributesInCurrentModel = new HashSet<Vector<String>>();
		attributesRequestedForHighlighting = new HashSet<Vector<String>>();
	}
	
	/**
	 * This function first removes existing highlights, and then highlights the elements contained in highlightModel, which have a reference with the current model (e.g.)
	 *  Suppose current Model contains one Entity E1 and Entity highlightModel contains 3 entities E1, E2 and E3.
	 *  Only E1 will be highlighted.
	 *  if "addNewElements" is true, then the elements which are not present in currentModel are added to the currentModel and then are highlighted.
	 *  For the case explain above, E1, E2 and E3 will be added to currentModel and all three will be hightlighted if addNewElements is true.
	 *  HOWEVER, this is still not implemented properly, and hence never call with addNewElements parameter true
	 */
	public void highlight(AnalyzeModel highlightModel, boolean addNewElements)
	{
		/* LOGIC: 
		 * If request to highlightModel is just 'null', then remove all existing highlights
		 * 
		 * All the following operation is performed starting with following assumptions:
		 *  - nothing is 'reference' to anything (the reference matching is done in mapHighlightRequest method (look at it for more documentation)
		 *  - nothing is marked for any highlight in the start
		 * Code flow (for do actual highlighting based on highlightModel) is as follows:
		 *  1. initializeInstanceDataForHighlighting(): remove any existing highlights
		 *  2. mapCurrentModel(): get the currentModel structures (e.g. entitiesInCurrentModel)
		 *  3. mapHighlighReques(): get the highlightModel structures (e.g. entitiesRequestedForHighlighting)
		 *  4. Add the refence matches (e.g. entitiesStobeHighlighted) in mapHighlightRequest() method
		 *  
		 *  Just before this, the code to addNewElements to current models can be added.
		 */
		
		initializeInstanceDataForHighlighting();
		// With a null highlightModel the ToBeHighlighted sets stay null, so the redraw clears all
		// highlights.
		if (highlightModel != null)
			entitiesRequestedForHighlighting = highlightModel.getEditor().getEntityNames();
		if (highlightModel != null)
		{
			// Fresh sets each call, so highlights never accumulate across calls.
			entitiesToBeHighlighted = new HashSet<String>();
			methodsToBeHighlighted = new HashSet<Vector<String>>();
			attributesToBeHighlighted = new HashSet<Vector<String>>();
			parentsToBeHighlighted = new HashSet<Vector<String>>();
		
			mapCurrentModel();
			mapHighlightRequest(highlightModel, addNewElements);
			// Now add the methodRequests to the methodsToBeHighlighted set if the current model also has that element
			for (Vector<String> methodRequest : methodsRequestedForHighlighting)
			{
				// An element is highlighted only if the same tuple exists in the shown model,
				// unless addNewElements is true.
				if (methodsInCurrentModel.contains(methodRequest) || addNewElements)
					methodsToBeHighlighted.add(methodRequest);
			}
			// similarly handle attributes
			for (Vector<String> attribRequest : attributesRequestedForHighlighting)
			{
				if (attributesInCurrentModel.contains(attribRequest) || addNewElements)
					attributesToBeHighlighted.add(attribRequest);
			}
			// similarly handle parent requests
			for (Vector<String> parentRequest : parentsRequestedForHighlighting)
			{
				if (parentsInCurrentModel.contains(parentRequest) || addNewElements)
					parentsToBeHighlighted.add(parentRequest);
			}
		}
		// call dot code to create the gui accordingly.
		updateModel(analyzeModel);
		
		// Set all the highlighting related data-structures to null again, so that they don't use extra memory...
		entitiesInCurrentModel = null;
		// Nulling these also means later model-triggered redraws drop the highlights.
		entitiesToBeHighlighted = null;
		entitiesRequestedForHighlighting = null;
		methodsInCurrentModel = null;
		methodsToBeHighlighted = null;
		methodsRequestedForHighlighting = null;
		attributesInCurrentModel = null;
		attributesToBeHighlighted = null;
		attributesRequestedForHighlighting = null;
		parentsInCurrentModel = null;
		parentsToBeHighlighted = null;
		parentsRequestedForHighlighting = null;
		
	}
	
	/**
	 * highlights the currently shown model with the elements contained in highlightModel parameter
	 * @param highlightModel
	 */
	public void highlight(AnalyzeModel highlightModel)
	{
		highlight(highlightModel, false);
	}
	
	/**
	 * This function:
	 * 1. Creates a temporary dot file
	 * 2. Runs the dot.exe on the generated dot file
	 * 3. Gets the image from the file and displays is on screen
	 * @param model
	 */
	public void updateModel(AnalyzeModel model)
	{
		// Used to measure time in the function
		long startTime = System.currentTimeMillis();
		// Initializations
		analyzeModel = model;
		File dotFile;
		File imageFile;
		
		// Steps run in order, and any failure returns early, leaving the previous image displayed.
		dotFile = createDotFile();
		if (dotFile == null) {
			System.err.println("Error in initializing dotFile, exiting updateAnalyzemodel.");
			return;
		}
		
		imageFile = runDot(dotFile);
		if (imageFile == null) {
			System.err.println("Error in initializing imageFile, exiting updateAnalyzemodel.");
			return;
		}
		
		// dot can exit without producing output, so the file's presence is checked before reading.
		if(!imageFile.exists()){
			System.err.println("DotPanel.java: imageFile (" + imageFile.getName() + ") not found.");
			return;
		}
		
		try {
			modelImage = ImageIO.read(imageFile);
		} catch (IOException e) {
			System.err.println("DotPanel.java: Error in reading image from file.");
			e.printStackTrace();
			return;
		}
		
		repaint();
		
		final long timeElapsed = System.currentTimeMillis() - startTime;
		System.out.println("Panel updated in " + timeElapsed + " ms.");
	}
	
	
	
	/**
	 * Paints the graph visualization to screen
	 */
	@Override
	public void paintComponent(Graphics graphics)
	{
		super.setBackground(colorTheme.getBackgroundColorAsJavaObject());
		super.paintComponent(graphics);
		int x = 0;
		int y = 0;
		if(modelImage != null){
			// Centers the image, and max keeps it at 0 when the image is larger than the panel. For
			// example, a 500 px panel and 300 px image give x = 100.
			x = Math.max(0, (this.getWidth() -modelImage.getWidth())/2);
			y = Math.max(0, (this.getHeight() - modelImage.getHeight())/2);
			
			graphics.drawImage(
					modelImage,	x, y, this
			);
			// Requesting the image size lets an enclosing scroll pane scroll. Calling revalidate
			// during paint can queue a further layout and repaint.
			this.setPreferredSize(new Dimension(modelImage.getWidth(), modelImage.getHeight()));                  
			this.revalidate();
		}
	}
	
}

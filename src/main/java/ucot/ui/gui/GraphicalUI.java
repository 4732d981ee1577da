package ucot.ui.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import ucot.core.ControlInterface;
import ucot.input.UseCaseCollection;
import ucot.output.OutputInterface;
import ucot.ui.UIInterface;
import ucot.ui.UseCasePanelInterface;
import ucot.ui.gui.tree.AnalyzeModelTree;
import ucot.ui.gui.tree.usecasetree.UseCaseTree;

/**
 * Graphical User Interface. This implement the UIInterface.
 *
 */
public class GraphicalUI extends JFrame
                   implements UIInterface {
  ///////////////////////////////////////////////////////////////////////////
  // Private Fields /////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

	// CORE AND CENTRAL SYSTEM
  private ControlInterface core = null; // Reference to the controlling class

  // INPUT LISTENERS
  private ActionListener menuListener; // Listener for the main menu

  // INPUT AND VISUAL PANELS
  private AnalyzeModelTree analyzeModelTree;
  private JScrollPane modelTreeScrollPane;
  
  private UseCaseTree useCaseTree;
  private JScrollPane useCaseTreeScrollPane;

  private DotPanel dotPanel;
  private JScrollPane dotScrollPane;

  private UseCasePanelInterface useCasePanel = new SimpleUseCasePanel();
  private JScrollPane useCasePanelScrollPane = new JScrollPane((JPanel)useCasePanel);

  // DIALOGS/POPUPS
  private EntityPropertiesDialog entityPropertiesDialog = new EntityPropertiesDialog(this);

  // GUI TEXT STRINGS/RESOURCES ETC
  // General strings
  protected static String PROGRAM_TITLE            = "UCOT";                   // Program title (shown in title bar)

  protected static String DEFAULT_ERROR_HEADER     = "Error"   ;               // Default error window header
  protected static String DEFAULT_QUESTION_HEADER  = "Question";               // Default question window header

  protected static String CLEAR_MODEL_QUESTION_HEADER = "Clear model";
  protected static String CLEAR_MODEL_QUESTION        = "Are you sure you want to clear\nthe entire analyze model?";

  protected static String QUIT_QUESTION_HEADER = "Quit";
  protected static String QUIT_QUESTION        = "Are you sure you want to quit\nand lose all unsaved changes?";

  protected static String LOG_PREFIX                       = "GUI: ";
  protected static String LOG_FILE_LOAD_TRIGGERED          = "User wants to load a file.";
  protected static String LOG_QUIT_PROGRAM_TRIGGERED       = "User wants to quit program.";
  protected static String LOG_QUIT_PROGRAM                 = "Shutting down...";
  protected static String LOG_CLEAR_MODEL_TRIGGERED        = "User wants to clear the entire analyze model.";
  protected static String LOG_SETTINGS_TRIGGERED           = "User wants to change program settings.";
  protected static String LOG_EXPORT_AS_IMAGE_TRIGGERED    = "Exporting analyze model as image.";
  protected static String LOG_EXPORT_DONE_MESSAGE          = "Analyze model successfully exported.";
  protected static String LOG_ANALYZE_MODEL_LOADED         = "Analyze model successfully loaded.";
  protected static String LOG_USE_CASES_LOADED             = "Use cases have been successfully loaded.";
  protected static String LOG_USE_CASE_LOADING_EXCEPTION   = "No available use cases or the file format is not supported.";
  protected static String LOG_USE_CASES_ADDED              = "Core told us that usecase was added to analyzemodel";


  // Menu bar strings and command strings (for ActionListener)
  protected static String FILE_MENU_CAPTION          = "File"  ;
  protected static String OPEN_MENU_CAPTION          = "Open"  ;
  protected static String EXPORT_MENU_CAPTION        = "Export...";
  protected static String EXPORT_AS_IMAGE_MENU_CAPTION = "Export as Image...";
  protected static String CLEAR_MODEL_MENU_CAPTION   = "Clear Model...";
  protected static String QUIT_MENU_CAPTION          = "Quit"  ;
  protected static String PROGRAM_MENU_CAPTION       = "Program";
  protected static String SETTINGS_MENU_CAPTION      = "Settings...";

  protected static String OPEN_FILE_MENU_ACTION          = "OPEN_FILE"     ;
  protected static String EXPORT_MENU_ACTION             = "EXPORT"        ;
  protected static String QUIT_MENU_ACTION               = "QUIT_PROGRAM"  ;
  protected static String CLEAR_MODEL_MENU_ACTION        = "CLEAR_MODEL"   ;
  protected static String EXPORT_AS_IMAGE_MENU_ACTION    = "EXPORT_AS_IMAGE"   ;
  protected static String SETTINGS_MENU_ACTION           = "PROGRAM_SETTINGS" ;

  ///////////////////////////////////////////////////////////////////////////
  // Private Methods ////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  /**
   * This method handles the action listener and executes the given method on call!
   *
   */
  private void createMenuListener()
  {
  	/*  Start only if there exist a reference to the controlling class    */
  	if (core == null)
  	  return;

    // Internal ActionListener ..
    this.menuListener = new ActionListener()
    {
      private void menuOpenFile()
      {
        System.out.println(LOG_PREFIX + LOG_FILE_LOAD_TRIGGERED);
        URL file = chooseFile();
        // chooseFile() returns null when the user cancels or the path cannot be turned into a URL,
        // and that null is passed on to the core as it is.
        core.loadUseCases(file);
        // The dot view is refreshed by hand from the core's current analyze model after loading,
        // since nothing else shown here updates it.
        dotPanel.updateModel(core.getAnalyzeModel());
      }

      private void menuExport()
      {
        System.out.println(LOG_PREFIX + LOG_FILE_LOAD_TRIGGERED);
        URL file = chooseFile();
        // A cancelled chooser exports nothing.
        if (file == null)
          return;
        
        // The first registered output is always used; this expects getOutputs() to hold at least
        // one entry, otherwise get(0) throws before the try block is reached.
        OutputInterface oi = core.getOutputs().get(0);
        try
		{
			// Any failure in the output step is printed and shown to the user in an error dialog.
			core.output(file, oi, core.getAnalyzeModel());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			printError(e.toString());
		} 
     }

      private void menuQuit()
      {
      	// If user wanna be safe with unsaved data instead of quitting, do return
      	if (!questionDialog(QUIT_QUESTION_HEADER, QUIT_QUESTION).equals(JOptionPane.YES_OPTION))
      	  return;

        System.out.println(LOG_PREFIX + LOG_QUIT_PROGRAM_TRIGGERED);
        System.out.println(LOG_PREFIX + LOG_QUIT_PROGRAM);

        /** Close program graciously */
        System.exit(0);
      }

      private void menuClearModel()
      {
        System.out.println(LOG_PREFIX + LOG_CLEAR_MODEL_TRIGGERED);
        // Show a question dialog. If user answers yes, clear all data real quick!
        if (CLEAR_MODEL_QUESTION_HEADER.length() <= 0)
        	CLEAR_MODEL_QUESTION_HEADER = DEFAULT_QUESTION_HEADER;
        // Only an explicit yes clears the model; any other answer leaves it untouched.
        if (questionDialog(CLEAR_MODEL_QUESTION_HEADER, CLEAR_MODEL_QUESTION)
        		.equals(JOptionPane.YES_OPTION))
        {
        	core.clearAnalyzeModel();
        }
      }

      private void menuSettings()
      {
        System.out.println(LOG_PREFIX + LOG_SETTINGS_TRIGGERED);
        
        SettingsDialog.showDialog(core);   
      }
      
      private void menuExportAsImage()
      {
    	  // The image is always written to a fixed file name relative to the working directory,
    	  // with no file chooser. A failure is shown in an error dialog.
    	  try {
    	    dotPanel.exportImage(new File("exportTest.png"), DotPanel.ExportImageType.PNG);
    	  } catch (IOException e) {
    	    printError(e.getMessage());
    	  }
    	  
        System.err.println(LOG_PREFIX + LOG_EXPORT_AS_IMAGE_TRIGGERED);
      }
      
      public void actionPerformed(ActionEvent e)
      {
      	System.out.println("Action: " + e.getActionCommand());
        // Menu items are told apart only by their action command strings, so each command set in
        // createMenu() needs a matching branch here; an unknown command is logged and then
        // ignored.
        if (GraphicalUI.OPEN_FILE_MENU_ACTION.equals(e.getActionCommand()))
        {
          this.menuOpenFile();
        } else if (GraphicalUI.EXPORT_MENU_ACTION.equals(e.getActionCommand()))
        {
          this.menuExport();
        } else if (GraphicalUI.QUIT_MENU_ACTION.equals(e.getActionCommand()))
        {
          this.menuQuit();
        } else if (GraphicalUI.CLEAR_MODEL_MENU_ACTION.equals(e.getActionCommand()))
        {
          this.menuClearModel();
        } else if (GraphicalUI.SETTINGS_MENU_ACTION.equals(e.getActionCommand()))
        {
          this.menuSettings();
        } else if (GraphicalUI.EXPORT_AS_IMAGE_MENU_ACTION.equals(e.getActionCommand()))
        {
          this.menuExportAsImage();
        }
      }
    };
  }

  ///////////////////////////////////////////////////////////////////////////
  // Public Methods /////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////


  // Constructors ///////////////////////////////////////////////////////////


  /** Constructor method. */
  public GraphicalUI(ControlInterface controlInterface)
  {
    // Load reference to the main control class
    this.core = controlInterface;

    // Initiate the dot view panel
    this.dotPanel = new DotPanel(this.core.getAnalyzeModel());
    // The dot view and the model tree both get a 250x400 minimum so the split panes below cannot
    // squeeze either one shut when a divider is dragged.
    this.dotScrollPane = new JScrollPane(dotPanel);
    this.dotScrollPane.setMinimumSize(new Dimension(250, 400));

    /* Use border layout to divide the gui into panels .. */
    this.setLayout(new BorderLayout());

    /** The analyze model tree */
    this.analyzeModelTree = new AnalyzeModelTree(this.core.getAnalyzeModel());
    this.modelTreeScrollPane = new JScrollPane(this.analyzeModelTree);
    this.modelTreeScrollPane.setMinimumSize(new Dimension(250, 400));

    /** Method is called to instantiate the ActionListener */
    this.createMenuListener();

    /** Set mouse listener in analyze model tree to launch the properties dialog! */
    this.analyzeModelTree.createMouseListener(this.core, this.entityPropertiesDialog);
    /** Make the tree select the entity in the structure pane. */
    this.analyzeModelTree.setStructurePanel(this.dotPanel);
    
    
    /** Use case tree */
    this.useCaseTree = new UseCaseTree(this.core.getUseCaseCollection(), this.core);
    this.useCaseTree.setUseCasePanel(useCasePanel);
    this.useCaseTree.setDotPanel(dotPanel);
    this.useCaseTreeScrollPane = new JScrollPane(this.useCaseTree);
    
    
    

    /** The close operation */
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    /** Refine the layout */
    JSplitPane treePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, modelTreeScrollPane, useCaseTreeScrollPane);
    JSplitPane viewPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dotScrollPane, useCasePanelScrollPane);
    
    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, viewPane);

    /**  Add the used panels to the content
     * pane so we can watch'em	 */
    getContentPane().add(sp, BorderLayout.CENTER);

    // The menu bar is built after createMenuListener() so every item gets the same non-null
    // listener.
    this.setJMenuBar(this.createMenu());

    // Load name
    this.setTitle(GraphicalUI.PROGRAM_TITLE);
    
    // The size is set on the content pane rather than the frame, so pack() sizes the frame to
    // 1000x700 plus its borders, title bar and menu bar.
    this.getContentPane().setPreferredSize(new Dimension(1000, 700));
    // Make frame able to display stuff.
    this.pack();
    this.setVisible(true);
  }


  /**
   * Centers the dialog on the screen.
   *
   * @param  dialog  the dialog window to center
   */
  public void centerDialog(final JDialog dialog)
  {
    // Center the message dialog
    Dimension screenSize = this.getToolkit().getScreenSize();
    Dimension dialogSize = dialog.getSize();

    Point center = new Point();
    // Both coordinates are floored and clamped at 0, so a dialog larger than the screen is pinned
    // to the top-left corner instead of being pushed off-screen; for example a 1024 wide screen
    // and a 300 wide dialog give x = 362.
    center.setLocation(Math.max(Math.floor((screenSize.getWidth() - dialogSize.getWidth()) / 2), 0),
    		           Math.max(Math.floor((screenSize.getHeight() - dialogSize.getHeight()) / 2), 0));

    dialog.setLocation(center);
  }

  
  public void printError(final String errorMessage, final String errorTitle)
  {
    final JOptionPane errorPane = new JOptionPane(errorMessage, JOptionPane.ERROR_MESSAGE);
    // The dialog gets a fresh hidden JFrame as its owner rather than this window, and being modal,
    // setVisible(true) below blocks until the dialog is hidden.
    final JDialog errorDialog = new JDialog(new JFrame(), errorTitle, true);
    // Attach the created error pane to the dialog
    errorDialog.setContentPane(errorPane);
    // Return a standard size and truly make the dialog modal. (NOTE: pack() must be called BEFORE setResizeable)
    errorDialog.pack();
    // pack() is called first so the dialog keeps the packed size once resizing is turned off.
    errorDialog.setResizable(false);

    // Make the dialog close when user press a key.
    errorPane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // A JOptionPane placed in a plain JDialog does not close it by itself; its "value"
        // property changes when a button is pressed, and this listener hides the dialog so the
        // blocking setVisible call returns.
        if (errorDialog.isVisible()
            && (e.getSource() == errorPane)
            && (prop.equals("value")))
        {
          errorDialog.setVisible(false);
        }
      }
    });


    /** Center the dialog and show it. */
    this.centerDialog(errorDialog);
    errorDialog.setVisible(true);
    // Disposing of the hidden owner frame disposes of the dialog it owns too.
    errorDialog.getOwner().dispose();
  }

  
  public void printError(final String errorMessage)
  {
    this.printError(errorMessage, DEFAULT_ERROR_HEADER);
  }


  /**
   * Shows a question dialog with buttons to choose from. The answer will be
   * returned as the integer for the chosen alternative by the user.
   *
   * @param    header           The query header (shown in title bar).
   * @param    question         The question to ask the user.
   * @param    answerIntegers   The different answer alternatives to display as buttons
   * @return   The answer determined by the user clicking one of the buttons on the question dialog.
   */
  public Object questionDialog(final String header,
                               final String question,
                               final int answerIntegers)
  {
    // answerIntegers is passed as the JOptionPane option type, for example YES_NO_OPTION, which
    // chooses the set of buttons shown.
    final JOptionPane questionPane = new JOptionPane(question, JOptionPane.QUESTION_MESSAGE, answerIntegers);
    final JDialog dialog = new JDialog(new JFrame(), header, true);
    // Attach the created question pane to the dialog
    dialog.setContentPane(questionPane);
    // Prevent the dialog from being closed
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    // Make the dialog have a classic size and truly make the dialog modal. (NOTE: pack() must be called BEFORE setResizeable)
    dialog.pack();
    dialog.setResizable(false);

    // Make the dialog close when user press a key.
    questionPane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        if (dialog.isVisible()
            && (e.getSource() == questionPane)
            && (prop.equals("value")))
        {
          dialog.setVisible(false);
        }
      }
    });


    /** Center the dialog and show it. */
    this.centerDialog(dialog);
    // This call blocks until the property listener hides the modal dialog, so the value read below
    // is the button the user pressed.
    dialog.setVisible(true);
    // Disposing of the hidden owner frame disposes of the dialog it owns too.
    dialog.getOwner().dispose();
    // Return the value as an Object. Cast it to Integer before comparing with result values provided in answerIntegers.
    return questionPane.getValue();
  }


  /**
   * Shows a question dialog with two buttons (yes, no). The header of the dialog (window title
   * bar) will be the string set in DEFAULT_QUESTION_HEADER. The answer will be returned as the integer
   * for the chosen alternative by the user.
   *
   * @param    question  The question to ask the user.
   * @return   The answer determined by the user clicking one of the buttons on the question dialog.
   */
  public Object questionDialog(String question)
  {
    return this.questionDialog(DEFAULT_QUESTION_HEADER, question, JOptionPane.YES_NO_OPTION);
  }
  
  public Object questionDialog(String header, String question)
  {
    return this.questionDialog(header, question, JOptionPane.YES_NO_OPTION);
  }


  /**
   * Builds the menu bar of the main window.
   *
   * @return  the menu bar that has been built
   */
  private JMenuBar createMenu()
  {
    // The menu bar to be returned
    JMenuBar result = new JMenuBar();
    JMenu menu = new JMenu(GraphicalUI.FILE_MENU_CAPTION);
    JMenuItem menuItem = new JMenuItem(GraphicalUI.OPEN_MENU_CAPTION);
    // Connect the menu item to the menu action listener
    menuItem.addActionListener(this.menuListener);
    // Load the identification to the menu.
    menuItem.setActionCommand(GraphicalUI.OPEN_FILE_MENU_ACTION);
    // Add it to the menu
    menu.add(menuItem);
    
    
    menuItem = new JMenuItem(GraphicalUI.EXPORT_AS_IMAGE_MENU_CAPTION);
    menuItem.addActionListener(this.menuListener);
    menuItem.setActionCommand(GraphicalUI.EXPORT_AS_IMAGE_MENU_ACTION);
    menu.add(menuItem);

    menuItem = new JMenuItem(GraphicalUI.EXPORT_MENU_CAPTION);
    menuItem.addActionListener(this.menuListener);
    menuItem.setActionCommand(GraphicalUI.EXPORT_MENU_ACTION);
    menu.add(menuItem);

    menuItem = new JMenuItem(GraphicalUI.CLEAR_MODEL_MENU_CAPTION);
    menuItem.addActionListener(this.menuListener);
    menuItem.setActionCommand(GraphicalUI.CLEAR_MODEL_MENU_ACTION);
    menu.add(menuItem);

    menuItem = new JMenuItem(GraphicalUI.QUIT_MENU_CAPTION);
    menuItem.addActionListener(this.menuListener);
    menuItem.setActionCommand(GraphicalUI.QUIT_MENU_ACTION);
    menu.add(menuItem);

    // Add the file menu to the menu bar
    result.add(menu);
    
    
    menu = new JMenu(GraphicalUI.PROGRAM_MENU_CAPTION);
    menuItem = new JMenuItem(GraphicalUI.SETTINGS_MENU_CAPTION);
    menuItem.addActionListener(this.menuListener);
    menuItem.setActionCommand(GraphicalUI.SETTINGS_MENU_ACTION);
    menu.add(menuItem);
    
    result.add(menu);
    

    return result;
  }


  /**
   * Lets the user pick a file to load. It will show a file dialog.
   *
   * @return  the file pointed out by the user to be loaded as a URL, or null
   */
  private URL chooseFile()
  {
    // Establish a new file chooser
    JFileChooser fileChooser = new JFileChooser(".");
    // Pop it out!
    int choice = fileChooser.showOpenDialog(this);
    URL result = null;
    // If user click on the open button
    if (choice == JFileChooser.APPROVE_OPTION)
    {
      try
      {
        // Any failure to build the URL is only printed, and null is returned just as when the
        // dialog is cancelled.
        result = fileChooser.getSelectedFile().toURL();
      }
      catch (Exception e)
      {
        System.err.println(e.getMessage());
        // This prints the array object itself rather than its stack frames.
        System.err.println(e.getStackTrace().toString());
      }
    }

    return result;
  }

  public void exportDone()
  {
    System.out.println(LOG_PREFIX + LOG_EXPORT_DONE_MESSAGE);
  }

  public void analyzeModelLoaded()
  {
    System.out.println(LOG_PREFIX + LOG_ANALYZE_MODEL_LOADED);
  }
  
  public void useCasesLoaded()
  {
    System.out.println(LOG_PREFIX + LOG_USE_CASES_LOADED);
    
    UseCaseCollection collection = core.getUseCaseCollection();
    try
    {
      // An empty collection is reported as a printed stack trace and in an error dialog.
      if(collection.getUseCaseCount() <= 0)
        throw new Exception(LOG_USE_CASE_LOADING_EXCEPTION);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      printError(e.getMessage());
    }
  }
  
  public void useCaseAdded()
  {
	  System.out.println(LOG_PREFIX + LOG_USE_CASES_ADDED);
  }
  
  public void setControlInterface(ControlInterface controlInterface)
  {
    // Replacing core here does not rebuild menuListener or the trees, which keep using whatever
    // core they were built with.
    this.core = controlInterface;
  }
}

/*
 * Builds a modal settings dialog with six tabs and an OK/Cancel/Apply button row, and writes the
 * chosen values back when Apply or OK is pressed. The constructor calls the tab builders, which
 * fill the panel, combo box and text field members that the constructor and the shared button
 * listener read later. Apply passes the General tab's parser and heuristic selections to the core
 * and copies a non-empty dot path into the static DotPanel.DOT_PATH. OK runs Apply and then hides
 * the dialog, and Cancel only hides it. showDialog depends on modality: setVisible blocks until
 * the dialog is hidden, then the dialog is disposed.
 */
package ucot.ui.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ucot.core.ControlInterface;
import ucot.heuristic.HeuristicInterface;
import ucot.input.InputCollection;
import ucot.parser.ParserInterface;

/**
 * Modal for settings.
 * 
 *
 */
public class SettingsDialog extends JDialog
{
	/**
	 * ControlInstance
	 */
	private ControlInterface core;
	
	/**
	 * Listener for buttons (OK, Cancel, Apply...)
	 */
	private ActionListener buttonListener;
	
	/**
	 * Tabbed pane for configure tabs
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Panel for general settings
	 */
	private JPanel generalPanel;
	/**
	 * Panel for input related settings
	 */
	private JPanel inputPanel;
	/**
	 * Panel for parser related settings
	 */
	private JPanel parserPanel;
	/**
	 * Panel for heuristics related settings
	 */
	private JPanel heuristicPanel;
	/**
	 * Panel for graph generation related settings
	 */
	private JPanel graphPanel;
	/**
	 * Panel for output related settings
	 */
	private JPanel outputPanel;
	
	/**
	 * Button OK
	 */	
	private JButton okButton;
		
	/**
	 * Button Cancel
	 */
	private JButton cancelButton;

	/**
	 * Button Apply
	 */
	private JButton applyButton;
	
	/**
	 * ComboBox for selecting the workbench default parser
	 */
	private JComboBox parserComboBox;
	
	/**
	 * ComboBox for selecting the workbench default heuristic
	 */
	private JComboBox heuristicComboBox;
	
	/**
	 * TextField for searching dot location
	 */
	private JTextField dotPathTextField;

	/**
	 * Names of button events
	 */
	private final String 
		BUTTON_OK_CLICKED = "BUTTON_OK_CLICKED",
		BUTTON_CANCEL_CLICKED = "BUTTON_CANCEL_CLICKED",
		BUTTON_APPLY_CLICKED = "BUTTON_APPLY_CLICKED";
	
	/**
	 * Constructor
	 */
	public SettingsDialog(Frame owner, ControlInterface core) throws HeadlessException 
	{
		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until the
		// dialog is hidden; showDialog relies on that before it disposes.
		super(owner, "Settings", true);
		// core must be set before the tab builders run, because they query it for parsers,
		// heuristics and inputs.
		this.core = core;
		JPanel topPanel = new JPanel();
		
		// On a JDialog, setLayout is forwarded to the content pane, so this is the layout that
		// receives topPanel below.
		this.setLayout(new BorderLayout());
		this.getContentPane().add(topPanel, BorderLayout.CENTER);
		
		//sub-dialogs/panels
		tabbedPane = new JTabbedPane();
		// Each builder assigns its panel field, so these calls must come before the addTab calls
		// or the tabs would get null components.
		createGeneralTab();
		createInputTab();
		createParserTab();
		createHeuristicTab();
		createGraphTab();
		createOutputTab();
		
		// The order of these calls fixes the tab indices, from General at index 0 to Output at
		// index 5.
		tabbedPane.addTab("General", generalPanel);
		tabbedPane.addTab("Input", inputPanel);
		tabbedPane.addTab("Parser", parserPanel);
		tabbedPane.addTab("Heuristic", heuristicPanel);
		tabbedPane.addTab("Graph", graphPanel);
		tabbedPane.addTab("Output", outputPanel);
		
		topPanel.setLayout(new BorderLayout());
		topPanel.add(tabbedPane, BorderLayout.CENTER);
		
		// Buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout( FlowLayout.RIGHT ) );
		
		// buttonListener stays null until this runs, so it must come before the three
		// addActionListener calls.
		createButtonListener();		

		okButton = new JButton("OK");
		// The action command string is the key that the shared listener compares to pick the
		// handler.
		okButton.setActionCommand(BUTTON_OK_CLICKED);
		okButton.addActionListener(buttonListener);

		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(BUTTON_CANCEL_CLICKED);
		cancelButton.addActionListener(buttonListener);

		applyButton = new JButton("Apply");
		applyButton.setActionCommand(BUTTON_APPLY_CLICKED);
		applyButton.addActionListener(buttonListener);
			
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
	
		topPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// pack sizes the dialog to the preferred sizes of the tabs and buttons; no explicit size
		// or position is set.
		this.pack();
		
		
	}
	
	/**
	 * Creates the "General" tab
	 */
	private void createGeneralTab()
	{
		// A Y_AXIS box stacks the parser row above the heuristic row.
		generalPanel = new JPanel();
		generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
		
		JPanel defaultParserPanel = new JPanel();
		defaultParserPanel.setLayout( getCustomFlowLayout() );
		defaultParserPanel.add(new JLabel("Default parser"));
		parserComboBox = new JComboBox();
		// The combo holds the parser objects themselves, so their toString gives the shown text
		// and Apply can cast the selection back; with an empty list the selection is null and
		// Apply passes null.
		List<ParserInterface> parsers = core.getParsers();
		
		for(ParserInterface parser:parsers)
			parserComboBox.addItem(parser);
		
		// The current parser is matched against the added items; the same rule applies to the
		// heuristic combo below.
		parserComboBox.setSelectedItem(core.getCurrentParser());
		defaultParserPanel.add(parserComboBox);
		
		JPanel defaultHeuristicPanel = new JPanel();
		defaultHeuristicPanel.setLayout( getCustomFlowLayout() );
		defaultHeuristicPanel.add(new JLabel("Default heuristic"));
		heuristicComboBox = new JComboBox();
		List<HeuristicInterface> heuristics = core.getHeuristics();
		
		for(HeuristicInterface heuristic:heuristics)
			heuristicComboBox.addItem(heuristic);
		
		heuristicComboBox.setSelectedItem(core.getCurrentHeuristic());
		defaultHeuristicPanel.add(heuristicComboBox);
		
		generalPanel.add(defaultParserPanel);
		generalPanel.add(defaultHeuristicPanel);
	}
	
	/**
	 * Creates the "Input" tab
	 */
	private void createInputTab()
	{
		// The adapter box fills the center and the discard-characters field sits at the bottom.
		inputPanel = new JPanel();
		inputPanel.setLayout(new BorderLayout());
		JPanel inputAdapterPanel = new JPanel();
		inputAdapterPanel.setLayout(new BorderLayout());
		inputAdapterPanel.setBorder(BorderFactory.createTitledBorder("InputAdapter settings"));
		JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.setLayout(new FlowLayout());
		 
		final JComboBox inputSelectComboBox = new JComboBox();
		
		//build combo box items
		InputCollection inputs = core.getInputs();
		// Inputs are read by index from 0 to getInputCount() - 1; with no inputs the combo stays
		// empty.
		for(int i=0;i<inputs.getInputCount();i++)
			inputSelectComboBox.addItem(inputs.getInput(i));
		
		comboBoxPanel.add(inputSelectComboBox);
		inputAdapterPanel.add(comboBoxPanel, BorderLayout.NORTH);
		
		
		
		final JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		// Each call to getTableOfProperties builds a new table, so the listener below can replace
		// it.
		tablePanel.add(getTableOfProperties(null), BorderLayout.CENTER);
		inputAdapterPanel.add(tablePanel, BorderLayout.CENTER);
		
		// Selecting an input swaps in a new table: it removes the old one, adds the new one, then
		// calls the dialog's validate so the layout is redone and the new table appears.
		inputSelectComboBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				//after selecting an input module, the table giving some information has to be changed (selected input?)
				tablePanel.removeAll();
				tablePanel.add(getTableOfProperties(null), BorderLayout.CENTER);
				validate();
			}
		});
		
		JPanel discardCharsPanel = new JPanel();
		discardCharsPanel.setLayout(new FlowLayout());
		discardCharsPanel.setBorder(BorderFactory.createTitledBorder("Discard characters in input"));
		// The argument 17 is a column count that sets the field's preferred width.
		JTextField discardedCharsTextField = new JTextField(17);
		discardCharsPanel.add(discardedCharsTextField);
		
		
		
		inputPanel.add(inputAdapterPanel, BorderLayout.CENTER);
		inputPanel.add(discardCharsPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Creates the "Parser" tab
	 */
	private void createParserTab()
	{
		parserPanel = new JPanel();
		parserPanel.setLayout(new BorderLayout());
		JPanel parserSettingsPanel = new JPanel();
		parserSettingsPanel.setLayout(new BorderLayout());
		parserSettingsPanel.setBorder(BorderFactory.createTitledBorder("Parser settings"));
		JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.setLayout(new FlowLayout());
		 
		// This combo is separate from parserComboBox on the General tab, so a choice made here
		// does not change what Apply stores.
		final JComboBox parserSelectComboBox = new JComboBox();
		
		//build combo box items
		for(ParserInterface parser: core.getParsers())
			parserSelectComboBox.addItem(parser);
		
		comboBoxPanel.add(parserSelectComboBox);
		parserSettingsPanel.add(comboBoxPanel, BorderLayout.NORTH);
		
		
		
		final JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(getTableOfProperties(null), BorderLayout.CENTER);
		parserSettingsPanel.add(tablePanel, BorderLayout.CENTER);
		
		// Same table swap as on the Input tab: remove, add a new table, revalidate the dialog.
		parserSelectComboBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				//after selecting an parser module, the table giving some information has to be changed (selected input?)
				tablePanel.removeAll();
				tablePanel.add(getTableOfProperties(null), BorderLayout.CENTER);
				validate();
			}
		});
		
		// With no constraint, BorderLayout places the settings box in the center.
		parserPanel.add(parserSettingsPanel);
	}
	
	/**
	 * Creates the "Heuristic" tab
	 */
	private void createHeuristicTab()
	{
		heuristicPanel = new JPanel();
		heuristicPanel.setLayout(new BorderLayout());
		JPanel heuristicSettingsPanel = new JPanel();
		heuristicSettingsPanel.setLayout(new BorderLayout());
		heuristicSettingsPanel.setBorder(BorderFactory.createTitledBorder("Heuristics settings"));
		JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.setLayout(new FlowLayout());
		 
		// This combo is separate from heuristicComboBox, so Apply does not read it.
		final JComboBox heuristicSelectComboBox = new JComboBox();
		
		//build combo box items
		for(HeuristicInterface h : core.getHeuristics())
			heuristicSelectComboBox.addItem(h);
		
		comboBoxPanel.add(heuristicSelectComboBox);
		heuristicSettingsPanel.add(comboBoxPanel, BorderLayout.NORTH);
		
		
		
		final JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(getTableOfProperties(null), BorderLayout.CENTER);
		heuristicSettingsPanel.add(tablePanel, BorderLayout.CENTER);
		
		heuristicSelectComboBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				//after selecting a heuristic module, the table giving some information has to be changed (selected input?)
				tablePanel.removeAll();
				tablePanel.add(getTableOfProperties(null), BorderLayout.CENTER);
				validate();
			}
		});

		heuristicPanel.add(heuristicSettingsPanel);
	}	
	
	/**
	 * 'Graph' tab
	 */
	private void createGraphTab()
	{
		graphPanel = new JPanel();
		graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.Y_AXIS));
		JPanel dotPathPanel = new JPanel();
		dotPathPanel.setLayout(getCustomFlowLayout());
		dotPathPanel.add(new JLabel("Dot location"));
		// The field starts with the current static DOT_PATH, so it shows whatever Apply last
		// stored.
		dotPathTextField = new JTextField(DotPanel.DOT_PATH, 17);
		dotPathPanel.add(dotPathTextField);
		
		JButton searchDotButton = new JButton("Browse");
		searchDotButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens in the working directory.
				JFileChooser fc = new JFileChooser(".");
				int returnValue = fc.showOpenDialog(null);
				// Cancelling the chooser or an error leaves the text field unchanged.
				if(returnValue == JFileChooser.APPROVE_OPTION)
				{
					File result = fc.getSelectedFile();
					dotPathTextField.setText(result.getAbsolutePath());
				}
			}
		});
		dotPathPanel.add(searchDotButton);
		
		
		
		graphPanel.add(dotPathPanel);
	}		
	
	/**
	 * 'Output' tab
	 */
	private void createOutputTab()
	{
		// The Output tab is an empty panel with no controls.
		outputPanel = new JPanel();
	}
	
	/**
	 * All clicks on the three buttons are handled here, so it is easier to add new buttons etc...
	 */
	private void createButtonListener()
	{
		// A single listener serves all three buttons and dispatches on the action command; the
		// private helpers are reachable only from its actionPerformed.
		buttonListener = new ActionListener()
		{
			private void buttonOKClicked()
			{
				// Applying before hiding means the values are stored before the blocked setVisible
				// call in showDialog returns.
				buttonApplyClicked();
				SettingsDialog.this.setVisible(false);
			}
			private void buttonCancelClicked()
			{
				SettingsDialog.this.setVisible(false);
			}
			private void buttonApplyClicked()
			{
				core.setCurrentParser((ParserInterface) parserComboBox.getSelectedItem());
				core.setCurrentHeuristic((HeuristicInterface) heuristicComboBox.getSelectedItem());
				// An empty field leaves DOT_PATH as it was; the text is not trimmed, so whitespace
				// alone is stored.
				if(dotPathTextField.getText().length() > 0)
					DotPanel.DOT_PATH = dotPathTextField.getText();
			}
			
			public void actionPerformed(ActionEvent e)
			{
				// Commands other than the three known strings fall through and do nothing.
				if(BUTTON_OK_CLICKED.equals(e.getActionCommand()))
					buttonOKClicked();
				else if(BUTTON_CANCEL_CLICKED.equals(e.getActionCommand()))
					buttonCancelClicked();
				else if(BUTTON_APPLY_CLICKED.equals(e.getActionCommand()))
					buttonApplyClicked();
			}
		};
	}
	
	/**
	 * Creates the settings dialog and shows it modally.
	 */
	public static void showDialog(ControlInterface core)
	{
		// The dialog has no owner frame.
		SettingsDialog dialog = new SettingsDialog(null, core);
		// Blocks here until OK, Cancel or the window's close button hides the dialog, since a
		// JDialog hides on close by default.
		dialog.setVisible(true);
		// dispose releases the window's native resources once the modal loop has returned.
		dialog.dispose();
		dialog = null;
	}
	
	/**
	 * used for labels and tables in the dialog
	 */
	private FlowLayout getCustomFlowLayout()
	{
		// Gives center alignment with 10 px horizontal and 15 px vertical gaps, as a new instance
		// on each call.
		return new FlowLayout( FlowLayout.CENTER, 10, 15 );
	}
	
	/**
	 * @param p properties to show in the table (currently ignored)
	 * @return a table with placeholder key/value rows
	 */
	private JTable getTableOfProperties(Properties p)
	{
		// The rows are fixed at four key/value pairs whatever p holds; JTable's array constructor
		// makes the cells editable and writes edits back into this array.
		String[][] content = {
				{"property1", "value1"},
				{"property2", "value2"},
				{"property3", "value3"},
				{"property4", "value4"}
				};
		String[] header = {"Key", "Value"};
		
		JTable result = new JTable(content, header);
		
		return result;
	}
	
}

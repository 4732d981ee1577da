/*
 * Asks the user, in a modal dialog, which parser and heuristic to use when a use case is added to
 * the current model. showDialog resets two static fields and builds the dialog. The constructor
 * fills both combo boxes from the core's lists and preselects the core's current choices, then
 * showDialog blocks until a button hides the dialog. OK copies the combo selections into the
 * static fields and Cancel nulls them. The caller then reads the result through getParser and
 * getHeuristic. Because the result lives in static fields, the getters return whatever the most
 * recent dialog left.
 */
package ucot.ui.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ucot.Messages;
import ucot.core.ControlInterface;
import ucot.heuristic.HeuristicInterface;
import ucot.parser.ParserInterface;

/**
 * Utility dialog which lets user to choose the Parser and Heuristic to be used when UseCase is added to current model.
 */
public class AddToModelWithDialog extends JDialog
{
	/**
	 * Shared by every instance: they hold the last confirmed choice, and are null after Cancel or
	 * before any OK.
	 */
	private static ParserInterface selectedParser = null;
	private static HeuristicInterface selectedHeuristic = null;
	private JLabel parserLabel = new JLabel(Messages.getString("AddToModelWithDialog.SELECT_PARSER")); //$NON-NLS-1$
    private JComboBox parserComboBox = new JComboBox();
    private JLabel heuristicLabel = new JLabel(Messages.getString("AddToModelWithDialog.SELECT_HEURISTIC")); //$NON-NLS-1$
    private JComboBox heuristicComboBox = new JComboBox();
    private ControlInterface core;
    /**
     * The modal flag makes setVisible(true) block the caller until OK or Cancel hides the dialog.
     * core must be non-null, because the combo boxes are filled from it during construction.
     */
    public AddToModelWithDialog(Frame owner, ControlInterface core) throws HeadlessException 
    {
        super(owner, Messages.getString("AddToModelWithDialog.ADD_TO_MODEL_WITH"), true); //$NON-NLS-1$
        this.core = core;
        setLayout(new BorderLayout());
        JPanel parserPanel = new JPanel();
        parserPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        parserPanel.add(parserLabel);
        parserPanel.add(parserComboBox);
        JPanel heuristicPanel = new JPanel();
        heuristicPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        heuristicPanel.add(heuristicLabel);
        heuristicPanel.add(heuristicComboBox);
        // The boxes are filled before pack, so the packed size fits the widest parser and
        // heuristic entries.
        InitializeComboBoxes();
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        JButton okButton = new JButton(Messages.getString("AddToModelWithDialog.OK_BUTTON_CAPTION")); //$NON-NLS-1$
        okButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty combo box gives a null selection here, so showDialog then reports no
				// input even after OK.
				selectedParser = (ParserInterface)parserComboBox.getSelectedItem();
				selectedHeuristic = (HeuristicInterface)heuristicComboBox.getSelectedItem();
				setVisible(false);	
			}
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(Messages.getString("AddToModelWithDialog.CANCEL_BUTTON_CAPTION")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedHeuristic = null;
				selectedParser = null;
				setVisible(false);	
			}
        	
        });
        buttonPanel.add(cancelButton);
        getContentPane().add(parserPanel, BorderLayout.NORTH);
        getContentPane().add(heuristicPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setResizable(false);
        pack();
    }
    private void InitializeComboBoxes(){
    	parserComboBox.removeAllItems();
    	heuristicComboBox.removeAllItems();
    	List<ParserInterface> parsers = core.getParsers();
    	for (ParserInterface parser : parsers) {
			parserComboBox.addItem(parser);
		}
    	// A parser missing from the list leaves the first added item selected. A null current
    	// parser clears the selection, so OK would then count as no input.
    	parserComboBox.setSelectedItem(core.getCurrentParser());
    	List<HeuristicInterface> heuristics = core.getHeuristics();
    	for (HeuristicInterface heuristic : heuristics) {
			heuristicComboBox.addItem(heuristic);
		}
    	heuristicComboBox.setSelectedItem(core.getCurrentHeuristic());
    }
    /**
     * Shows dialog and returns true if user did give input, else false
     */
    public static boolean showDialog(ControlInterface core){
    	// Returns only after the modal dialog is hidden. The values of any earlier use are
    	// cleared first, so closing the window by its title bar counts as no input.
    	selectedParser = null;
    	selectedHeuristic = null;
    	AddToModelWithDialog dialog = new AddToModelWithDialog(null,core);
    	dialog.setVisible(true);
    	dialog.dispose();
    	// For example, OK with both boxes filled returns true, while Cancel, closing by the title
    	// bar, or an empty box returns false.
    	if (selectedHeuristic == null || selectedParser == null)
    		return false;
    	else
    		return true;
    }
    /**
     * Meaningful only after showDialog returned true; otherwise null.
     */
    public static HeuristicInterface getHeuristic(){
    	return selectedHeuristic;
    }
    public static ParserInterface getParser(){
    	return selectedParser;
    }
}

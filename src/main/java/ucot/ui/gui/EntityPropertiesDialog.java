/*
 * A modal Swing dialog for editing one entity of an AnalyzeModel. It covers the entity's name, its
 * parents, its attributes (each with two cardinalities) and its methods (each with the entities it
 * influences). modifyEntityProperties loads the model's data into three DefaultTableModels through
 * initializeDialog, then blocks in setVisible(true) until a button hides the dialog. Every button
 * reports to the shared buttonListener. The row buttons only change the tables, while OK compares
 * the table contents with the model and applies the differences through the model's ModelEditor,
 * between updationStartedSignal and readySignal. Combo-box and cardinality cell editors limit what
 * can be entered, and a component listener keeps each table's scroll pane sized to its tab.
 */
package ucot.ui.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import ucot.Messages;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.output.Output;

/**
 * An instance can be shown more than once: initializeDialog adds table columns only when they are
 * missing and clears all rows before reloading them from the model.
 */
public class EntityPropertiesDialog extends JDialog {
	/**
	 * Entity being edited. It is set by modifyEntityProperties and replaced by the capitalised new
	 * name when OK renames the entity. The combo-box cell editors leave it out of their lists.
	 */
	private String selectedEntityName;
	private JTabbedPane entityPropertiesTabbedPane;
	/**
	 * Model supplied on each call to modifyEntityProperties and null before that. The button
	 * listener therefore fetches the model's editor only when a button fires.
	 */
	private AnalyzeModel analyzeModel;
	/**
	 * When true, each step of applying OK writes the computed differences to System.out.
	 */
	private boolean verboseMode;
	
	// Metody encji 
	private JTable methodsTable;
	private JPanel methodsContainerPanel;
	private JScrollPane methodsScrollPane;
	private DefaultTableModel methodsTableModel;
	
	// Atrybuty encji 
	private JTable attributesTable;
	private JPanel attributesContainerPanel;
	private JScrollPane attributesScrollPane;
	private DefaultTableModel attributesTableModel;
	
	// Rodzice encji 
	private JTable parentsTable;
	private JPanel parentsContainerPanel;
	private JScrollPane parentsScrollPane;
	private DefaultTableModel parentsTableModel;
	
	/**
	 * Entity name field in the top panel; initializeDialog overwrites its initial text with the
	 * selected entity's name.
	 */
	private JTextField entityName = new JTextField(Messages.getString("EntityPropertiesDialog.0")); //$NON-NLS-1$
	
	protected static String DIALOG_HEADER = Messages.getString("EntityPropertiesDialog.64"); //$NON-NLS-1$
	
	protected static String[] METHODS_TABLE_COLUMNS = {
		Messages.getString("EntityPropertiesDialog.1"), Messages.getString("EntityPropertiesDialog.2") //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	protected static String[] ATTRIBUTES_TABLE_COLUMNS = {
		Messages.getString("EntityPropertiesDialog.3"), Messages.getString("EntityPropertiesDialog.4"), Messages.getString("EntityPropertiesDialog.5") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}; 
	
	protected static String[] PARENTS_TABLE_COLUMNS = {
		Messages.getString("EntityPropertiesDialog.6") //$NON-NLS-1$
	};

	/**
	 * Cardinality "1", used in both cardinality cells of a new attribute row, as the starting
	 * value for attributes without stored cardinalities, and when the cell being edited does not
	 * hold a String.
	 */
	protected static String DEFAULT_CARDINALITY = "1"; //$NON-NLS-1$
	protected static String CARDINALITY_TOOLTIP = Messages.getString("EntityPropertiesDialog.8"); //$NON-NLS-1$
	/**
	 * Shown in the method and attribute tables in place of the entity's own name, and mapped back
	 * to selectedEntityName on OK, so a self-reference follows a rename.
	 */
	protected static String SELF_POINTER_NAME = Messages.getString("EntityPropertiesDialog.12"); //$NON-NLS-1$
	
	protected static String LOG_PREFIX = Messages.getString("EntityPropertiesDialog.13"); //$NON-NLS-1$
	protected static String LOG_CHANGED_PROPERTIES = Messages.getString("EntityPropertiesDialog.14"); //$NON-NLS-1$
	protected static String LOG_ENTITY_NAME = Messages.getString("EntityPropertiesDialog.15"); //$NON-NLS-1$
	protected static String LOG_CHANGED_TO = Messages.getString("EntityPropertiesDialog.16"); //$NON-NLS-1$
	protected static String LOG_NEW_PARENTS = Messages.getString("EntityPropertiesDialog.17"); //$NON-NLS-1$
	protected static String LOG_DELETED_PARENTS = Messages.getString("EntityPropertiesDialog.18"); //$NON-NLS-1$
	protected static String LOG_NEW_ATTRIBUTES = Messages.getString("EntityPropertiesDialog.19"); //$NON-NLS-1$
	protected static String LOG_DELETED_ATTRIBUTES = Messages.getString("EntityPropertiesDialog.20"); //$NON-NLS-1$
	protected static String LOG_ATTRIBUTE_CARDINALITIES_CHANGED = Messages.getString("EntityPropertiesDialog.21"); //$NON-NLS-1$
	protected static String LOG_NEW_METHODS = Messages.getString("EntityPropertiesDialog.22"); //$NON-NLS-1$
	protected static String LOG_DELETED_METHODS = Messages.getString("EntityPropertiesDialog.23"); //$NON-NLS-1$
	protected static String LOG_CHANGED_METHODS = Messages.getString("EntityPropertiesDialog.24"); //$NON-NLS-1$

	protected static String NEW_METHOD_BUTTON = Messages.getString("EntityPropertiesDialog.69"); //$NON-NLS-1$
	protected static String DELETE_METHOD_BUTTON = Messages.getString("EntityPropertiesDialog.71"); //$NON-NLS-1$
	protected static String NEW_ATTRIBUTE_BUTTON = Messages.getString("EntityPropertiesDialog.73"); //$NON-NLS-1$
	protected static String DELETE_ATTRIBUTE_BUTTON = Messages.getString("EntityPropertiesDialog.75"); //$NON-NLS-1$
	protected static String NEW_PARENT_BUTTON = Messages.getString("EntityPropertiesDialog.77"); //$NON-NLS-1$
	protected static String DELETE_PARENT_BUTTON = Messages.getString("EntityPropertiesDialog.79"); //$NON-NLS-1$
	protected static String MAIN_OK_BUTTON = Messages.getString("EntityPropertiesDialog.81"); //$NON-NLS-1$
	protected static String MAIN_CANCEL_BUTTON = Messages.getString("EntityPropertiesDialog.83"); //$NON-NLS-1$
	protected static String DELETE_ENTITY_BUTTON = Messages.getString("EntityPropertiesDialog.85"); //$NON-NLS-1$

	protected static String METHODS_TAB_HEADER = Messages.getString("EntityPropertiesDialog.65"); //$NON-NLS-1$
	protected static String PARENTS_TAB_HEADER = Messages.getString("EntityPropertiesDialog.66"); //$NON-NLS-1$
	protected static String ATTRIBUTES_TAB_HEADER = Messages.getString("EntityPropertiesDialog.67"); //$NON-NLS-1$
	protected static String MAIN_PROPERTIES_HEADER = Messages.getString("EntityPropertiesDialog.68"); //$NON-NLS-1$

	
	/**
	 * Create a ComboBox of values suitable to put inside JTable component.
	 * @param values the values to put as a list inside ComoboBox; attention: no nulls!
	 * @param allowSelf set to true to allow entity name 'self' in list (for methods)
	 * @param addEmpty set to true to add a single empty item at the top of the list
	 * @return DefaultCellEditor that can be set for table cell
	 */
	protected DefaultCellEditor createComboBoxCellEditor(
			String[] values, boolean allowSelf, boolean addEmpty ) {
		// The combo box is built from scratch on each call, so every column gets its own editor
		// component.
		JComboBox result = new JComboBox();
		List<String> valuesList = Arrays.asList(values);
		// Arrays.asList is backed by the given array, so this sort also reorders the caller's
		// array; the sort lets duplicates sit next to each other for the loop below.
		Collections.sort(valuesList);
		// The empty entry lets a cell be cleared; the update code skips blank names.
		if( addEmpty )
			result.addItem("");
		if( allowSelf )
			result.addItem(EntityPropertiesDialog.SELF_POINTER_NAME);
		// A value is added only if it is not the edited entity and differs from the last item
		// added, so sorted duplicates collapse. Example: values {B, Self, A, B}, selected "Self",
		// both flags true. The list sorts to A, B, B, Self and the combo box becomes "",
		// SELF_POINTER_NAME, A, B. The second B matches the last item, and Self is the edited
		// entity.
		for( int i = 0; i < valuesList.size(); ++ i ) {
			// When nothing has been added yet (both flags false), the else branch adds the first
			// eligible value unconditionally.
			if( valuesList.get(i).equals(selectedEntityName) == false )
				if( i >= 0 && result.getItemCount() > 0 && 
					valuesList.get(i).equals(result.getItemAt(result.getItemCount()-1)) == false )
					result.addItem(valuesList.get(i));
				else
					if( result.getItemCount() == 0 )
						result.addItem(valuesList.get(i));
		}
		// DefaultCellEditor with a JComboBox commits the selected item as the cell value.
		return new DefaultCellEditor(result);
	}
	
	/**
	 * Create a ComboBox of values suitable to put inside JTable component.
	 * EntityName "self" is allowed on the list.
	 * Empty value is added to the list.
	 * @param values the values to put as a list inside ComoboBox; attention: no nulls!
	 * @return DefaultCellEditor that can be set for table cell
	 */
	protected DefaultCellEditor createComboBoxCellEditor( String[] values ) {
		// Default used when both the self entry and the empty entry are wanted.
		return createComboBoxCellEditor( values, true, true );
	}

	/**
	 * Create a ComboBox of values suitable to put inside JTable component.
	 * Empty value is added to the list.
	 * @param values the values to put as a list inside ComoboBox; attention: no nulls!
	 * @param allowSelf set to true to allow entity name 'self' in list (for methods)
	 * @return DefaultCellEditor that can be set for table cell
	 */
	protected DefaultCellEditor createComboBoxCellEditor(
			String[] values, boolean allowSelf ) {
		// Used by initializeDialog for the attribute, method and parent columns, with allowSelf
		// false only for parents.
		return createComboBoxCellEditor( values, allowSelf, true );
	}
	
	/**
	 * Cardinality verifier - checks if cardinality is correct or not.
	 * Accepts: numer, 'n'/'m', [numer/'n'] '..'/'...' [numer/'n'/'m'].
	 */
	protected static class CardinalityVerifier extends InputVerifier {
		/**
		 * The whole text must match one of the two patterns; partial matches are rejected.
		 */
		public boolean verify( JComponent input ) {
			if( input instanceof JTextField ) {
				JTextField inputTextField = (JTextField)input;
				String inputString = inputTextField.getText();
				// The range form needs a number or n on the left, two or three dots, then a
				// number, n or m. For example "0..n", "1...m" and "2..5" pass, while "m..1", "1.n"
				// and "1..*" fail.
				Pattern rangePattern = Pattern.compile("([0-9]+|n)\\.{2,3}([0-9]+|[nm])");
				// The single form accepts a bare number or one letter n or m, such as "3" or "n";
				// an empty string fails both patterns.
				Pattern countPattern = Pattern.compile("([0-9]+|[nm])");
				Matcher rangeMatcher = rangePattern.matcher(inputString);
				Matcher countMatcher = countPattern.matcher(inputString);
				if( rangeMatcher.matches() || countMatcher.matches() )
					return true;
				else
					return false;
			}
			// Any component other than a JTextField is rejected.
			return false;
		}
	}
	
	/**
	 * Focus listener for the cardinality editor. It enables committing
	 * changes into table, and verifying data correctness.
	 */
	private class CardinalityEditorFocusListener implements FocusListener {
		/**
		 * State captured in focusGained and used in focusLost: the text field being watched, the
		 * cell's value before editing, and the table and model the cell belongs to.
		 */
		private JTextField editor;
		private String oldCardinality;
		private JTable associatedTable;
		private TableModel associatedTableModel; 
		/**
		 * Row and column of the cell being edited, taken from the table when focus arrives;
		 * focusLost writes back to this cell.
		 */
		private int tableRow, tableCol;
		
		/**
		 * Construct the focus listener with proper owner.
		 * @param owner the owner of this listener, for handling text change events
		 */
		public CardinalityEditorFocusListener( JTextField owner, JTable associatedTable ) {
			// The owner must carry a CardinalityVerifier, because focusLost calls its input
			// verifier without checking for null.
			editor = owner;
			this.associatedTable = associatedTable;
			associatedTableModel = associatedTable.getModel();
		}
		
		/**
		 * Reverts invalid text to the value recorded on focus gain, then stores the text in the
		 * model cell. Example: old value "1", typed "abc": the verifier rejects it, so the text
		 * becomes "1" and "1" is written back.
		 */
		public void focusLost(FocusEvent e) {
			if( editor != null ) {
				if( editor.getInputVerifier().verify(editor) == false )
					editor.setText(oldCardinality);
			}
			// The write goes straight to the model at the row and column recorded in focusGained,
			// not through the table's current editing state.
			associatedTableModel
					.setValueAt(editor.getText(), tableRow, tableCol);
		}
		
		/**
		 * Reads the editing row and column from the table, so it relies on the table having
		 * started editing this cell before the text field receives focus.
		 */
		public void focusGained(FocusEvent e) {
			tableCol = associatedTable.getEditingColumn();
			tableRow = associatedTable.getEditingRow();
			// Cells that do not yet hold a String fall back to DEFAULT_CARDINALITY as the value to
			// restore.
			if( associatedTableModel.getValueAt(tableRow, tableCol) 
					instanceof String )
				oldCardinality = (String)associatedTableModel.getValueAt(tableRow, tableCol); 
			else
				oldCardinality = DEFAULT_CARDINALITY; 
		}
	}
	
	/**
	 * Create a Cardinality editor suitable to put inside JTable component. The
	 * editor is a JTextField with proper input verifier, tooltip and FocusListener.
	 * @param associatedTable the associatedTable for which the editor is created,
	 * needed due to FocusListener handling
	 * @return DefaultCellEditor that can be set for table cell
	 */
	protected DefaultCellEditor createCardinalityEditor( JTable associatedTable ) {
		// Each call builds a separate text field, verifier and focus listener, so the two
		// cardinality columns do not share editing state.
		JTextField cardinalityEditor = new JTextField();
		cardinalityEditor.setInputVerifier(new CardinalityVerifier());
		cardinalityEditor.setToolTipText(EntityPropertiesDialog.CARDINALITY_TOOLTIP);
		// The listener is bound to the given table; the editor should only be installed on that
		// table's columns.
		cardinalityEditor.addFocusListener(new CardinalityEditorFocusListener(cardinalityEditor,associatedTable));
		return new DefaultCellEditor(cardinalityEditor);
	}
	
	/** 
	 * Listener do resize'owania tabel wraz ze zmiana rozmiaru okienka
	 */
	ComponentListener resizeListener = new ComponentListener() {
		// Copies each tab's container panel size into its scroll pane's preferred size. The scroll
		// panes sit in the NORTH slot of a BorderLayout, which takes their height from the
		// preferred size, so without this the tables would not fill the tab.
		private void resizeTables() {
			Dimension dim = null;
			
			// For example, a methods container panel of 480x300 gives the methods scroll pane a
			// preferred size of 480x300.
			dim = methodsContainerPanel.getSize();
			methodsScrollPane.setPreferredSize(dim);
			methodsTable.invalidate();
			
			dim = attributesContainerPanel.getSize();
			attributesScrollPane.setPreferredSize(dim);
			attributesTable.invalidate();
			
			dim = parentsContainerPanel.getSize();
			parentsScrollPane.setPreferredSize(dim);
			parentsTable.invalidate();
		}
		
		// Also called directly with a null event from initializeDialog, which is why resizeTables
		// does not use the event.
		public void componentResized( ComponentEvent e ) {
			resizeTables();
		}

		public void componentHidden( ComponentEvent e ) {
		}

		public void componentShown( ComponentEvent e ) {
		}

		public void componentMoved( ComponentEvent e ) {
		}
	};
	
	/**
	 * Action commands of the buttons, handled by the button listener.
	 */
	protected final static String NEW_METHOD_BUTTON_ACTION = "NEW_METHOD";
	protected final static String DELETE_METHOD_BUTTON_ACTION = "DELETE_METHOD";
	protected final static String NEW_PARENT_BUTTON_ACTION = "NEW_PARENT";
	protected final static String DELETE_PARENT_BUTTON_ACTION = "DELETE_PARENT";	
	protected final static String NEW_ATTRIBUTE_BUTTON_ACTION = "NEW_ATTRIBUTE";
	protected final static String DELETE_ATTRIBUTE_BUTTON_ACTION = "DELETE_ATTRIBUTE";
	protected final static String MAIN_OK_BUTTON_ACTION = "MAIN_OK";
	protected final static String MAIN_CANCEL_BUTTON_ACTION = "MAIN_CANCEL";
	protected final static String DELETE_ENTITY_BUTTON_ACTION = "DELETE_ENTITY";	
	
	/**
	 * Single listener for every button in the dialog; actionPerformed dispatches on the action
	 * command constants above.
	 */
	private ActionListener buttonListener = new ActionListener() {
		// Editor of the current model, refreshed at the start of each actionPerformed because
		// analyzeModel is assigned only after construction.
		private ModelEditor editor;
		
		// Runs before the other updates so that parents, attributes and methods are all stored
		// under the new name. A name that is empty after trimming keeps the old name. The first
		// letter is upper-cased, so "order" becomes "Order".
		private void updateEntityName() {
			if( !(entityName.getText().equals(selectedEntityName)) && entityName.getText().trim().length() > 0 ) {
				String newName = entityName.getText().trim();
				char firstLetter = Character.toUpperCase(newName.charAt(0));
				newName = firstLetter+newName.substring(1);
				if( verboseMode )
					System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+EntityPropertiesDialog.LOG_ENTITY_NAME+" '"+
							selectedEntityName+"' "+EntityPropertiesDialog.LOG_CHANGED_TO+" '"+newName+"'");
				// If the selected entity is not yet in the model, the new name is added as a fresh
				// entity instead of renaming.
				if( analyzeModel.getEditor().containsEntity(selectedEntityName) == false )
					editor.addEntity(newName);
				else
					editor.changeEntityName(selectedEntityName,newName);
				// From here on the parent, attribute and method updates read and write under the
				// new name.
				selectedEntityName = newName;
			}
		}
		
		// Applies the parents table as set differences against the model. Example: stored parents
		// {A, B} and table rows "B", "C", " " give new {C} and deleted {A}; the blank row is
		// ignored.
		private void updateEntityParents() {
			Set<String> oldParents = editor.getParents(selectedEntityName);
			Set<String> currentParents = new HashSet<String>();
			for( int i = 0; i < parentsTableModel.getRowCount(); ++ i ) {
				// Cells are assumed to hold Strings. Rows are created with "" and edited through
				// combo boxes of strings, and a null cell would fail here.
				String parentName = ((String)parentsTableModel.getValueAt(i,0)).trim();
				// Blank names and the entity's own name are dropped; duplicate rows collapse in
				// the set.
				if( parentName.length() > 0 && parentName.equals(selectedEntityName) == false )
					currentParents.add(parentName);
			}
			Set<String> newParents = new HashSet<String>();
			newParents.addAll(currentParents);
			// New parents are those in the table but not in the model; deleted parents are those
			// in the model but not in the table. Unchanged parents are not touched.
			newParents.removeAll(oldParents);
			Set<String> deletedParents = new HashSet<String>();
			deletedParents.addAll(oldParents);
			deletedParents.removeAll(currentParents);
			if( verboseMode ) {
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+EntityPropertiesDialog.LOG_NEW_PARENTS+": "+newParents);
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+EntityPropertiesDialog.LOG_DELETED_PARENTS+": "+deletedParents);
			}
			for( String parentName : newParents ) {
				editor.addParent(selectedEntityName,parentName);
			}
			for( String parentName : deletedParents ) {
				editor.removeParent(selectedEntityName, parentName);
			}
		}
		
		// Syncs attribute names as set differences, then writes both cardinalities for every
		// attribute still in the table. It records which of them differ from the stored values.
		private void updateEntityAttributes() {
			Set<String> oldAttributes = editor.getAttributeNames(selectedEntityName);
			Set<String> currentAttributes = new HashSet<String>();
			// Each array holds {name, from, to}. String arrays use identity for equality, so every
			// row gets its own entry even when names repeat.
			Set<String[]> oldCardinalities = new HashSet<String[]>();
			Set<String[]> currentCardinalities = new HashSet<String[]>();
			for( String attribute : oldAttributes ) {
				// Captures the stored cardinalities before any attribute is added or removed, so
				// the comparison below sees the model's state from before the edit.
				String[] cardinality = {
					attribute,
					editor.getAttributeFromCardinal(
							selectedEntityName,attribute),
					editor.getAttributeToCardinal(
							selectedEntityName,attribute)
				};
				oldCardinalities.add(cardinality);
			}
			for( int i = 0; i < attributesTableModel.getRowCount(); ++ i ) {
				String attributeName = ((String)attributesTableModel.getValueAt(i,0)).trim();
				// The self entry stands for the entity itself, under its possibly renamed name.
				if( attributeName.equals(SELF_POINTER_NAME) )
					attributeName = selectedEntityName;
				// Table column 1 holds the "to" cardinality and column 2 the "from" cardinality,
				// matching the order initializeDialog fills them in; the array below puts them
				// back in {name, from, to} order.
				String attributeToCardinality = ((String)attributesTableModel.getValueAt(i,1)).trim();
				String attributeFromCardinality = ((String)attributesTableModel.getValueAt(i,2)).trim();
				// Rows with a blank attribute name are skipped entirely, cardinalities included.
				if( attributeName.length() > 0 ) {
					currentAttributes.add(attributeName);
					String[] cardinality = {
						attributeName,
						attributeFromCardinality,
						attributeToCardinality
					};
					currentCardinalities.add(cardinality);
				}
			}
			Set<String> newAttributes = new HashSet<String>();
			newAttributes.addAll(currentAttributes);
			newAttributes.removeAll(oldAttributes);
			Set<String> deletedAttributes = new HashSet<String>();
			deletedAttributes.addAll(oldAttributes);
			deletedAttributes.removeAll(currentAttributes);
			if( verboseMode ) {
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+ EntityPropertiesDialog.LOG_NEW_ATTRIBUTES +": "+newAttributes);
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+ EntityPropertiesDialog.LOG_DELETED_ATTRIBUTES +": "+deletedAttributes);
			}
			for( String attributeName : newAttributes )
				editor.addAttribute(selectedEntityName, attributeName);
			for( String attributeName : deletedAttributes )
				editor.removeAttribute(selectedEntityName, attributeName);
			Set<String> changedAttributes = new HashSet<String>();
			// For each attribute in the table, the stored pair (or "1","1" for an attribute new to
			// the model) is compared with the first matching row. Both values are then written.
			// Example: a new attribute whose row holds to "0..n" and from "1" starts as "1","1",
			// is marked changed, and gets from "1", to "0..n".
			for( String attribute : currentAttributes ) {
				String fromCardinality = DEFAULT_CARDINALITY;
				String toCardinality = DEFAULT_CARDINALITY;
				for( String[] oldCardinality : oldCardinalities ) {
					if( oldCardinality[0].equals(attribute) ) {
						fromCardinality = oldCardinality[1];
						toCardinality = oldCardinality[2];
						break;
					}
				}
				for( String[] newCardinality : currentCardinalities ) {
					if( !newCardinality[0].equals(attribute) ) 
						continue;
					if( fromCardinality.equals(newCardinality[1]) == false ||
						toCardinality.equals(newCardinality[2]) == false )
						changedAttributes.add(attribute);
					fromCardinality = newCardinality[1];
					toCardinality = newCardinality[2];
					break;
				}
				// Cardinalities are written even when unchanged, so a newly added attribute always
				// receives explicit values.
				editor.setAttributeFromCardinal(selectedEntityName,attribute,fromCardinality);
				editor.setAttributeToCardinal(selectedEntityName,attribute,toCardinality);				
			}
			if( verboseMode )
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+ EntityPropertiesDialog.LOG_ATTRIBUTE_CARDINALITIES_CHANGED +changedAttributes);
		}
		
		// Rebuilds the table as a map from method name to the entities it influences, then adds
		// new methods with their targets, removes dropped methods, and adjusts the targets of
		// methods that stay.
		private void updateEntityMethods() {
			Map<String,Set<String>> methodEntityRelations = new HashMap<String,Set<String>>();
			// The stored method names are read through analyzeModel.getEditor(), before any change
			// is made below.
			Set<String> oldMethods = analyzeModel.getEditor().getMethodNames(selectedEntityName);		
			Set<String> currentMethods = new HashSet<String>();
			for( int i = 0; i < methodsTableModel.getRowCount(); ++ i ) {
				String methodName = ((String)methodsTableModel.getValueAt(i,0)).trim();
				String entityName = ((String)methodsTableModel.getValueAt(i,1)).trim();
				if( entityName.equals(SELF_POINTER_NAME) )
					entityName = selectedEntityName;
				// A row with a method name but a blank entity still registers the method, with an
				// empty target set, so the method is kept without influences.
				if( methodName.length() > 0 ) {
					currentMethods.add(methodName);
					Set<String> list = methodEntityRelations.get(methodName);
					if( list == null ) {
						list = new HashSet<String>(); 
						methodEntityRelations.put(methodName, list);
					}
					if( entityName.length() > 0 )
						list.add(entityName);
				}
			}
			
			Set<String> newMethods = new HashSet<String>();
			newMethods.addAll(currentMethods);
			newMethods.removeAll(oldMethods);
			Set<String> deletedMethods = new HashSet<String>();
			deletedMethods.addAll(oldMethods);
			deletedMethods.removeAll(currentMethods);
			// Old methods minus deleted ones, which equals the methods present both in the model
			// and in the table.
			Set<String> possiblyChangedMethods = new HashSet<String>();
			possiblyChangedMethods.addAll(oldMethods);
			possiblyChangedMethods.removeAll(deletedMethods);
			for( String methodName : newMethods ) {
				editor.addMethod(selectedEntityName,methodName);
				Set<String> currentEntities = methodEntityRelations.get(methodName);
				// Safe to look up without a null check, because every name in newMethods came from
				// a row that put it into the map.
				for( String entity : currentEntities )
					editor.addEntityInfluenceByMethod(selectedEntityName,methodName,entity);
			}
			for( String methodName : deletedMethods ) {
				editor.removeMethod(selectedEntityName,methodName);
			}
			// Example: method "save" stored with targets {A} and table rows save->A and save->B
			// gives missing {B} and unnecessary {}, so only the B influence is added.
			for( String methodName : possiblyChangedMethods ) {
				Set<String> oldEntities = editor.getEntitiesInfluencedByMethod(selectedEntityName,methodName);
				Set<String> currentEntities = methodEntityRelations.get(methodName);
				Set<String> missingEntities = new HashSet<String>();
				missingEntities.addAll(currentEntities);
				missingEntities.removeAll(oldEntities);
				Set<String> unnecessaryEntities = new HashSet<String>();
				unnecessaryEntities.addAll(oldEntities);
				unnecessaryEntities.removeAll(currentEntities);
				for( String entity : missingEntities )
					editor.addEntityInfluenceByMethod(selectedEntityName,methodName,entity);
				for( String entity : unnecessaryEntities )
					editor.removeEntityInfluenceByMethod(selectedEntityName,methodName,entity);
			}
			if( verboseMode ) {
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+ EntityPropertiesDialog.LOG_NEW_METHODS +": "+newMethods);
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+ EntityPropertiesDialog.LOG_DELETED_METHODS +": "+deletedMethods);
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+" - "+ EntityPropertiesDialog.LOG_CHANGED_METHODS +": "+possiblyChangedMethods);
			}
		}
		
		// Applies all edits, then hides the dialog, which returns control from setVisible(true) in
		// modifyEntityProperties.
		private void mainOKButtonClicked() {
			// Any cell still being edited is committed first, so its value is in the table model
			// before the update steps read it.
			if( methodsTable.isEditing() )
				methodsTable.getCellEditor().stopCellEditing();
			if( attributesTable.isEditing() )
				attributesTable.getCellEditor().stopCellEditing();
			if( parentsTable.isEditing() )
				parentsTable.getCellEditor().stopCellEditing(); 
			if( verboseMode ) {
				System.out.println("--------------------------------------------------");
				System.out.println(EntityPropertiesDialog.LOG_PREFIX+ EntityPropertiesDialog.LOG_CHANGED_PROPERTIES);
			}
			// All model changes happen between these two signals. The name is updated first, so
			// the later steps use the new name.
			analyzeModel.updationStartedSignal();
			updateEntityName();
			updateEntityParents();
			updateEntityAttributes();
			updateEntityMethods();
			analyzeModel.readySignal();
			if( verboseMode )
				System.out.println("--------------------------------------------------");
			setVisible(false);
		}
		
		private void mainCancelButtonClicked() {
			setVisible(false);
		}
		
		// Removes the entity only if the model contains it; the table contents are discarded
		// either way.
		private void deleteEntityButtonClicked() {
			if( analyzeModel.getEditor().containsEntity(selectedEntityName) )
				editor.removeEntity(selectedEntityName);
			setVisible(false);
		}
		
		// New method rows start with an empty method name and no entity; blank names are ignored
		// on OK.
		private void newMethodButtonClicked() {
			Vector<String> row = new Vector<String>();
			row.add("");
			row.add("");
			methodsTableModel.addRow(row);
		}
		
		// A cell being edited is cancelled rather than committed before the row is removed.
		// Nothing happens when no row is selected.
		private void deleteMethodButtonClicked() {
			if( methodsTable.isEditing() )
				methodsTable.getCellEditor().cancelCellEditing();
			if( methodsTable.getSelectedRow() < 0 )
				return;
			methodsTableModel.removeRow(methodsTable.getSelectedRow());
		}
		
		// New attribute rows start with an empty name and "1" for both cardinalities.
		private void newAttributeButtonClicked() {
			Vector<String> row = new Vector<String>();
			row.add("");
			row.add(DEFAULT_CARDINALITY);
			row.add(DEFAULT_CARDINALITY);
			attributesTableModel.addRow(row);
		}
		
		// A cell being edited is committed before the selected row is removed. Nothing happens
		// when no row is selected.
		private void deleteAttributeButtonClicked() {
			if( attributesTable.isEditing() )
				attributesTable.getCellEditor().stopCellEditing();
			if( attributesTable.getSelectedRow() < 0 )
				return;
			attributesTableModel.removeRow(attributesTable.getSelectedRow());
		}
		
		private void newParentButtonClicked() {
			Vector<String> row = new Vector<String>();
			row.add("");
			parentsTableModel.addRow(row);
		}
		
		private void deleteParentButtonClicked() {
			if( parentsTable.isEditing() )
				parentsTable.getCellEditor().stopCellEditing();
			if( parentsTable.getSelectedRow() < 0 )
				return;
			parentsTableModel.removeRow(parentsTable.getSelectedRow());
		}
		
		// The editor is fetched again on each event, because analyzeModel is set by
		// modifyEntityProperties after this listener was created.
		public void actionPerformed( ActionEvent e ) {
			editor = analyzeModel.getEditor();
			if( MAIN_OK_BUTTON_ACTION.equals(e.getActionCommand()) )
				mainOKButtonClicked();
			else if( MAIN_CANCEL_BUTTON_ACTION.equals(e.getActionCommand()) )
				mainCancelButtonClicked();
			else if( DELETE_ENTITY_BUTTON_ACTION.equals(e.getActionCommand()) )
				deleteEntityButtonClicked();
			else if( NEW_METHOD_BUTTON_ACTION.equals(e.getActionCommand()) )
				newMethodButtonClicked();
			else if( DELETE_METHOD_BUTTON_ACTION.equals(e.getActionCommand()) )
				deleteMethodButtonClicked();
			else if( NEW_ATTRIBUTE_BUTTON_ACTION.equals(e.getActionCommand()) )
				newAttributeButtonClicked();
			else if( DELETE_ATTRIBUTE_BUTTON_ACTION.equals(e.getActionCommand()) )
				deleteAttributeButtonClicked();
			else if( NEW_PARENT_BUTTON_ACTION.equals(e.getActionCommand()) )
				newParentButtonClicked();
			else if( DELETE_PARENT_BUTTON_ACTION.equals(e.getActionCommand()) )
				deleteParentButtonClicked();
		}
	};
	
	/**
	 * Construct an Entity Properties Dialog for parent.
	 * @param owner parent frame
	 * @param beVerbose whether to turn on verbose mode (like debug log messages)
	 * @throws HeadlessException
	 */
	public EntityPropertiesDialog(JFrame owner, boolean beVerbose)
			throws HeadlessException {
		// The dialog is modal (the third argument is true), so setVisible(true) blocks the caller
		// until the dialog is hidden.
		super(owner, EntityPropertiesDialog.DIALOG_HEADER, true);
		this.verboseMode = beVerbose;
		// The dialog's preferred size is 500x500, which pack() at the end of the constructor uses.
		this.setPreferredSize(new Dimension(500,500));
		this.setLayout(new BorderLayout());
		
		entityPropertiesTabbedPane = new JTabbedPane();
		
		JPanel mainButtonsPanel = new JPanel();
		JPanel mainPropertiesPanel = new JPanel();
		mainPropertiesPanel.setLayout(new BorderLayout());
		
		JPanel methodsTabPanel = new JPanel();
		JPanel methodsButtonsPanel = new JPanel();
		methodsTabPanel.setLayout(new BorderLayout());
		methodsContainerPanel = new JPanel();
		methodsContainerPanel.setLayout(new BorderLayout());
		
		JPanel parentsTabPanel = new JPanel();
		JPanel parentsButtonsPanel = new JPanel();
		parentsTabPanel.setLayout(new BorderLayout());
		parentsContainerPanel = new JPanel();
		parentsContainerPanel.setLayout(new BorderLayout());
		
		JPanel attributesButtonsPanel = new JPanel();
		JPanel attributesTabPanel = new JPanel();
		attributesTabPanel.setLayout(new BorderLayout());
		attributesContainerPanel = new JPanel();
		attributesContainerPanel.setLayout(new BorderLayout());
		
		// The three tables have no columns at this point; initializeDialog adds them on first use.
		methodsTableModel = new DefaultTableModel();
		methodsTable = new JTable(methodsTableModel);
		
		attributesTableModel = new DefaultTableModel();
		attributesTable = new JTable(attributesTableModel);
		
		parentsTableModel = new DefaultTableModel();
		parentsTable = new JTable(parentsTableModel);
		
		// Row selection highlighting is turned off on all three tables.
		methodsTable.setRowSelectionAllowed(false);
		attributesTable.setRowSelectionAllowed(false);
		parentsTable.setRowSelectionAllowed(false);
		
		attributesScrollPane = new JScrollPane(attributesTable);
		methodsScrollPane = new JScrollPane(methodsTable);
		parentsScrollPane = new JScrollPane(parentsTable);
		
		// Name field on top, tabs in the middle, OK/Cancel/Delete buttons at the bottom.
		this.getContentPane().add(mainButtonsPanel, BorderLayout.SOUTH);
		this.getContentPane().add(mainPropertiesPanel, BorderLayout.NORTH);
		this.getContentPane().add(entityPropertiesTabbedPane,BorderLayout.CENTER);
		
		// Tab order is methods, parents, attributes; initializeDialog selects index 0, the methods
		// tab, each time.
		entityPropertiesTabbedPane.addTab(EntityPropertiesDialog.METHODS_TAB_HEADER, 
				methodsTabPanel);
		entityPropertiesTabbedPane.addTab(EntityPropertiesDialog.PARENTS_TAB_HEADER,
				parentsTabPanel);
		entityPropertiesTabbedPane.addTab(EntityPropertiesDialog.ATTRIBUTES_TAB_HEADER,
				attributesTabPanel);
		
		attributesTabPanel.add(attributesContainerPanel,BorderLayout.CENTER);
		attributesTabPanel.add(attributesButtonsPanel,BorderLayout.SOUTH);
		// Each scroll pane sits in the NORTH slot of its container panel, so its height comes from
		// the preferred size that resizeTables sets.
		attributesContainerPanel.add(attributesScrollPane,BorderLayout.NORTH);
		
		methodsTabPanel.setPreferredSize(new Dimension(350,250));
		methodsTabPanel.add(methodsContainerPanel,BorderLayout.CENTER);
		methodsTabPanel.add(methodsButtonsPanel,BorderLayout.SOUTH);
		methodsContainerPanel.add(methodsScrollPane,BorderLayout.NORTH);
		
		parentsTabPanel.add(parentsContainerPanel,BorderLayout.CENTER);
		parentsTabPanel.add(parentsButtonsPanel,BorderLayout.SOUTH);
		parentsContainerPanel.add(parentsScrollPane,BorderLayout.NORTH);
		
		mainPropertiesPanel.setBorder(
				BorderFactory.createTitledBorder(EntityPropertiesDialog.MAIN_PROPERTIES_HEADER));
		mainPropertiesPanel.add(entityName);
		
		// Every button sends its action command to the same buttonListener.
		JButton button = new JButton(EntityPropertiesDialog.NEW_METHOD_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.NEW_METHOD_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		methodsButtonsPanel.add(button);
		
		button = new JButton(EntityPropertiesDialog.DELETE_METHOD_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.DELETE_METHOD_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		methodsButtonsPanel.add(button);
		
		button = new JButton(EntityPropertiesDialog.NEW_ATTRIBUTE_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.NEW_ATTRIBUTE_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		attributesButtonsPanel.add(button);
		
		button = new JButton(EntityPropertiesDialog.DELETE_ATTRIBUTE_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.DELETE_ATTRIBUTE_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		attributesButtonsPanel.add(button);
		
		button = new JButton(EntityPropertiesDialog.NEW_PARENT_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.NEW_PARENT_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		parentsButtonsPanel.add(button);
		
		button = new JButton(EntityPropertiesDialog.DELETE_PARENT_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.DELETE_PARENT_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		parentsButtonsPanel.add(button);
		
		button = new JButton(EntityPropertiesDialog.MAIN_OK_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.MAIN_OK_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		mainButtonsPanel.add(button);

		button = new JButton(EntityPropertiesDialog.MAIN_CANCEL_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.MAIN_CANCEL_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		mainButtonsPanel.add(button);

		button = new JButton(EntityPropertiesDialog.DELETE_ENTITY_BUTTON);
		button.setActionCommand( EntityPropertiesDialog.DELETE_ENTITY_BUTTON_ACTION );
		button.addActionListener(buttonListener);
		mainButtonsPanel.add(button);
		
		this.pack();
	}
	
	public EntityPropertiesDialog(JFrame owner ) 
		throws HeadlessException {
		// Defaults to verbose logging off.
		this(owner, false);
	}
	
	/**
	 * Loads the entity into the dialog, shows it modally, and returns once it is hidden. The
	 * returned reference is the same model, changed in place through its editor when OK was
	 * pressed. Output.output is called with the model before and after the dialog is shown.
	 */
	public AnalyzeModel modifyEntityProperties( String entityName, AnalyzeModel model ) {
		selectedEntityName = entityName;
		analyzeModel = model;
		initializeDialog();
		Output output = new Output();
		output.output(analyzeModel,null);
		this.setVisible(true);
		output.output(analyzeModel,null);
		return analyzeModel;
	}
	
	/**
	 * Prepares the dialog for the current selectedEntityName and analyzeModel. It adds columns,
	 * installs cell editors built from the model's entity names, and reloads all three tables.
	 */
	private void initializeDialog() {
		// Columns are added only when the count differs, so reusing the dialog does not duplicate
		// them.
		if( methodsTableModel.getColumnCount() != 
			EntityPropertiesDialog.METHODS_TABLE_COLUMNS.length ) {
			for( int i = 0; i < EntityPropertiesDialog.METHODS_TABLE_COLUMNS.length; ++ i )
				methodsTableModel.addColumn(EntityPropertiesDialog.METHODS_TABLE_COLUMNS[i]);
		}
		if( attributesTableModel.getColumnCount() !=
			EntityPropertiesDialog.ATTRIBUTES_TABLE_COLUMNS.length ) {
			for( int i = 0; i < EntityPropertiesDialog.ATTRIBUTES_TABLE_COLUMNS.length; ++ i )
				attributesTableModel.addColumn(EntityPropertiesDialog.ATTRIBUTES_TABLE_COLUMNS[i]);
		}
		if( parentsTableModel.getColumnCount() !=
			EntityPropertiesDialog.PARENTS_TABLE_COLUMNS.length ) {
			for( int i = 0; i < EntityPropertiesDialog.PARENTS_TABLE_COLUMNS.length; ++ i )
				parentsTableModel.addColumn(EntityPropertiesDialog.PARENTS_TABLE_COLUMNS[i]);
		}
		TableColumn attributesColumn = attributesTable.getColumnModel().getColumn(0);
		TableColumn attributesToCardinalityColumn = attributesTable.getColumnModel().getColumn(1);
		TableColumn attributesFromCardinalityColumn = attributesTable.getColumnModel().getColumn(2);
		TableColumn methodsColumn = methodsTable.getColumnModel().getColumn(1);
		TableColumn parentsColumn = parentsTable.getColumnModel().getColumn(0);
		entityPropertiesTabbedPane.setSelectedIndex(0);
		// The entity list is read again on each call, so the combo boxes include entities added
		// since the last showing, minus the edited entity itself.
		Set<String> entities = analyzeModel.getEditor().getEntityNames();
		String[] entitiesArray = new String[entities.size()];
		entitiesArray = entities.toArray(entitiesArray);
		attributesColumn.setCellEditor(
				this.createComboBoxCellEditor(entitiesArray, true));
		attributesToCardinalityColumn.setCellEditor(
				this.createCardinalityEditor(attributesTable));
		attributesFromCardinalityColumn.setCellEditor(
				this.createCardinalityEditor(attributesTable));
		methodsColumn.setCellEditor(
				this.createComboBoxCellEditor(entitiesArray, true));
		parentsColumn.setCellEditor(
				this.createComboBoxCellEditor(entitiesArray, false));
		entityName.setText(selectedEntityName);
		
		// Rows are removed from the last to the first, so each index stays valid after earlier
		// removals.
		for( int i = methodsTableModel.getRowCount()-1; i >= 0; -- i ) {
			methodsTableModel.removeRow(i);
		}
		for( int i = attributesTableModel.getRowCount()-1; i >= 0; -- i ) {
			attributesTableModel.removeRow(i);
		}
		for( int i = parentsTableModel.getRowCount()-1; i >= 0; -- i ) {
			parentsTableModel.removeRow(i);
		}
		
		Set<String> methods = analyzeModel.getEditor().getMethodNames(selectedEntityName);
		for( String method : methods ) {
			Set<String> targets = analyzeModel.getEditor().
				getEntitiesInfluencedByMethod(selectedEntityName,method);
			// A method that influences several entities gets one row per target; a method with no
			// targets gets a single row with an empty entity cell.
			if( targets.size() > 0 ) {
				for( String target : targets ) {
					Vector<String> row = new Vector<String>();
					row.addElement(method);
					// The entity itself is shown as the self entry, which follows a rename on save.
					row.addElement(target.equals(selectedEntityName) ? SELF_POINTER_NAME : target);
					methodsTableModel.addRow(row);
				}
			} else {
				Vector<String> row = new Vector<String>();
				row.addElement(method);
				row.addElement("");
				methodsTableModel.addRow(row);
			}
		}
		Set<String> attributes = analyzeModel.getEditor().getAttributeNames(selectedEntityName);
		for( String attribute : attributes ) {
			Vector<String> row = new Vector<String>();
			// Attribute rows use the same self substitution, and the "to" cardinality goes before
			// the "from" one, matching the order updateEntityAttributes reads back.
			row.addElement(attribute.equals(selectedEntityName) ? SELF_POINTER_NAME : attribute);
			row.addElement(analyzeModel.getEditor().getAttributeToCardinal(selectedEntityName,attribute));
			row.addElement(analyzeModel.getEditor().getAttributeFromCardinal(selectedEntityName,attribute));
			attributesTableModel.addRow(row);
		}
		Set<String> parents = analyzeModel.getEditor().getParents(selectedEntityName);
		for( String parent : parents ) {
			Vector<String> row = new Vector<String>();
			row.addElement(parent);
			parentsTableModel.addRow(row);
		}
		// The size sync runs immediately, because a resize event may not arrive before the dialog
		// is first shown.
		this.addComponentListener(resizeListener);
		resizeListener.componentResized(null);
	}
	

	/**
	 * Builds a fresh non-verbose dialog for each call, returns only once the user has closed it,
	 * and then disposes of it.
	 */
	public static AnalyzeModel showDialog(JFrame owner, String entityName, AnalyzeModel model) {
		// A fresh instance per call means no table rows or cell editors carry over between
		// entities.
		EntityPropertiesDialog entityPropertiesDialog = new EntityPropertiesDialog(owner);
		AnalyzeModel result = entityPropertiesDialog.modifyEntityProperties(entityName,model);
		entityPropertiesDialog.dispose();
		return result;
	}
}

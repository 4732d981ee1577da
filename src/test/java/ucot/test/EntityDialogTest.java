/*
 * Tests the entity properties dialog from end to end. Before each test the model holds four
 * entities, with Clerk taking Customer. Each test opens the dialog through the model tree's
 * Modify.. popup item, edits the name field and the three tables on the event thread, then presses
 * a button. After OK, Cancel or Delete entity the test asks the model editor what was applied,
 * kept or discarded.
 */
package ucot.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import ucot.ui.gui.EntityPropertiesDialog;
import ucot.ui.gui.tree.AnalyzeModelTree;

/**
 * The entity properties dialog, opened from the model tree with Modify...
 */
public class EntityDialogTest extends RunningProgram {

  @Before
  public void fill() throws Exception {
    // The model is cleared and refilled on the event thread before every test, so edits made by
    // one test do not carry into the next.
    call(() -> {
      core.clearAnalyzeModel();
      for (String entity : new String[] { "Clerk", "Cook", "Customer", "Receipt" })
        editor.addEntity(entity);
      editor.addEntityInfluenceByMethod("Clerk", "takes", "Customer");
      return null;
    });
  }

  /**
   * Opens the dialog the way a user does, by right-clicking the entity row in the tree. The menu
   * item is clicked later because the dialog is modal and would hold the event thread until it
   * closes; await then polls until the dialog shows.
   */
  static EntityPropertiesDialog modify(String entity) throws Exception {
    AnalyzeModelTree tree = find(window, AnalyzeModelTree.class);
    rightClick(tree, "Entities", entity);
    clickLater(await(JMenuItem.class, "Modify.."));
    return await(EntityPropertiesDialog.class);
  }

  /** The table on the tab: 0 methods, 1 parents, 2 attributes. */
  static JTable table(EntityPropertiesDialog dialog, int tab) {
    return find(find(dialog, JTabbedPane.class).getComponentAt(tab), JTable.class);
  }

  static void press(EntityPropertiesDialog dialog, String button) throws Exception {
    click(find(dialog, JButton.class, button));
    // The empty call returns only after the event queue has run what the click queued, so the
    // assertions that follow see the button's effect.
    call(() -> null);
  }

  @Test
  public void okAppliesNameMethodsParentsAndAttributes() throws Exception {
    EntityPropertiesDialog dialog = modify("Clerk");
    JTable methods = table(dialog, 0), parents = table(dialog, 1), attributes = table(dialog, 2);
    assertEquals("takes", methods.getValueAt(0, 0));
    assertEquals("Customer", methods.getValueAt(0, 1));
    // Text and cell edits are made on the event thread; the new name is typed in lower case on
    // purpose.
    edt(() -> {
      find(dialog, JTextField.class).setText("cashier");
      methods.setValueAt("Cook", 0, 1);
    });
    press(dialog, "New parent");
    press(dialog, "New attribute");
    edt(() -> {
      parents.setValueAt("Cook", 0, 0);
      attributes.setValueAt("Receipt", 0, 0);
      attributes.setValueAt("0..n", 0, 1);
    });
    press(dialog, "OK");

    // The name typed as "cashier" is expected back as "Cashier", and the method target moved from
    // Customer to Cook.
    assertFalse(editor.containsEntity("Clerk"));
    assertEquals(new HashSet<String>(Arrays.asList("Cook")), editor.getEntitiesInfluencedByMethod("Cashier", "takes"));
    assertEquals(new HashSet<String>(Arrays.asList("Cook")), editor.getParents("Cashier"));
    assertEquals("0..n", editor.getAttributeToCardinal("Cashier", "Receipt"));
    // The from-side cardinality was never edited, so 1 is what a new attribute row is expected to
    // start with.
    assertEquals("1", editor.getAttributeFromCardinal("Cashier", "Receipt"));
  }

  @Test
  public void renameKeepsSelfReferencesAndAnEmptyNameKeepsTheOldName() throws Exception {
    // Clerk refers to itself as an attribute and as a method target, so the rename has to carry
    // both references over to the new name.
    call(() -> {
      editor.addAttribute("Clerk", "Clerk");
      editor.addEntityInfluenceByMethod("Clerk", "checks", "Clerk");
      return null;
    });
    EntityPropertiesDialog renamed = modify("Clerk");
    edt(() -> find(renamed, JTextField.class).setText("Cashier"));
    press(renamed, "OK");
    assertEquals(new HashSet<String>(Arrays.asList("Cashier")), editor.getAttributeNames("Cashier"));
    assertEquals(new HashSet<String>(Arrays.asList("Cashier")), editor.getEntitiesInfluencedByMethod("Cashier", "checks"));

    EntityPropertiesDialog emptied = modify("Cashier");
    // A name of only a space counts as empty: the entity keeps its old name while the other edits,
    // here the new parent, are still applied.
    edt(() -> find(emptied, JTextField.class).setText(" "));
    press(emptied, "New parent");
    edt(() -> table(emptied, 1).setValueAt("Cook", 0, 0));
    press(emptied, "OK");
    assertTrue(editor.containsEntity("Cashier"));
    assertEquals(new HashSet<String>(Arrays.asList("Cook")), editor.getParents("Cashier"));
  }

  @Test
  public void cardinalityEditorRefusesBadCardinalities() throws Exception {
    EntityPropertiesDialog dialog = modify("Clerk");
    JTable attributes = table(dialog, 2);
    // Gets the text field that edits the cardinality column for row 0, so its input verifier can
    // be tested without typing into the table.
    JTextField cardinality = (JTextField) attributes.getColumnModel().getColumn(1).getCellEditor()
      .getTableCellEditorComponent(attributes, "1", false, 0, 1);
    // Accepted here: a number, n or m alone, or a number followed by two or three dots and a
    // number, n or m. The bad cases cover a letter as the lower bound, a single dot, an empty
    // text, no upper bound, four dots and an unknown letter.
    for (String good : new String[] { "3", "n", "m", "0..n", "1...m", "10..25" }) {
      cardinality.setText(good);
      assertTrue(good, cardinality.getInputVerifier().verify(cardinality));
    }
    for (String bad : new String[] { "m..1", "1.n", "", "n..", "1....2", "x" }) {
      cardinality.setText(bad);
      assertFalse(bad, cardinality.getInputVerifier().verify(cardinality));
    }
    press(dialog, "Cancel");
  }

  @Test
  public void cancelDiscardsAndDeleteEntityRemoves() throws Exception {
    EntityPropertiesDialog dialog = modify("Clerk");
    edt(() -> find(dialog, JTextField.class).setText("Cashier"));
    press(dialog, "New parent");
    edt(() -> table(dialog, 1).setValueAt("Cook", 0, 0));
    // Cancel has to drop both the rename and the new parent, and the entity must keep its original
    // name.
    press(dialog, "Cancel");
    assertTrue(editor.containsEntity("Clerk"));
    assertFalse(editor.containsEntity("Cashier"));
    assertTrue(editor.getParents("Clerk").isEmpty());

    // Deleting Clerk also removes its methods, so the method query for the old name comes back
    // empty.
    press(modify("Clerk"), "Delete entity");
    assertFalse(editor.containsEntity("Clerk"));
    assertTrue(editor.getEntitiesInfluencedByMethod("Clerk", "takes").isEmpty());
  }

  @Test
  public void modelIsPrintedAsTextWhenTheDialogOpensAndCloses() throws Exception {
    // System.out is swapped for a buffer so the text that the dialog prints can be read; the
    // finally block restores it even when the dialog fails.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      press(modify("Clerk"), "OK");
    } finally {
      System.setOut(out);
    }
    String text = printed.toString();
    String listing = "Entiteetit:\n";
    // The listing heading has to appear at least twice, once when the dialog opens and once when
    // it closes.
    assertTrue(text, text.indexOf(listing) >= 0 && text.indexOf(listing) != text.lastIndexOf(listing));
    // An entity is printed with each of its methods on the next line, indented by four spaces.
    assertTrue(text.contains("Clerk\n    takes\n"));
  }
}

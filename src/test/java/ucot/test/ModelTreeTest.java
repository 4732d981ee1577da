/*
 * Tests the analyze model tree. Before each test the model is built from the "Order a pizza" use
 * case, plus an attribute and a parent. The tests check that rows nest entity, section and target,
 * that selecting a method highlights its edge and entity in the dot file, and that each popup item
 * changes the model. The tree is found once per class because the window lives for the whole
 * class.
 */
package ucot.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ucot.ui.gui.DotColorTheme;
import ucot.ui.gui.EntityPropertiesDialog;
import ucot.ui.gui.tree.AnalyzeModelTree;

/**
 * The analyze model tree of the main window: its rows, highlighting and popup menu.
 */
public class ModelTreeTest extends RunningProgram {

  static AnalyzeModelTree tree;

  @BeforeClass
  public static void findTree() {
    tree = find(window, AnalyzeModelTree.class);
  }

  /** The "Order a pizza" use case, with an attribute and a parent added. */
  @Before
  public void fill() throws Exception {
    call(() -> {
      core.clearAnalyzeModel();
      core.getUseCaseCollection().clear();
      core.loadUseCases(UseCaseTreeTest.TEXT.toURI().toURL());
      core.addToAnalyzeModel(useCase("Order a pizza"), core.getParsers().get(0));
      editor.addAttribute("Clerk", "Pizza");
      editor.addParent("Cook", "Clerk");
      return null;
    });
  }

  @Test
  public void rowsShowTheModelAndSelectingOneHighlightsIt() throws Exception {
    // Rows are matched by their last labels, so each call checks one nesting such as entity,
    // section, member and target.
    row(tree, "Entities", "Customer", "methods", "orders", "Pizza");
    row(tree, "Entities", "Clerk", "attributes", "Pizza");
    row(tree, "Entities", "Cook", "inherits from", "Clerk");

    select(tree, "Customer", "methods", "orders");
    // After the selection the graph is read from temp.dot in the working directory; the highlight
    // color must mark the method's edge and its owning entity but not the unrelated Cook.
    String dot = new String(Files.readAllBytes(Paths.get("temp.dot")));
    String highlighted = new DotColorTheme().getColorString(true);
    assertTrue(dot.contains("\"Customer\" -> \"Pizza\" [label=\"orders\", arrowhead=\"vee\", " + highlighted));
    assertTrue(dot.contains("\"Customer\" [" + highlighted));
    assertFalse(dot.contains("\"Cook\" [" + highlighted));
  }

  @Test
  public void popupMenuEditsTheModel() throws Exception {
    // Removing the method's target leaves the method itself in place.
    rightClick(tree, "Customer", "methods", "orders", "Pizza");
    click(await(JMenuItem.class, "Remove method target"));
    assertTrue(editor.getEntitiesInfluencedByMethod("Customer", "orders").isEmpty());
    assertTrue(editor.containsMethod("Customer", "orders"));

    rightClick(tree, "Clerk", "attributes", "Pizza");
    click(await(JMenuItem.class, "Remove from attributes"));
    assertFalse(editor.containsAttribute("Clerk", "Pizza"));

    rightClick(tree, "Cook", "inherits from", "Clerk");
    click(await(JMenuItem.class, "Remove Parent"));
    assertTrue(editor.getParents("Cook").isEmpty());

    rightClick(tree, "Entities", "Customer");
    click(await(JMenuItem.class, "Delete entity"));
    assertFalse(editor.containsEntity("Customer"));

    rightClick(tree, "Entities", "Cook");
    // Modify.. and New entity.. open modal dialogs, so they are clicked later and the dialog is
    // awaited.
    clickLater(await(JMenuItem.class, "Modify.."));
    EntityPropertiesDialog dialog = await(EntityPropertiesDialog.class);
    assertEquals("Cook", find(dialog, JTextField.class).getText());
    click(find(dialog, JButton.class, "Cancel"));

    rightClick(tree, "Entities");
    clickLater(await(JMenuItem.class, "New entity.."));
    dialog = await(EntityPropertiesDialog.class);
    JTextField name = find(dialog, JTextField.class);
    edt(() -> name.setText("Shop"));
    click(find(dialog, JButton.class, "OK"));
    // OK adds Shop, and Customer stays gone after the earlier delete, which leaves the other four
    // entities of the use case.
    call(() -> null);
    assertEquals(new HashSet<String>(Arrays.asList("Pizza", "Clerk", "Order", "Cook", "Shop")),
      editor.getEntityNames());
  }
}

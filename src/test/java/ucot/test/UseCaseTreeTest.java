/*
 * Drives the running program's main window through its menus, file chooser, use case tree and
 * popup menus, then checks the core's use case collection, its analyze model and the dot file the
 * diagram is drawn from. The use case tree is found once for the whole class. Before each test,
 * reset clears the analyze model and the collection and makes the first parser current, so every
 * test starts from the same state. Tree rows for a file are named by the URL that url builds, so
 * each test names them that way.
 */
package ucot.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ucot.core.Core;
import ucot.model.ModelEditor;
import ucot.ui.gui.AddToModelWithDialog;
import ucot.ui.gui.DotColorTheme;
import ucot.ui.gui.SimpleUseCasePanel;
import ucot.ui.gui.tree.AnalyzeModelTree;
import ucot.ui.gui.tree.usecasetree.UseCaseTree;

/**
 * Opening use case files and working the use case tree of the main window.
 */
public class UseCaseTreeTest extends RunningProgram {

  /**
   * Both sample files are resolved against the working folder; TEXT holds the three top-level use
   * cases counted below.
   */
  static final File TEXT = new File("Core-SimpleInputAdapter-UseCases-Test.txt").getAbsoluteFile();
  static final File PROCESS_ML = new File("Core-ProcessMlInputAdapter-UseCases-Test.xml").getAbsoluteFile();

  /**
   * Shared by every test; findTree sets it once the class's window exists.
   */
  static UseCaseTree tree;

  @BeforeClass
  public static void findTree() {
    tree = find(window, UseCaseTree.class);
  }

  @Before
  public void reset() throws Exception {
    edt(() -> {
      core.clearAnalyzeModel();
      core.getUseCaseCollection().clear();
      // Undoes the second parser that addToModelWithTheChosenParserOrNothingOnCancel makes
      // current, so later tests get the first parser.
      core.setCurrentParser(core.getParsers().get(0));
    });
  }

  /** File > Open, as a user picks the file. */
  static void open(File file) throws Exception {
    // clickLater is used because the chooser this item opens must still be answered by choose; the
    // empty call afterwards is the point each test waits on before checking results.
    clickLater(find(window, JMenuItem.class, "Open"));
    choose(file);
    call(() -> null);
  }

  /**
   * Gives the row name a file gets in the tree, a file: URL of its absolute path.
   */
  static String url(File file) throws Exception {
    return file.toURI().toURL().toString();
  }

  @Test
  public void openTextFileShowsUseCasesWithTheirSubUseCases() throws Exception {
    open(TEXT);
    assertEquals(3, core.getUseCaseCollection().getUseCaseCount());
    // Walks from the root through the file's row to a use case and its sub use case, "Bake a
    // pizza" under "Order a pizza".
    row(tree, "Use cases", url(TEXT), "Order a pizza", "Bake a pizza");
    row(tree, url(TEXT), "Pay for the pizza");
    row(tree, url(TEXT), "Deliver the pizza");
  }

  @Test
  public void openTextFileWhoseLastUseCaseHasNoEndShowsItToo() throws Exception {
    File text = File.createTempFile("noend", ".txt");
    text.deleteOnExit();
    // The second use case has no closing [end], yet it is expected in the tree after the first.
    Files.write(text.toPath(), ("[name]\nOrder a pizza\n[steps]\nCustomer, orders, pizza\n[end]\n"
      + "[name]\nPay for the pizza\n[steps]\nCustomer, pays, clerk\n").getBytes());
    open(text);
    row(tree, url(text), "Order a pizza");
    row(tree, "Pay for the pizza");
  }

  @Test
  public void openProcessMlFileShowsItsProcessInstances() throws Exception {
    open(PROCESS_ML);
    row(tree, url(PROCESS_ML), "Order a pizza by phone");
    assertEquals(2, useCase("Order a pizza by phone").getStepCount());
  }

  @Test
  public void openFileNoAdapterReadsShowsError() throws Exception {
    // The .foo suffix is one no input adapter reads.
    File notes = File.createTempFile("notes", ".foo");
    notes.deleteOnExit();
    clickLater(find(window, JMenuItem.class, "Open"));
    choose(notes);
    // answer dismisses the message with OK and returns its text for the comparison.
    assertEquals("None of the input adapters can read the chosen file.", answer(JOptionPane.OK_OPTION));
    assertEquals(0, core.getUseCaseCollection().getUseCaseCount());
  }

  @Test
  public void selectingUseCaseShowsItAndHighlightsItsPartOfTheModel() throws Exception {
    open(TEXT);
    core.addToAnalyzeModel(useCase("Order a pizza"));
    core.addToAnalyzeModel(useCase("Pay for the pizza"));
    SimpleUseCasePanel panel = find(window, SimpleUseCasePanel.class);
    // The panel's private field is read by reflection because the check is identity with the use
    // case in the collection.
    Field shown = SimpleUseCasePanel.class.getDeclaredField("usecase");
    shown.setAccessible(true);
    // In the dot file a highlighted node is written as its quoted name, then " [" and this color
    // string.
    String highlighted = new DotColorTheme().getColorString(true);

    select(tree, "Pay for the pizza");
    assertSame(useCase("Pay for the pizza"), shown.get(panel));
    String dot = new String(Files.readAllBytes(Paths.get("temp.dot")));
    // Receipt belongs only to "Pay for the pizza" and Pizza is not expected in it, so only the
    // selected use case's entities are highlighted, though both use cases were analyzed.
    assertTrue(dot.contains("\"Receipt\" [" + highlighted));
    assertFalse(dot.contains("\"Pizza\" [" + highlighted));

    // A use case not yet analyzed is shown without highlights.
    select(tree, "Deliver the pizza");
    assertSame(useCase("Deliver the pizza"), shown.get(panel));
    dot = new String(Files.readAllBytes(Paths.get("temp.dot")));
    assertFalse(dot.contains(highlighted));

    // Selecting the file's own row leaves the panel showing no use case.
    select(tree, url(TEXT));
    assertNull(shown.get(panel));
  }

  @Test
  public void addToModelUsesTheCurrentParserAndHeuristic() throws Exception {
    open(TEXT);
    rightClick(tree, "Order a pizza");
    click(await(JMenuItem.class, "Add to model"));

    ModelEditor editor = core.getAnalyzeModel().getEditor();
    // The five entities that "Order a pizza" yields under the first parser and the default
    // heuristic.
    assertEquals(new HashSet<String>(Arrays.asList("Customer", "Pizza", "Clerk", "Order", "Cook")),
      editor.getEntityNames());
    assertEquals(new HashSet<String>(Arrays.asList("Pizza")), editor.getEntitiesInfluencedByMethod("Customer", "orders"));
    assertTrue(useCase("Order a pizza").isUseCaseAnalyzed());
    assertEquals("Simple input parser", useCase("Order a pizza").getParserName());
    row(find(window, AnalyzeModelTree.class), "Entities", "Customer", "methods", "orders", "Pizza");
  }

  @Test
  public void addToModelWithTheChosenParserOrNothingOnCancel() throws Exception {
    // The second parser is made current so that the name checked below can only come from the
    // dialog's choice.
    core.setCurrentParser(core.getParsers().get(1));
    open(TEXT);
    ModelEditor editor = core.getAnalyzeModel().getEditor();

    rightClick(tree, "Pay for the pizza");
    clickLater(await(JMenuItem.class, "Add to model with..."));
    // Cancel must leave the use case unanalyzed and the model empty.
    click(find(await(AddToModelWithDialog.class), JButton.class, "Cancel"));
    call(() -> null);
    assertFalse(useCase("Pay for the pizza").isUseCaseAnalyzed());
    assertTrue(editor.getEntityNames().isEmpty());

    rightClick(tree, "Pay for the pizza");
    clickLater(await(JMenuItem.class, "Add to model with..."));
    AddToModelWithDialog dialog = await(AddToModelWithDialog.class);
    JComboBox parsers = find(dialog, JComboBox.class);
    edt(() -> parsers.setSelectedItem(core.getParsers().get(0)));
    click(find(dialog, JButton.class, "OK"));
    call(() -> null);
    assertEquals("Simple input parser", useCase("Pay for the pizza").getParserName());
    assertEquals("Abbots heuristic", useCase("Pay for the pizza").getHeuristicName());
    assertEquals(new HashSet<String>(Arrays.asList("Receipt")), editor.getEntitiesInfluencedByMethod("Clerk", "gives"));

    // Closing the window after an earlier OK adds nothing either.
    edt(() -> core.clearAnalyzeModel());
    rightClick(tree, "Pay for the pizza");
    clickLater(await(JMenuItem.class, "Add to model with..."));
    AddToModelWithDialog closed = await(AddToModelWithDialog.class);
    // Sends the event a user's closing of the window would, instead of pressing a button.
    edt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
    call(() -> null);
    assertFalse(useCase("Pay for the pizza").isUseCaseAnalyzed());
    assertTrue(editor.getEntityNames().isEmpty());
  }
}

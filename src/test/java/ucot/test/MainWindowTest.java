/*
 * Tests the main window through its menus. At start the window must show both trees and both
 * panels, the expected menu items, parsers and heuristic. Export must write a GXL file whose graph
 * matches the model and must report a file it cannot write. Clear Model and Quit must act only on
 * a Yes answer. addOrder gives the tests a known model by loading the text use cases and analyzing
 * one of them with the simple parser.
 */
package ucot.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.Permission;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ucot.input.UseCase;
import ucot.ui.gui.DotPanel;
import ucot.ui.gui.SimpleUseCasePanel;
import ucot.ui.gui.tree.AnalyzeModelTree;
import ucot.ui.gui.tree.usecasetree.UseCaseTree;

/**
 * The main window and its File menu.
 */
public class MainWindowTest extends RunningProgram {

  /**
   * Finds a menu item anywhere in the main window by its text; find also looks inside menus, so
   * items of closed menus are found too.
   */
  static JMenuItem menu(String text) {
    return find(window, JMenuItem.class, text);
  }

  /** Loads the text use cases and adds "Order a pizza" with the simple parser. */
  static UseCase addOrder() throws Exception {
    // Clears the collection first so the lookup by name finds just the freshly loaded copy of the
    // use case.
    return call(() -> {
      core.getUseCaseCollection().clear();
      core.loadUseCases(UseCaseTreeTest.TEXT.toURI().toURL());
      UseCase order = useCase("Order a pizza");
      core.addToAnalyzeModel(order, core.getParsers().get(0));
      return order;
    });
  }

  @Test
  public void startOpensTheMainWindow() throws Exception {
    assertTrue(window.isShowing());
    assertNotNull(find(window, AnalyzeModelTree.class));
    assertNotNull(find(window, UseCaseTree.class));
    assertNotNull(find(window, DotPanel.class));
    assertNotNull(find(window, SimpleUseCasePanel.class));
    JMenuBar bar = window.getJMenuBar();
    assertEquals("File", bar.getMenu(0).getText());
    assertEquals("Program", bar.getMenu(1).getText());
    for (String item : new String[] { "Open", "Export as Image...", "Export...", "Clear Model...", "Quit", "Settings..." })
      assertNotNull(item, menu(item));
    // The simple parser comes first, which addOrder relies on when it takes index 0, while the
    // Stanford parser is the current one.
    assertEquals("[Simple input parser, Stanford parser]", core.getParsers().toString());
    assertEquals("Stanford parser", core.getCurrentParser().getName());
    assertEquals("Abbots heuristic", core.getCurrentHeuristic().getName());
    assertEquals(2, core.getInputs().getInputCount());
  }

  @Test
  public void exportWritesTheModelAsGxl() throws Exception {
    // This class does not reset the model before each test, so the export test clears it itself.
    call(() -> {
      core.clearAnalyzeModel();
      return null;
    });
    addOrder();
    call(() -> {
      editor.addAttribute("Clerk", "Order");
      editor.setAttributeFromCardinal("Clerk", "Order", "1");
      editor.setAttributeToCardinal("Clerk", "Order", "0..n");
      editor.addParent("Cook", "Clerk");
      return null;
    });
    File gxl = File.createTempFile("model", ".gxl");
    gxl.deleteOnExit();
    // Export opens a modal file chooser, so the menu item is clicked later and the file is picked
    // from the test thread; the empty call waits for the events queued so far.
    clickLater(menu("Export..."));
    choose(gxl);
    call(() -> null);

    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gxl).getDocumentElement();
    assertEquals("gxl", root.getTagName());
    assertEquals("Analyze model", ((Element) root.getElementsByTagName("graph").item(0)).getAttribute("id"));
    // Five nodes, matching the entities that analyzing "Order a pizza" gives; the added attribute
    // and parent link existing entities only.
    assertEquals(5, root.getElementsByTagName("node").getLength());
    StringBuilder edges = new StringBuilder();
    NodeList list = root.getElementsByTagName("edge");
    // Each edge is flattened to from->to:text with runs of whitespace collapsed, so the checks
    // below do not depend on how the file is laid out.
    for (int i = 0; i < list.getLength(); i++) {
      Element edge = (Element) list.item(i);
      edges.append(edge.getAttribute("from") + "->" + edge.getAttribute("to") + ":"
        + edge.getTextContent().replaceAll("\\s+", " ").trim() + "\n");
    }
    assertTrue(edges.toString(), edges.toString().contains("Customer->Pizza:method orders true\n"));
    // The attribute edge's text ends with the from and to cardinalities set above, 1 and 0..n.
    assertTrue(edges.toString(), edges.toString().contains("Clerk->Order:attribute true 1 0..n\n"));
    assertTrue(edges.toString(), edges.toString().contains("Cook->Clerk:parent true\n"));

    // A file that cannot be written is reported, not taken as written.
    clickLater(menu("Export..."));
    // The file lies inside a directory that does not exist, so it cannot be written, and the error
    // dialog's message must name it.
    choose(new File(gxl.getPath() + ".missing", "model.gxl"));
    assertTrue(answer(JOptionPane.OK_OPTION).contains("model.gxl"));
  }

  @Test
  public void clearModelEmptiesItOnYesOnly() throws Exception {
    UseCase order = addOrder();
    // Step 2 of the order leads to a sub use case; it is analyzed as well so the test can check
    // that clearing resets it too.
    UseCase bake = order.getStep(2).getSubUseCase();
    core.addToAnalyzeModel(bake, core.getParsers().get(0));

    clickLater(menu("Clear Model..."));
    // No must keep both the entities and the use case's analyzed flag.
    answer(JOptionPane.NO_OPTION);
    call(() -> null);
    assertTrue(editor.containsEntity("Customer"));
    assertTrue(order.isUseCaseAnalyzed());

    clickLater(menu("Clear Model..."));
    // Yes empties the model and marks the use case and its sub use case as no longer analyzed.
    answer(JOptionPane.YES_OPTION);
    call(() -> null);
    assertTrue(editor.getEntityNames().isEmpty());
    assertFalse(order.isUseCaseAnalyzed());
    assertFalse(bake.isUseCaseAnalyzed());
  }

  @Test
  public void quitExitsOnYesOnly() throws Exception {
    final int[] exit = { -1 };
    // The security manager turns System.exit into a recorded status: checkExit stores the status
    // and throws so the test keeps running, and checkPermission allows everything else.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission permission) {
      }

      public void checkExit(int status) {
        exit[0] = status;
        throw new SecurityException("exit " + status);
      }
    });
    try {
      clickLater(menu("Quit"));
      answer(JOptionPane.NO_OPTION);
      call(() -> null);
      assertEquals(-1, exit[0]);
      assertTrue(window.isShowing());

      clickLater(menu("Quit"));
      answer(JOptionPane.YES_OPTION);
      // The exit can come after the dialog closes, so the test polls up to 100 times at 50 ms,
      // about five seconds in all.
      for (int i = 0; i < 100 && exit[0] == -1; i++)
        Thread.sleep(50);
      assertEquals(0, exit[0]);
    } finally {
      // The manager is removed even when a check fails, so that later tests can run normally.
      System.setSecurityManager(null);
    }
  }
}

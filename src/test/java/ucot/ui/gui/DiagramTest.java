/*
 * Checks the settings dialog and the class diagram against a real Graphviz dot found on the PATH.
 * findDot scans each PATH folder for an executable dot; without one every test fails at once. The
 * tests set the static DotPanel.DOT_PATH directly, and the dialog shows and replaces that same
 * field. dotFile reads the dot input the panel writes, so assertions can check the graph text next
 * to the rendered image.
 */
package ucot.ui.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ucot.test.RunningProgram;

/**
 * The class diagram drawn with Graphviz dot, its export as an image, and the settings dialog
 * that chooses the parser and the dot to run.
 */
public class DiagramTest extends RunningProgram {

  static String dot;

  @BeforeClass
  public static void findDot() throws Exception {
    // Without a break the last PATH folder holding an executable dot wins.
    for (String folder : System.getenv("PATH").split(File.pathSeparator))
      if (new File(folder, "dot").canExecute())
        dot = new File(folder, "dot").getPath();
    assertNotNull("Graphviz dot is not installed", dot);
  }

  static String dotFile() throws Exception {
    return new String(Files.readAllBytes(Paths.get(DotPanel.TEMP_INPUT_FILE)));
  }

  @Test
  public void settingsPutParserAndDotInForceOnlyOnOkOrApply() throws Exception {
    // A path other than the real dot, so the field must show it and only OK can replace it.
    DotPanel.DOT_PATH = "./dot/dot.exe";
    clickLater(find(window, JMenuItem.class, "Settings..."));
    SettingsDialog dialog = await(SettingsDialog.class);
    JTabbedPane tabs = find(dialog, JTabbedPane.class);
    // Tab 4 holds the dot location field and tab 0 the parser combo box.
    JTextField dotLocation = find(tabs.getComponentAt(4), JTextField.class);
    assertEquals(DotPanel.DOT_PATH, dotLocation.getText());
    edt(() -> {
      find(tabs.getComponentAt(0), JComboBox.class).setSelectedItem(core.getParsers().get(0));
      dotLocation.setText(dot);
    });
    click(find(dialog, JButton.class, "OK"));
    assertSame(core.getParsers().get(0), core.getCurrentParser());
    assertEquals(dot, DotPanel.DOT_PATH);

    clickLater(find(window, JMenuItem.class, "Settings..."));
    dialog = await(SettingsDialog.class);
    JComboBox parsers = find(find(dialog, JTabbedPane.class).getComponentAt(0), JComboBox.class);
    // The reopened dialog starts from the parser OK put in force.
    assertSame(core.getParsers().get(0), parsers.getSelectedItem());
    edt(() -> parsers.setSelectedItem(core.getParsers().get(1)));
    click(find(dialog, JButton.class, "Cancel"));
    // Cancel drops the second parser chosen in the combo box.
    assertSame(core.getParsers().get(0), core.getCurrentParser());
  }

  @Test
  public void diagramIsDrawnAndRedrawnWithTheModelAndExportedAsImage() throws Exception {
    DotPanel.DOT_PATH = dot;
    File graph = new File(DotPanel.TEMP_OUTPUT_FILE);
    // Deleting the old image keeps a stale file from passing the read below.
    graph.delete();
    call(() -> {
      core.clearAnalyzeModel();
      core.loadUseCases(new File("Core-SimpleInputAdapter-UseCases-Test.txt").toURI().toURL());
      core.addToAnalyzeModel(useCase("Order a pizza"), core.getParsers().get(0));
      return null;
    });
    assertTrue(dotFile().startsWith("digraph G {"));
    assertTrue(dotFile().contains("\"Customer\" -> \"Pizza\" [label=\"orders\""));
    BufferedImage drawn = ImageIO.read(graph);
    assertNotNull(drawn);

    call(() -> {
      core.getAnalyzeModel().getEditor().removeEntity("Cook");
      return null;
    });
    assertFalse(dotFile().contains("Cook"));
    BufferedImage redrawn = ImageIO.read(graph);
    // Removing Cook drops its node, so the new image must be narrower.
    assertTrue(redrawn.getWidth() < drawn.getWidth());

    // The export is expected at exportTest.png in the working folder; deleting it first keeps an
    // old file from passing.
    File exported = new File("exportTest.png");
    exported.delete();
    click(find(window, JMenuItem.class, "Export as Image..."));
    BufferedImage image = ImageIO.read(exported);
    assertEquals(redrawn.getWidth(), image.getWidth());
    assertEquals(redrawn.getHeight(), image.getHeight());

    // A dot whose path holds a space is run all the same.
    File folder = Files.createTempDirectory("dot folder").toFile();
    folder.deleteOnExit();
    File spaced = new File(folder, "dot");
    spaced.deleteOnExit();
    // A shell wrapper in a folder whose name holds a space, handing all its arguments to the real
    // dot.
    Files.write(spaced.toPath(), ("#!/bin/sh\nexec " + dot + " \"$@\"\n").getBytes());
    spaced.setExecutable(true);
    DotPanel.DOT_PATH = spaced.getPath();
    // The image was deleted, so its existence at the end shows the wrapper was run.
    graph.delete();
    call(() -> {
      core.getAnalyzeModel().getEditor().removeEntity("Clerk");
      return null;
    });
    assertTrue(graph.exists());
  }
}

package ucot.test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import ucot.core.Core;
import ucot.input.UseCase;
import ucot.model.ModelEditor;
import ucot.ui.gui.GraphicalUI;

/**
 * Starts the program once for a test class and works its windows as a user would: menus, popups,
 * dialogs and trees.
 */
public abstract class RunningProgram {

  protected static Core core;
  protected static GraphicalUI window;
  protected static ModelEditor editor;

  @BeforeClass
  public static void start() throws Exception {
    core = new Core();
    Field ui = Core.class.getDeclaredField("ui");
    ui.setAccessible(true);
    window = (GraphicalUI) ui.get(core);
    editor = core.getAnalyzeModel().getEditor();
  }

  @AfterClass
  public static void stop() {
    window.dispose();
  }

  /** The loaded use case of that name. */
  public static UseCase useCase(String name) {
    for (int i = 0; i < core.getUseCaseCollection().getUseCaseCount(); i++)
      if (core.getUseCaseCollection().getUseCase(i).getName().equals(name))
        return core.getUseCaseCollection().getUseCase(i);
    throw new AssertionError("No use case " + name);
  }

  /** Runs the call on the event thread and waits for its result; a blocked thread fails. */
  public static <T> T call(Callable<T> call) throws Exception {
    FutureTask<T> task = new FutureTask<T>(call);
    SwingUtilities.invokeLater(task);
    return task.get(60, TimeUnit.SECONDS);
  }

  public static void edt(Runnable run) throws Exception {
    call(Executors.callable(run));
  }

  /** The first component of the type in the container, depth first, or null. */
  public static <T> T find(Component root, Class<T> type, String text) {
    if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText())))
      return type.cast(root);
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
      : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
    for (Component child : children) {
      T found = find(child, type, text);
      if (found != null)
        return found;
    }
    return null;
  }

  public static <T> T find(Component root, Class<T> type) {
    return find(root, type, null);
  }

  /** Waits for a showing window that holds a component of the type (a button: with the text). */
  public static <T> T await(Class<T> type, String text) throws Exception {
    for (int i = 0; i < 400; i++) {
      for (Window window : call(Window::getWindows)) {
        T found = window.isShowing() ? find(window, type, text) : null;
        if (found != null)
          return found;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("Nothing shows " + type.getSimpleName() + " " + text);
  }

  public static <T> T await(Class<T> type) throws Exception {
    return await(type, null);
  }

  /** Clicks the button or menu item later, for those that open a modal dialog. */
  public static void clickLater(AbstractButton button) {
    SwingUtilities.invokeLater(() -> button.doClick());
  }

  public static void click(AbstractButton button) throws Exception {
    edt(() -> button.doClick());
  }

  /** Answers the showing question or error dialog. */
  public static String answer(int option) throws Exception {
    JOptionPane pane = await(JOptionPane.class);
    edt(() -> pane.setValue(option));
    return String.valueOf(pane.getMessage());
  }

  /** Picks the file in the showing file chooser. */
  public static void choose(File file) throws Exception {
    JFileChooser chooser = await(JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** The row whose last labels are the names, with every row opened. */
  public static TreePath row(JTree tree, String... names) throws Exception {
    return call(() -> {
      for (int i = 0; i < tree.getRowCount(); i++)
        tree.expandRow(i);
      for (int i = 0; i < tree.getRowCount(); i++) {
        Object[] path = tree.getPathForRow(i).getPath();
        boolean same = path.length >= names.length;
        for (int j = 1; same && j <= names.length; j++)
          same = names[names.length - j].equals(
            tree.convertValueToText(path[path.length - j], false, false, false, 0, false));
        if (same)
          return tree.getPathForRow(i);
      }
      throw new AssertionError("No row " + String.join(" > ", names));
    });
  }

  public static void select(JTree tree, String... names) throws Exception {
    TreePath path = row(tree, names);
    edt(() -> tree.setSelectionPath(path));
  }

  /** Right-clicks the row, as a user opens its popup menu. */
  public static void rightClick(JTree tree, String... names) throws Exception {
    TreePath path = row(tree, names);
    edt(() -> {
      java.awt.Rectangle bounds = tree.getPathBounds(path);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
        bounds.x + 5, bounds.y + 5, 1, true, MouseEvent.BUTTON3));
    });
  }
}

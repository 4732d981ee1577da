package ucot.test;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import ucot.ui.gui.DiagramTest;

/**
 * Runs the listed test classes as one JUnit 4 suite; a new test class runs here only once it
 * is added to this list.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  HeuristicTest.class,
  UseCaseTest.class,
  CoreTest.class,
  RelationalModelTest.class,
  InputTest.class,
  UseCaseTreeTest.class,
  ModelTreeTest.class,
  EntityDialogTest.class,
  MainWindowTest.class,
  DiagramTest.class,
  ParserTest.class
})

public class AllTests extends TestSuite {

  public static Test suite() {

    // Wraps the JUnit 4 suite so that JUnit 3 runners calling suite() can run it too.
    JUnit4TestAdapter ad = new JUnit4TestAdapter(AllTests.class);
    return ad;
  }
}

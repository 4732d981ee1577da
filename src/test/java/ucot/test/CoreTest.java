package ucot.test;

import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.Assert;

import org.junit.Test;

import ucot.core.Core;
import ucot.input.UseCase;
import ucot.input.UseCaseCollection;

public class CoreTest {

  /**
   * JUnit creates a new instance for each test method, so each test starts with a fresh Core.
   */
  Core core = new Core();

  URL testFile;
  final String testFileName = "Core-SimpleInputAdapter-UseCases-Test.txt";

  /**
   * Loads the shared test file only when the collection is still empty, so a repeated call does
   * not load the same use cases twice.
   */
  private boolean loadUseCases() {

    if (core.getUseCaseCollection().getUseCaseCount() > 0)
      return true;

    if (testFile == null) {
      try {
        // Builds a file URL with no host and no port, so the name resolves against the working
        // directory and the tests must run from where the data file sits.
        testFile = new URL("file", "", -1, testFileName);
      } catch (MalformedURLException murle) {
        System.out.println("TEST: Missing Test Data file: " + testFileName);
        return false;
      }
    }

    // A file that is missing at this point is not reported by this method, which still returns
    // true.
    core.loadUseCases(testFile);
    return true;
  }

  @Test
  public void testCoreShutdownAndStartup() {

    System.out
      .println("TEST: Testing core component's startup and shutdown routines.");

    // First we check if the core has been created successfully.
    Assert.assertNotNull(core);

    // Let's load some use cases from a test data file.
    loadUseCases();

    try {
      // Let's insert a new use case to analyze model.
      UseCase uc = new UseCase();
      uc.setName("UselessCase");
      uc.addStep("Foo Bar Doo Gar", null);
      // Uses a hand-made use case whose step has a null second argument, so adding to the analyze
      // model is tested apart from the file data.
      core.addToAnalyzeModel(uc);

    } catch (Exception e) {
      System.out.println("TEST: Adding use cases to analyze model failed.");
      Assert.fail();
    }

    // Shutdown the core.
    core.shutdown();

    // This asserts tests whether UseCaseCollection has
    // since been shutdown. If this assertion fails, then
    // the shutdown() routine fails to shutdown the model.
    Assert.assertNull(core.getUseCaseCollection());

    // Destroy previous object and create new one to
    // replace the old core.
    core = null;
    // Replaces the shut-down core, because after shutdown() its use case collection is null.
    core = new Core();
  }

  /**
   * This tests whether we can load use cases to the core component.
   * This does not test the accuracy of the use cases found.
   */
  @Test
  public void testUseCaseLoading() {

    if (!loadUseCases()) {
      Assert.fail();
    }

    // The expected count of 3 must match the number of use cases in the test data file; editing
    // that file means updating the assertion.
    UseCaseCollection collection = core.getUseCaseCollection();

    System.out
      .println("TEST: Testing use case loading.\nTEST: Following use cases were found from test file <"
        + testFileName + ">");
    for (int i = 0; i < collection.getUseCaseCount(); i++) {
      System.out.println("TEST: -- " + collection.getUseCase(i).getName());
    }

    // We should get the equal number of use cases as in the original
    // data file.
    Assert.assertEquals(collection.getUseCaseCount(), 3);
  }
}

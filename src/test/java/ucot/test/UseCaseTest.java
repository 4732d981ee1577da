/*
 * Checks that UseCase keeps names and steps unchanged, and how UseCaseCollection treats duplicate
 * use cases when merging and when testing membership.
 */
package ucot.test;

import junit.framework.Assert;

import org.junit.Test;

import ucot.input.UseCase;
import ucot.input.UseCaseCollection;

public class UseCaseTest {

  /**
   * JUnit 4 creates a new test instance for each test method, so these fields start out empty in
   * every test.
   */
  UseCase useCase = new UseCase();
  UseCaseCollection collection = new UseCaseCollection();

  @Test
  public void testName() {

    System.out.println("TEST: Testing UseCase name attribute.");

    // Escaped non-ASCII characters, quotes and punctuation must come back unchanged.
    String str = "abCD\u00C4\u00D6\u00E4\u00F612!'!\"\u00A4#";

    useCase.setName(str);

    Assert.assertEquals(str, useCase.getName());
  }

  @Test
  public void testStep() {

    System.out.println("TEST: Testing UseCase steps.");

    String str = "abcABC\u00E4\u00E5\u00C4\u00C5,\u00A4%/,94584,\"'~d";

    useCase.addStep(str, null);

    // The step just added is the last one, at index getStepCount() - 1.
    Assert.assertEquals(str, useCase.getStep(useCase.getStepCount() - 1)
      .getStep());
  }

  @Test
  public void testUseCaseMerge() {

    UseCase uc[] = new UseCase[4];

    for (int i = 0; i < uc.length; i++) {
      uc[i] = new UseCase();
    }

    uc[0].setName("Useless Case");
    uc[1].setName("Case");
    uc[1].addStep("Stepping around the floor.", null);
    uc[2].setName("Case Use");
    uc[3].setName("Case");
    uc[3].addStep("Dancing around the world.", null);

    collection.clear();

    UseCaseCollection anotherCollection = new UseCaseCollection();

    anotherCollection.addUseCase(uc[0]);
    anotherCollection.addUseCase(uc[1]);
    anotherCollection.addUseCase(uc[2]);
    collection.addUseCase(uc[2]);
    collection.addUseCase(uc[3]);
    // The count is 2 + 3 - 1 = 4: uc[2] is in both collections and is kept once. uc[1] and uc[3]
    // share the name "Case" but have different steps, and both are kept.
    collection.merge(anotherCollection);

    Assert.assertEquals(collection.getUseCaseCount(), 4);
  }

  @Test
  public void testUseCaseExists() {

    UseCase uc[] = new UseCase[5];

    for (int i = 0; i < uc.length; i++) {
      uc[i] = new UseCase();
    }

    uc[0].setName("Useless Case");
    uc[1].setName("Case");
    uc[1].addStep("Stepping around the floor.", null);
    uc[2].setName("Case Use");
    uc[3].setName("Case");
    uc[3].addStep("Dancing around the world.", null);
    uc[4].setName("Case");
    uc[4].addStep("Flooring around the dance.", null);

    collection.clear();
    for (int i = 0; i <= 3; i++) {
      collection.addUseCase(uc[i]);
    }

    // uc[4] shares the name "Case" with uc[3] but has a different step and was never added, so it
    // must not be found.
    Assert.assertTrue(collection.exists(uc[3]));
    Assert.assertFalse(collection.exists(uc[4]));

    // A use case with no name is compared too, and equals only another one with no name.
    UseCase unnamed = new UseCase();
    // All four stored use cases have names, so no match exists yet; the empty instance added next
    // is a different object, so a match after that shows comparison by content, not identity.
    Assert.assertFalse(collection.exists(unnamed));
    collection.addUseCase(new UseCase());
    Assert.assertTrue(collection.exists(unnamed));
  }
}

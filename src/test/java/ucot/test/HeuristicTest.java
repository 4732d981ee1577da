/*
 * Reads the shared use case test file with SimpleInputAdapter, parses the first use case with
 * SimpleInputParser, and runs AbbottsHeuristic on the result into a new RelationalAnalyzeModel.
 * Each stage feeds the next, so a failure at one stage stops the test there. The entities found
 * and their outgoing relations are printed for inspection rather than checked.
 */
package ucot.test;

import java.net.URL;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.junit.Test;

import ucot.heuristic.AbbottsHeuristic;
import ucot.input.SimpleInputAdapter;
import ucot.input.UseCaseCollection;
import ucot.model.relation.Item;
import ucot.model.relation.Relation;
import ucot.model.relation.RelationalAnalyzeModel;
import ucot.parser.ParsedData;
import ucot.parser.SimpleInputParser;

public class HeuristicTest extends TestCase {

  final String testFileName = "Core-SimpleInputAdapter-UseCases-Test.txt";

  @Test
  public void testAbbottsHeuristic() {

    System.out.println("TEST: Testing Abbott's Heuristic.");

    URL file;

    // Each stage prints its stage number and fails; the return after Assert.fail never runs but
    // lets the compiler treat the variable as assigned afterwards.
    try {
      file = new URL("file", "", -1, testFileName);
    } catch (Exception e) {
      System.out
        .println("TEST: Failed to initialize AbbottsHeuristic test. Stage 1.");
      Assert.fail();
      return;
    }

    SimpleInputAdapter sia = new SimpleInputAdapter();

    UseCaseCollection collection;

    try {
      collection = sia.read(file);
    } catch (Exception e) {
      System.out
        .println("TEST: Failed to initialize AbbottsHeuristic test. Stage 2.");
      Assert.fail();
      return;
    }

    SimpleInputParser sip = new SimpleInputParser();

    ParsedData data;

    try {
      // Only the use case at index 0 is analysed, so the file must yield at least one use case.
      data = sip.parse(collection.getUseCase(0));
    } catch (Exception e) {
      System.out
        .println("TEST: Failed to initialize AbbottsHeuristic test. Stage 3.");
      Assert.fail();
      return;
    }

    RelationalAnalyzeModel model = new RelationalAnalyzeModel();
    AbbottsHeuristic heuristic = new AbbottsHeuristic();

    try {
      heuristic.doHeuristic(data, model);
    } catch (Exception e) {
      System.out.println("TEST: AbbottsHeuristic failed.");
      System.out.println("TEST: -- " + e.getMessage());
      Assert.fail();
      return;
    }
    
    Set<Item> ent = model.getItemsType("entity");
    System.out.println("TEST: Abbott's heuristic found the following entities and their methods:");
    for(Item x:ent){
    	System.out.println("TEST: -- "+x.getName()+" ["+x.getTypeName()+"]");
    	// Lists each relation leaving the entity, printed as its name and the name of the item it
    	// points to.
    	Set<Relation> rel = model.getRelationsFrom(x);
    	for(Relation y: rel){
    		System.out.println("TEST: ---- "+y.getName()+" -> "+y.getTo().getName());
    	}
    }
    
    // No result is checked, so the test passes whenever all four stages finish without an
    // exception.
    Assert.assertTrue(true);
  }
}

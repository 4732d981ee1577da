/*
 * Runs each parser on a use case made from literal steps and feeds the result to Abbott's
 * heuristic in a fresh relational model. The tests then check the entities and methods that the
 * model's editor reports, with no window involved.
 */
package ucot.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import ucot.heuristic.AbbottsHeuristic;
import ucot.input.UseCase;
import ucot.model.ModelEditor;
import ucot.model.relation.RelationalAnalyzeModel;
import ucot.parser.ParserInterface;
import ucot.parser.SimpleInputParser;
import ucot.parser.StanfordAdapter;

/**
 * The parsers with the heuristic, from use case steps to entities and methods.
 */
public class ParserTest {

  /**
   * Each call builds its own use case and model, so the tests share no state.
   */
  static ModelEditor analyze(ParserInterface parser, String... steps) throws Exception {
    UseCase useCase = new UseCase();
    useCase.setName("Order");
    for (String step : steps)
      useCase.addStep(step, null);
    RelationalAnalyzeModel model = new RelationalAnalyzeModel();
    new AbbottsHeuristic().doHeuristic(parser.parse(useCase), model);
    return model.getEditor();
  }

  @Test
  public void stanfordParserLinksSubjectVerbAndObject() throws Exception {
    ModelEditor editor = analyze(new StanfordAdapter(), "The customer calls the shop.", "The clerk writes the order.");
    assertEquals(new HashSet<String>(Arrays.asList("Customer", "Shop", "Clerk", "Order")), editor.getEntityNames());
    assertEquals(new HashSet<String>(Arrays.asList("Shop")), editor.getEntitiesInfluencedByMethod("Customer", "calls"));
    assertEquals(new HashSet<String>(Arrays.asList("Order")), editor.getEntitiesInfluencedByMethod("Clerk", "writes"));
  }

  @Test
  public void simpleParserReadsOnlyStepsOfThreeParts() throws Exception {
    // The four-part step still yields its subject and object, while the two-part and one-part
    // steps add no entity.
    ModelEditor editor = analyze(new SimpleInputParser(), "Customer, orders, pizza, today", "Clerk, waits",
      "Cook");
    // Lower-case words from the steps are expected back as capitalised entity names.
    assertEquals(new HashSet<String>(Arrays.asList("Customer", "Pizza")), editor.getEntityNames());
    assertTrue(editor.containsMethod("Customer", "orders"));
  }
}

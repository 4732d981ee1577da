/*
 * Builds small RelationalAnalyzeModel instances through their ModelEditor and checks how
 * parent/child links, renames, removals, method influences and merges show up when read back.
 * Every test starts from a fresh model, so no state is shared between them.
 */
package ucot.test;

import java.util.Set;

import junit.framework.Assert;

import org.junit.Test;

import ucot.model.ModelEditor;
import ucot.model.relation.Method;
import ucot.model.relation.RelationalAnalyzeModel;

public class RelationalModelTest {

	@Test
	public void testSimpleParentChildRelation() {
		RelationalAnalyzeModel am = new RelationalAnalyzeModel();
		ModelEditor me = am.getEditor();

		me.addEntity("Auto");
		me.addEntity("Rekka-auto");
		// The argument order is child then parent, as the later getParents("Rekka-auto")
		// containing "Auto" confirms.
		me.addParent("Rekka-auto", "Auto");

		Set<String> parents = me.getParents("Rekka-auto");
		Set<String> children = me.getChildren("Auto");

		// One addParent call must be visible from both sides: one parent for the child and one
		// child for the parent.
		Assert.assertEquals(1, children.size());
		Assert.assertEquals(1, parents.size());

		Assert.assertEquals(true, parents.contains("Auto"));
		Assert.assertEquals(true, children.contains("Rekka-auto"));
	}

	@Test
	public void testComplexParentChildRelation() {
		RelationalAnalyzeModel am = new RelationalAnalyzeModel();
		ModelEditor me = am.getEditor();

		me.addEntity("Auto");
		me.addEntity("Laiva");
		me.addEntity("Asunto");
		me.addEntity("Asuntoauto");
		me.addEntity("Asuntolaiva");
		// Each child gets two parents and Asunto gets two children, so both sides must hold
		// several links at once.
		me.addParent("Asuntoauto", "Asunto");
		me.addParent("Asuntoauto", "Auto");
		me.addParent("Asuntolaiva", "Asunto");
		me.addParent("Asuntolaiva", "Laiva");

		Set<String> parents = me.getParents("Asuntoauto");
		Set<String> children = me.getChildren("Asunto");

		Assert.assertEquals(2, children.size());
		Assert.assertEquals(2, parents.size());

		Assert.assertEquals(true, parents.contains("Auto"));
		Assert.assertEquals(true, parents.contains("Asunto"));
		Assert.assertEquals(true, children.contains("Asuntolaiva"));
		Assert.assertEquals(true, children.contains("Asuntoauto"));
	}

	@Test
	public void testRemovalsParentChildRelation() {
		RelationalAnalyzeModel am = new RelationalAnalyzeModel();
		ModelEditor me = am.getEditor();

		me.addEntity("Auto");
		me.addEntity("Laiva");
		me.addEntity("Asunto");
		me.addEntity("Asuntoauto");
		me.addEntity("Asuntolaiva");
		me.addParent("Asuntoauto", "Asunto");
		me.addParent("Asuntoauto", "Auto");
		me.addParent("Asuntolaiva", "Asunto");
		me.addParent("Asuntolaiva", "Laiva");

		// The arguments are parent then child; only the Asunto to Asuntolaiva link goes, so
		// Asunto's children drop from 2 to 1 while Asuntoauto keeps both parents.
		me.removeChild("Asunto", "Asuntolaiva");

		Set<String> parents = me.getParents("Asuntoauto");
		Set<String> children = me.getChildren("Asunto");

		Assert.assertEquals(1, children.size());
		Assert.assertEquals(2, parents.size());

		Assert.assertEquals(true, parents.contains("Auto"));
		Assert.assertEquals(true, parents.contains("Asunto"));
		Assert.assertEquals(true, children.contains("Asuntoauto"));

		// Clearing Asuntoauto's two parents must also update the parent side: Asuntoauto was
		// Asunto's last child, so Asunto's children drop to 0.
		me.removeAllParents("Asuntoauto");
		parents = me.getParents("Asuntoauto");
		children = me.getChildren("Asunto");

		Assert.assertEquals(0, children.size());
		Assert.assertEquals(0, parents.size());
	}


	@Test
	public void testRenamedEntityCanBeRemoved() {
		RelationalAnalyzeModel am = new RelationalAnalyzeModel();
		ModelEditor me = am.getEditor();
		me.addEntity("Customer");
		me.addEntity("Pizza");
		me.addEntityInfluenceByMethod("Customer", "orders", "Pizza");

		// The influence relation must follow the rename, and removing the entity under its new
		// name must also drop that relation, taking the influenced set from 1 entry to 0.
		me.changeEntityName("Pizza", "Calzone");
		Assert.assertEquals(true, me.getEntitiesInfluencedByMethod("Customer", "orders").contains("Calzone"));
		me.removeEntity("Calzone");

		Assert.assertEquals(false, me.containsEntity("Calzone"));
		Assert.assertEquals(0, me.getEntitiesInfluencedByMethod("Customer", "orders").size());
	}

	@Test
	public void testInfluenceOfMethodWithUpperCaseLetters() {
		RelationalAnalyzeModel am = new RelationalAnalyzeModel();
		ModelEditor me = am.getEditor();
		me.addEntity("Customer");
		me.addEntity("Pizza");
		// A mixed-case method name must be found again both by name through the editor and through
		// a Method object lookup on the model.
		me.addEntityInfluenceByMethod("Customer", "placeOrder", "Pizza");

		Assert.assertEquals(true, me.getEntitiesInfluencedByMethod("Customer", "placeOrder").contains("Pizza"));
		Assert.assertEquals(1, am.getRelationsFrom(am.getEntityByName("Customer"), new Method("placeOrder")).size());
	}

	@Test
	public void testMergeAddsMethodsInfluencesAndAttributes() {
		RelationalAnalyzeModel am = new RelationalAnalyzeModel();
		ModelEditor me = am.getEditor();
		me.addEntity("Customer");
		me.addMethod("Customer", "pays");

		RelationalAnalyzeModel other = new RelationalAnalyzeModel();
		ModelEditor oe = other.getEditor();
		oe.addEntity("Customer");
		oe.addEntity("Pizza");
		oe.addEntityInfluenceByMethod("Customer", "orders", "Pizza");
		oe.addAttribute("Customer", "Pizza");
		oe.setAttributeFromCardinal("Customer", "Pizza", "1");
		oe.setAttributeToCardinal("Customer", "Pizza", "0..n");

		// Customer exists in both models while Pizza exists only in the other, so the merge must
		// add the missing entity together with its influence and attribute.
		me.merge(other);

		// Merging only adds: the method that the other model lacks stays.
		Assert.assertEquals(true, me.containsMethod("Customer", "pays"));
		Assert.assertEquals(true, me.getEntitiesInfluencedByMethod("Customer", "orders").contains("Pizza"));
		// The cardinalities "1" and "0..n" set on the other model's attribute must be copied as
		// they are.
		Assert.assertEquals("1", me.getAttributeFromCardinal("Customer", "Pizza"));
		Assert.assertEquals("0..n", me.getAttributeToCardinal("Customer", "Pizza"));
	}
}

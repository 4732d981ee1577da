/*
 * Node for one method of an entity, named after the method. Its children are the entities the
 * editor says the method influences, shown as non-expandable EntityTreeItems. getRelevants always
 * returns an empty list, so an update never selects a method node by itself.
 */
package ucot.ui.gui.tree;

import java.util.List;
import java.util.Set;
import java.util.Vector;

import ucot.model.relation.Thing;

public class MethodTreeItem extends TreeItem {

	String method;

	String object;

	public MethodTreeItem(final AnalyzeTreeModel model, final TreeItem parent, final String object, final String method) {
		super(model, parent);
		this.method = method;
		this.object = object;
	}

	@Override
	public String getName() {
		return method;
	}

	public Object getData() {
		return method;
	}

	@Override
	public List getChildren() {
		final List<TreeItem> items = new Vector<TreeItem>();

		// Asked again on every call. Each target becomes a leaf entity row, and the popup in
		// AnalyzeModelTree uses that row to remove the influence.
		final Set<String> relatedEntities = getAnalyzeModel().getEditor().getEntitiesInfluencedByMethod(object, method);
		for (final String entity : relatedEntities) {
			final TreeItem item = new EntityTreeItem(getTreeModel(), this, entity, false);
			items.add(item);
		}

		return items;
	}

	@Override
	public List<TreeItem> getRelevants(final Thing thing) {
    	// Always empty here, whatever Thing is passed in.
    	final List<TreeItem> ret = new Vector<TreeItem>();
    	return ret;
    }
}

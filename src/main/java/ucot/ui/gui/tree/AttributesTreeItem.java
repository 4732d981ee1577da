/*
 * Group node labelled "attributes" under an entity. Its children are one AttributeTreeItem per
 * attribute name that the editor reports for the entity.
 */
package ucot.ui.gui.tree;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class AttributesTreeItem extends TreeItem {
	private String object;

	public AttributesTreeItem(final AnalyzeTreeModel model, final TreeItem parent, final String object) {
		super(model, parent);
		this.object = object;
	}

	@Override
	public String getName() {
		return "attributes";
	}

	public Object getData() {
		return getName();
	}

	@Override
	public List getChildren() {

		final List children = new Vector();
		// The list is rebuilt from the editor on every call, so it always reflects the current
		// model, and its order follows the set's iteration order.
		final Set<String> attributes = getAnalyzeModel().getEditor().getAttributeNames(object);
		for(final String attribute : attributes) {
			children.add(new AttributeTreeItem(getTreeModel(), this, object, attribute));
		}

		return children;
	}

}

/*
 * Group node labelled "inherits from". Its children are one InheritanceTreeItem per parent name
 * that the editor reports for the owning entity.
 */
package ucot.ui.gui.tree;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class InheritancesTreeItem extends TreeItem {
	private String object;

	public InheritancesTreeItem(final AnalyzeTreeModel model, final TreeItem parent,
		final String object) {
		super(model, parent);
		this.object = object;
	}

	@Override
	public String getName() {
		return "inherits from";
	}

	public Object getData() {
		return getName();
	}

	@Override
	public List getChildren() {
		final List children = new Vector();
		// Rebuilt from the editor on every call, so parents added or removed appear at the next
		// refresh.
		final Set<String> inheritsFrom = getAnalyzeModel().getEditor().getParents(object);
		for (final String parent : inheritsFrom) {
			children.add(new InheritanceTreeItem(getTreeModel(), this, parent));
		}

		return children;
	}

}

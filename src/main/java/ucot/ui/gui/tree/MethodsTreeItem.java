/*
 * A tree node labelled "methods" under one entity. Each time the tree asks for children it gets
 * that entity's method names from the model editor and wraps each in a new MethodTreeItem, so the
 * rows always follow the current model.
 */
package ucot.ui.gui.tree;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class MethodsTreeItem extends TreeItem {
	private String object;

	public MethodsTreeItem(final AnalyzeTreeModel model, final TreeItem parent, final String object) {
		super(model, parent);
		this.object = object;
	}

	@Override
	public String getName() {
		return "methods";
	}

	public Object getData() {
		return getName();
	}

	/**
	 * One row per method of the entity; empty when it has none.
	 */
	@Override
	public List getChildren() {
		final List children = new Vector();
		final Set<String> methods = getAnalyzeModel().getEditor().getMethodNames(object);
		for (final String method : methods) {
			children.add(new MethodTreeItem(getTreeModel(), this, object, method));
		}

		return children;
	}

}

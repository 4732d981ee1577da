package ucot.ui.gui.tree;

import java.util.List;
import java.util.Vector;

import ucot.model.AnalyzeModel;
import ucot.model.relation.Thing;

/**
 * A node of the analyze model tree. Nodes are made afresh from the model each time the tree asks
 * for children; leaves have none.
 */
public abstract class TreeItem {

	AnalyzeTreeModel model;
	TreeItem parent;

	public TreeItem(final AnalyzeTreeModel model, final TreeItem parent) {
		this.model = model;
		this.parent = parent;
	}

	public abstract String getName();

	public abstract Object getData();

	public List<TreeItem> getChildren() {
		return new Vector<TreeItem>();
	}

	public TreeItem getParent() {
		return parent;
	}

	public AnalyzeModel getAnalyzeModel() {
		return model.getAnalyzeModel();
	}

	public AnalyzeTreeModel getTreeModel() {
		return model;
	}

	/**
	 * @return the items from the root down to this one
	 */
	public List<TreeItem> getPath() {
		final List<TreeItem> path = parent == null ? new Vector<TreeItem>() : parent.getPath();
		path.add(this);
		return path;
	}

	/**
	 * @return the items below this one that show the given thing
	 */
	public List<TreeItem> getRelevants(final Thing thing) {
		final List<TreeItem> ret = new Vector<TreeItem>();
		for (final TreeItem child : getChildren()) {
			ret.addAll(child.getRelevants(thing));
		}
		return ret;
	}

	public String toString() {
		return getName();
	}
}

/*
 * A leaf node naming one entity that the owning entity inherits from.
 */
package ucot.ui.gui.tree;

public class InheritanceTreeItem extends TreeItem {

	private String object;

	public InheritanceTreeItem(final AnalyzeTreeModel model, final TreeItem parent,
		final String object) {
		super(model, parent);
		this.object = object;
	}

	@Override
	public String getName() {
		return object;
	}

	public Object getData() {
		return getName();
	}
}

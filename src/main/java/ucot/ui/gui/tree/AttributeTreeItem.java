/*
 * A leaf node naming one attribute of an entity; its name is the attribute name.
 */
package ucot.ui.gui.tree;

public class AttributeTreeItem extends TreeItem {
	private String attribute;
	private String object;

	public AttributeTreeItem(final AnalyzeTreeModel model, final TreeItem parent, final String object,
		final String attribute) {
		super(model, parent);
		this.attribute = attribute;
		this.object = object;
	}

	@Override
	public String getName() {
		return attribute;
	}

	/**
	 * Returns the same string as getName.
	 */
	public Object getData() {
		return getName();
	}

}

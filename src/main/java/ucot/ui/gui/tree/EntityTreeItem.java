/*
 * Node for one entity, named after it. When it is expandable, it shows up to three groups:
 * methods, attributes and parents. A non-expandable entity is a leaf, which is how method targets
 * are shown so that entities do not nest inside each other without end. getRelevants reports this
 * node when the given Thing matches the entity's name.
 */
package ucot.ui.gui.tree;

import java.util.List;
import java.util.Vector;

import ucot.model.relation.Thing;

public class EntityTreeItem extends TreeItem {

	String object;
	/**
	 * When false, getChildren returns an empty list; MethodTreeItem creates targets with false.
	 */
	boolean expand;

	public EntityTreeItem(final AnalyzeTreeModel model, final TreeItem parent, final String object) {
		this(model, parent, object, true);
	}

	public EntityTreeItem(final AnalyzeTreeModel model, final TreeItem parent,
		final String object, final boolean expand) {
		super(model, parent);
		this.object = object;
		this.expand = expand;
	}

	@Override
	public String getName() {
		return object;
	}

	public Object getData() {
		return object;
	}

	@Override
	public List getChildren() {
		if (!expand) {
			return new Vector();
		}

		final List<TreeItem> items = new Vector<TreeItem>();
		final TreeItem methods = new MethodsTreeItem(getTreeModel(), this, object);
		final TreeItem attributes = new AttributesTreeItem(getTreeModel(), this, object);
		final TreeItem inheritsFrom = new InheritancesTreeItem(getTreeModel(), this, object);

		// Groups with no children are left out. Each group queries the editor here, and again when
		// the tree expands it.
		if (methods.getChildren().size() > 0) {
			items.add(methods);
		}
		if (attributes.getChildren().size() > 0) {
			items.add(attributes);
		}
		if (inheritsFrom.getChildren().size() > 0) {
			items.add(inheritsFrom);
		}

		return items;
	}
	@Override
    public List<TreeItem> getRelevants(final Thing thing) {
    	final List<TreeItem> ret = new Vector<TreeItem>();
    	// Thing.equals is called with this entity's name string. On a match only this node is
    	// returned; otherwise TreeItem's own search runs.
    	if (thing.equals(getData())) {
    		ret.add(this);
    	} else {
    		ret.addAll(super.getRelevants(thing));
    	}
    	return ret;
    }
}

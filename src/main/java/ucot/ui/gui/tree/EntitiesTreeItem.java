/*
 * Root node labelled "Entities". Each time it is asked for children, it builds one expandable
 * EntityTreeItem per entity name from the editor.
 */
package ucot.ui.gui.tree;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class EntitiesTreeItem extends TreeItem {

	public EntitiesTreeItem(final AnalyzeTreeModel model, final TreeItem parent) {
		super(model, parent);
	}

	@Override
	public String getName() {
		return "Entities";
	}

	public String getData() {
		return getName();
	}

	@Override
	public List getChildren() {
		final List<EntityTreeItem> entities = new Vector<EntityTreeItem>();

		// Queried on every call, so entities added or removed in the model appear at the next
		// refresh.
		final Set<String> objects = getAnalyzeModel().getEditor().getEntityNames();
		for (final String object : objects) {
			entities.add(new EntityTreeItem(model, this, object));
		}

		return entities;
	}
}

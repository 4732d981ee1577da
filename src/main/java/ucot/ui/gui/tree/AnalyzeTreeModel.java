/*
 * Adapts an AnalyzeModel to Swing's TreeModel interface. It has no stored tree: the root is an
 * EntitiesTreeItem, and each query calls getChildren on a TreeItem, which builds its children from
 * the model's editor. The class also observes the analyze model; on each Updation it notifies its
 * registered listeners, such as a JTree, so they reload rows. setAnalyzeModel must run before any
 * query, and the constructor does this.
 */
package ucot.ui.gui.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ucot.model.AnalyzeModel;
import ucot.model.Updation;
import ucot.model.relation.Thing;

public class AnalyzeTreeModel implements TreeModel, Observer {

	AnalyzeModel model;
	/**
	 * A set, so registering the same listener twice has no effect; the order in which listeners
	 * are notified is not specified.
	 */
	Set<TreeModelListener> listeners = new HashSet<TreeModelListener>();

	/**
	 * Replaced on every setAnalyzeModel. Its descendants are rebuilt from the model each time they
	 * are asked for.
	 */
	TreeItem root;

	public void update(final Observable o, final Object arg) {
		// Observer notifications carrying anything other than an Updation are ignored.
		if (!(arg instanceof Updation)) {
			return;
		}

		final Updation updation = (Updation) arg;

		final Thing thing = updation.getThing();

		System.out.println("Updation " + updation.getType() + ": " + thing);

		final List<TreeItem> relevants = new Vector<TreeItem>();
		final List<List<TreeItem>> paths = new Vector<List<TreeItem>>();
		// relevants starts empty and nothing is added here, so no paths are collected and the root
		// refresh below is what listeners receive.
		for (final TreeItem item : relevants) {
			final List<TreeItem> path = item.getPath();
			if (path != null && path.size() > 0) {
				paths.add(path);
			}
		}

		for (final List<TreeItem> path : paths) {
			System.out.println("Refreshing path: " + path);
			if (path.size() > 0) {
				// MODIFY redraws the nodes along the path and NEW reloads the structure below it.
				// DELETION always reloads from the root.
				switch (updation.getType()) {
				case MODIFY:
					sendTreeNodesChanged(new TreeModelEvent(this, path.toArray()));
					break;
				case NEW:
					sendTreeStructureChanged(new TreeModelEvent(this,path.toArray()));
					break;
				case DELETION:
					sendTreeStructureChanged(new TreeModelEvent(this, new Object[]{root}));
					break;
				}
			}
		}

		// If no path was collected, the whole tree is reloaded from the root.
		if (paths.size() == 0) {
			sendTreeStructureChanged(new TreeModelEvent(this, new Object[]{root}));
		}
	}

	public AnalyzeModel getAnalyzeModel() {
		return model;
	}

	public AnalyzeTreeModel(final AnalyzeModel am) {
		setAnalyzeModel(am);
	}

	public void setAnalyzeModel(final AnalyzeModel analyzeModel) {
		model = analyzeModel;
		root = new EntitiesTreeItem(this, null);
		sendTreeStructureChanged(new TreeModelEvent(this, new Object[]{root}));
		// From here on, changes to the new model reach update().
		model.addObserver(this);
	}

	public void notifyChange(final TreeItem item) {
		// The event path holds only the item itself and marks its subtree as changed.
		sendTreeStructureChanged(new TreeModelEvent(this, new Object[]{item}));
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(final Object parent, final int index) {
		if (parent instanceof TreeItem) {
			final TreeItem ti = (TreeItem)parent;

			final List<TreeItem> children = ti.getChildren();
			Object ret = null;
			if (children != null) {
				// Children are built anew on every call, so the index refers to a freshly built
				// list. An index out of range makes get throw.
				ret = children.get(index);
			}
			return ret;
		} else {
			// Only TreeItem nodes are supported; any other object is rejected.
			throw new UnsupportedOperationException();
		}
	}

	public int getChildCount(final Object parent) {
		if (parent instanceof TreeItem) {
			final TreeItem ti = (TreeItem)parent;
			final List<TreeItem> children = ti.getChildren();
			int ret = 0;
			if (children != null) {
				ret = children.size();
			}
			return ret;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public boolean isLeaf(final Object node) {
		// A node is a leaf whenever it currently has no children, so an empty group, or a method
		// target entity that is not expanded, shows as a leaf.
		if (getChildCount(node) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Edits made in the tree are ignored, so the model only changes through the editor.
	 */
	public void valueForPathChanged(final TreePath path, final Object newValue) {

	}

	public int getIndexOfChild(final Object parent, final Object child) {
		if (parent instanceof TreeItem) {
			final TreeItem ti = (TreeItem)parent;
			final List<TreeItem> children = ti.getChildren();
			int index = -1;
			if (children != null) {
				// Looks the child up with equals among freshly built children. The result is -1
				// when it is not found or when there are no children.
				index = children.indexOf(child);
			}
			return index;
		} else {
			throw new UnsupportedOperationException();
		}

	}

	public void addTreeModelListener(final TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(final TreeModelListener l) {
		listeners.remove(l);
	}

	protected void sendTreeNodesChanged(final TreeModelEvent event) {
		for (final TreeModelListener listener : listeners) {
			listener.treeNodesChanged(event);
		}
	}

	protected void sendTreeNodesInserted(final TreeModelEvent event) {
		for (final TreeModelListener listener : listeners) {
			listener.treeNodesInserted(event);
		}
	}

	protected void sendTreeNodesRemoved(final TreeModelEvent event) {
		for (final TreeModelListener listener : listeners) {
			listener.treeNodesRemoved(event);
		}
	}

	protected void sendTreeStructureChanged(final TreeModelEvent event) {
		for (final TreeModelListener listener : listeners) {
			listener.treeStructureChanged(event);
		}
	}
}

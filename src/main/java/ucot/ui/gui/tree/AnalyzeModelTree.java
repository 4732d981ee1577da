/*
 * Shows the analyze model as a Swing tree and turns tree actions into edits on the model and
 * highlights in a structure panel. The tree gets its rows from an AnalyzeTreeModel. Right-clicking
 * a row opens a popup whose entries depend on the kind of item clicked, and each entry calls the
 * current model's editor through the core. Selecting a row copies the selected part of the model
 * (entity, method targets, attributes or parents) into a fresh RelationalAnalyzeModel and hands it
 * to the DotPanel. The popup exists only after createMouseListener is called, and highlighting
 * happens only after setStructurePanel supplies a panel. The tree is also registered as a drag
 * source and drop target.
 */
package ucot.ui.gui.tree;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ucot.core.ControlInterface;
import ucot.model.AnalyzeModel;
import ucot.model.relation.Entity;
import ucot.model.relation.Method;
import ucot.model.relation.RelationalAnalyzeModel;
import ucot.ui.gui.DotPanel;
import ucot.ui.gui.EntityPropertiesDialog;

/**
 * Tree panel for model visualization. Mirrors the actual analyze model.
 */
public class AnalyzeModelTree extends JTree implements DragGestureListener, DropTargetListener {

	/**
	 * Created in the constructor. It rebuilds the highlight model on every selection change.
	 */
	private TreeSelectionListener treeSelectionListener;

	/**
	 * Panel instance.
	 */
	private DotPanel panel = null;

	// Drag and drop variables TODO actually implement dnd :-)

	private DragSource dragSource;
	/**
	 * Holds this tree itself, so the DropTarget created in the constructor reports drop events to
	 * the listener methods below.
	 */
	private DropTargetListener dtListener;
	private DropTarget dropTarget;
	/**
	 * Built over the analyze model in the constructor. The selection listener reads influence
	 * targets through it, so highlights follow any model later set by updateAnalyzeModel.
	 */
	private AnalyzeTreeModel atm;
	private AnalyzeModel analyzemodel = null;

	/**
	 * Installs the right-click popup; the constructor does not call it. Each action asks the core
	 * for the analyze model at the moment it fires, so edits always go to the model current at
	 * that time.
	 */
	public void createMouseListener(final ControlInterface core,
		 final EntityPropertiesDialog entityPropertiesDialog) {
		addMouseListener(new MouseListener() {
			public void mouseClicked(final MouseEvent e) {
				// getPathForLocation gives null when the click is not on a row (for example below
				// the last row), and then nothing happens.
				final TreePath selectionPath =
					AnalyzeModelTree.this.getPathForLocation(e.getX(), e.getY());
				if (selectionPath != null) {
					final TreeItem selected =
						(TreeItem) selectionPath.getLastPathComponent();
					// Only the right button opens the menu. The row is selected first, so the
					// selection listener also highlights the item that was clicked.
					if (e.getButton() == MouseEvent.BUTTON3) {// rightclick
						System.out.println("Tree: *RIGHT CLICK*");
						AnalyzeModelTree.this.setSelectionPath(selectionPath);
						if (selectionPath != null) {
							// A new menu is built on every right-click. Each listener captures the
							// clicked item as selected, so an action always applies to that item
							// even if the selection changes later.
							final JPopupMenu menu = new JPopupMenu();
							final JMenuItem createEntity =
								new JMenuItem("New entity..");
							final JMenuItem modify =
								new JMenuItem("Modify..");
							final JMenuItem deleteEntity =
								new JMenuItem("Delete entity");
							final JMenuItem deleteRelation =
								 new JMenuItem("Remove method target");
							final JMenuItem removeAttribute =
								 new JMenuItem("Remove from attributes");
							final JMenuItem removeParent =
								 new JMenuItem("Remove Parent");
							createEntity.addActionListener(new ActionListener() {
								public void actionPerformed(final ActionEvent e) {
									System.out.println("Popup createEntity");
									entityPropertiesDialog.modifyEntityProperties("new entity",
										 core.getAnalyzeModel());
								}
							});
							modify.addActionListener(new ActionListener() {
								public void actionPerformed(final ActionEvent e) {
									System.out.println("Popup modify: "
											+ selected.toString());
									if (selected instanceof EntityTreeItem) {
										entityPropertiesDialog
											.modifyEntityProperties(
												 selected.getName(),
												 core.getAnalyzeModel());
									}

								}
							});
							if (selected instanceof AttributeTreeItem) {
								removeAttribute.addActionListener(new ActionListener() {
									public void actionPerformed(final ActionEvent e) {
										final AttributeTreeItem item = (AttributeTreeItem) selected;
										// Walks up two levels: the "attributes" group, then the
										// owning entity. Example: attribute "name" under entity
										// Person gives removeAttribute("Person", "name").
										final String entity = item.getParent().getParent().getName();
										core.getAnalyzeModel().getEditor().removeAttribute(entity, item.getName());
									}
								});
								menu.add(removeAttribute);
							}
							if (selected instanceof InheritanceTreeItem) {
								removeParent.addActionListener(new ActionListener() {
									public void actionPerformed(final ActionEvent e) {
										final InheritanceTreeItem parent = (InheritanceTreeItem) selected;
										// Same two-level walk through the "inherits from" group to
										// the owning entity, which then loses this parent.
										final String entity = parent.getParent().getParent().getName();
										core.getAnalyzeModel().getEditor().removeParent(entity, parent.getName());
									}
								});
								menu.add(removeParent);
							}
							// Only top-level entities, the children of the Entities root, can be
							// deleted or modified. Entity rows below a method are influence
							// targets and get "Remove method target" instead.
							if (selected instanceof EntityTreeItem && selected.getParent() instanceof EntitiesTreeItem) {
								deleteEntity.addActionListener(new ActionListener() {
									public void actionPerformed(final ActionEvent e) {
										System.out.println("Popup delete");
										if (selected != null && selected instanceof EntityTreeItem) {
											core.getAnalyzeModel().getEditor().removeEntity(selected.getName());
										}
									}
								});
								menu.add(deleteEntity);
							}
							if (selected instanceof EntityTreeItem && selected.getParent() instanceof MethodTreeItem) {
								deleteRelation.addActionListener(new ActionListener() {
									public void actionPerformed(final ActionEvent e) {
										System.out.println("Popup delete relation");
										// Walks up three levels from the target: the method, the
										// node above it, and the entity that owns the method.
										// Example: Order … save → Db gives
										// removeEntityInfluenceByMethod("Order", "save", "Db").
										final String fromEntity = selected.getParent().getParent().getParent().getName();
										final String method = selected.getParent().getName();
										core.getAnalyzeModel().getEditor().removeEntityInfluenceByMethod(
												fromEntity, method, selected.getName());
									}
								});
								menu.add(deleteRelation);
							}

							if (selected instanceof EntitiesTreeItem) {
								menu.add(createEntity);
							}
							if (selected instanceof EntityTreeItem && selected.getParent() instanceof EntitiesTreeItem) {
								menu.add(modify);
							}
							// The menu is shown even if no entry was added, which is the case for
							// item types that matched none of the checks above.
							menu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			};
			public void mouseEntered(final MouseEvent e) {}
			public void mouseExited(final MouseEvent e) {}
			public void mousePressed(final MouseEvent e) {}
			public void mouseReleased(final MouseEvent e) {}

		});
	}

	/**
	 * Constructs new tree for the given model.
	 */
	public AnalyzeModelTree(final AnalyzeModel model) {
		dragSource = DragSource.getDefaultDragSource();
		// With single selection, getSelectionPath() always names the one chosen row, and
		// dragGestureRecognized reads that path.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Move gestures on this tree are reported to dragGestureRecognized.
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);

		atm = new AnalyzeTreeModel(model);
		setModel(atm);

		// acceptableActions is read when the DropTarget is created below. Field initializers run
		// before the constructor body, so it already holds ACTION_COPY at that point.
		dtListener = this;

		// Create the DropTarget and register
		// it with the JTree.
		dropTarget =
				new DropTarget(this, acceptableActions, dtListener, true);

		treeSelectionListener = new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent e) {
				// Every node comes from AnalyzeTreeModel, whose root and children are all
				// TreeItems, so this cast holds.
				final TreeItem item = (TreeItem) e.getPath().getLastPathComponent();

				// Until setStructurePanel supplies a panel there is nowhere to highlight, so
				// selections are ignored.
				if (panel == null) {
					return;
				}
				if (item == null) {
					return;
				}

				// A fresh model that holds only the selected part, with each entity added before
				// the relation that names it. When the Entities root is selected no branch
				// matches, and an empty model is highlighted.
				final RelationalAnalyzeModel highlightModel = new RelationalAnalyzeModel();
				if (item instanceof EntityTreeItem) {
					highlightModel.getEditor().addEntity(item.getName());
				}

				// The grandparent is taken as the owning entity. Example: method save on Order
				// influencing Db gives entities Order and Db, method save on Order, and the
				// influence Order.save → Db.
				if (item instanceof MethodTreeItem) {
					highlightModel.getEditor().addEntity(item.parent.parent.getName());
					final Set<String> targets =
						atm.getAnalyzeModel().getEditor().getEntitiesInfluencedByMethod(item.parent.parent.getName(), item.getName());
					highlightModel.getEditor().addMethod(item.parent.parent.getName(), item.getName());
					for (final String target : targets) {
						highlightModel.getEditor().addEntity(target);
						highlightModel.getEditor().addEntityInfluenceByMethod(
							item.parent.parent.getName(), item.getName(), target);
					}
				}
				// Repeats the single-method case for every method under the group. Here the owning
				// entity is the group's direct parent.
				if (item instanceof MethodsTreeItem) {
					highlightModel.getEditor().addEntity(item.parent.getName());
					final List<TreeItem> children = item.getChildren();
					for (final TreeItem child : children) {
						final Set<String> targets = atm.getAnalyzeModel().getEditor().getEntitiesInfluencedByMethod(item.parent.getName(), child.getName());
						highlightModel.getEditor().addMethod(item.parent.getName(), child.getName());
						for (final String target : targets) {
							highlightModel.getEditor().addEntity(target);
							highlightModel.getEditor().addEntityInfluenceByMethod(item.parent.getName(), child.getName(), target);
						}
					}
				}

				if (item instanceof AttributeTreeItem) {
					highlightModel.getEditor().addEntity(item.parent.parent.getName());
					// The attribute name is also added as an entity, so the highlight shows the
					// attribute as a link between two entities.
					highlightModel.getEditor().addEntity(item.getName());
					highlightModel.getEditor().addAttribute(item.parent.parent.getName(), item.getName());
				}
				if (item instanceof AttributesTreeItem) {
					highlightModel.getEditor().addEntity(item.parent.getName());
					final List<TreeItem> children = item.getChildren();
					for (final TreeItem child : children) {
						highlightModel.getEditor().addEntity(child.getName());
						highlightModel.getEditor().addAttribute(item.parent.getName(), child.getName());
					}
				}

				if (item instanceof InheritanceTreeItem) {
					// Highlights the owning entity, its parent entity, and the inheritance link
					// between them.
					highlightModel.getEditor().addEntity(item.parent.parent.getName());
					highlightModel.getEditor().addEntity(item.getName());
					highlightModel.getEditor().addParent(item.parent.parent.getName(), item.getName());
				}
				if (item instanceof InheritancesTreeItem) {
					highlightModel.getEditor().addEntity(item.parent.getName());
					final List<TreeItem> children = item.getChildren();
					for (final TreeItem child : children) {
						highlightModel.getEditor().addEntity(child.getName());
						highlightModel.getEditor().addParent(item.parent.getName(), child.getName());
					}
				}

				panel.highlight(highlightModel);
			}
		};
		addTreeSelectionListener(treeSelectionListener);

	}

	/**
	 * Actions accepted by the drop target, namely copy only. Drag gestures above are recognized as
	 * moves.
	 */
	private int acceptableActions = DnDConstants.ACTION_COPY;

	/**
	 * What is dragged when a drag gesture is made.
	 */
	public void dragGestureRecognized(final DragGestureEvent dragEvent) {
		// Works from the current selection rather than the point where the gesture started.
		final TreePath path = getSelectionModel().getSelectionPath();
		if (path != null) {
			final TreeItem lastPathComponent =
					(TreeItem) path.getLastPathComponent();

		}

	}

	// The following methods are
	// DropTargetListener interface methods.
	public void dragEnter(final DropTargetDragEvent event) {
		System.out.println(event);
	}

	public void dragExit(final DropTargetEvent event) {
		System.out.println(event);
	}

	public void dragOver(final DropTargetDragEvent event) {
	}

	public void drop(final DropTargetDropEvent dtde) {
		System.out.println("DROP");

		final Transferable transferable = dtde.getTransferable();
		System.out.println(transferable);
		try {
			// The transfer data is cast to Entity. A missing flavor or a failed cast lands in the
			// catch below, which prints the trace and does not confirm the drop.
			final Entity entity =
				(Entity) transferable.getTransferData(DataFlavor.stringFlavor);
			final Point loc = dtde.getLocation();
			final TreePath destinationPath =
					getPathForLocation(loc.x, loc.y);

			if (destinationPath != null) {

				final Entity parentElement = getEntityFromPath(destinationPath);
				final Method relationMethod = getMethodFromPath(destinationPath);

				// dropComplete(true) is sent only when both an entity and a method resolve from
				// the row under the drop point.
				if (parentElement != null && relationMethod != null) {
					dtde.dropComplete(true);
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
		System.out.println("END OF DROP\n");
	}

	public Method getMethodFromPath(final TreePath path) {
		return null;
	}

	public Entity getEntityFromPath(final TreePath path) {
		return null;
	}

	/**
	 * Debug helper: prints the node and then each direct child on its own line, using their
	 * toString.
	 */
	public void printNodeContents(final TreeNode parent) {
		System.out.println("Node is " + parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			System.out.println(parent.getChildAt(i));
		}
	}

	public void dropActionChanged(final DropTargetDragEvent event) {
		System.out.println(event);
	}

	/**
	 * Sets the analyze model shown by the tree.
	 *
	 * @param analyzeModel the source analyze model
	 */
	public void updateAnalyzeModel(final AnalyzeModel analyzeModel) {
		// atm is set in the constructor, so it is always present once construction has finished.
		if (atm == null) {
			return;
		}

		this.analyzemodel = analyzeModel;
		// The tree model installs the new model, builds a new root and fires a structure change
		// from it, so the whole view reloads.
		atm.setAnalyzeModel(analyzeModel);
	}

	/**
	 * Used to set the structure panel after the GUI has already been
	 * built.
	 */
	public void setStructurePanel(final DotPanel panel) {
		// Later selections highlight in this panel. Passing null turns highlighting off again.
		this.panel = panel;
	}
}

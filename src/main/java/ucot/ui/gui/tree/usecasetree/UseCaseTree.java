package ucot.ui.gui.tree.usecasetree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ucot.core.ControlInterface;
import ucot.input.UseCase;
import ucot.input.UseCaseCollection;
import ucot.input.UseCaseStep;
import ucot.ui.UseCasePanelInterface;
import ucot.ui.gui.AddToModelWithDialog;
import ucot.ui.gui.DotPanel;

/**
 * Tree of the loaded use cases: a node per file they were read from, its use cases under it, and
 * under a use case the sub use cases its steps point to. It is built anew whenever the use case
 * collection changes.
 */
public class UseCaseTree extends JTree implements Observer {

	private UseCaseCollection collection;
	private ControlInterface core;
	private UseCasePanelInterface useCasePanel = null;
	private DotPanel dotPanel = null;

	public UseCaseTree(final UseCaseCollection collection, final ControlInterface core) {
		this.collection = collection;
		this.core = core;
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(final TreeSelectionEvent e) {
				showUseCase(getSelectedUseCase());
			}
		});
		// A right click on a use case offers to add it to the analyze model.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				final TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null || e.getButton() != MouseEvent.BUTTON3) {
					return;
				}
				setSelectionPath(path);
				final UseCase useCase = getSelectedUseCase();
				if (useCase == null) {
					return;
				}
				final JPopupMenu menu = new JPopupMenu();
				final JMenuItem add = new JMenuItem("Add to model");
				final JMenuItem addWith = new JMenuItem("Add to model with...");
				final ActionListener adder = new ActionListener() {
					public void actionPerformed(final ActionEvent event) {
						try {
							if (event.getSource() == add) {
								core.addToAnalyzeModel(useCase);
							} else if (AddToModelWithDialog.showDialog(core)) {
								core.addToAnalyzeModel(useCase, AddToModelWithDialog.getParser(),
									AddToModelWithDialog.getHeuristic());
							}
						} catch (final Exception ex) {
							ex.printStackTrace();
						}
						showUseCase(useCase);
					}
				};
				add.addActionListener(adder);
				addWith.addActionListener(adder);
				menu.add(add);
				menu.add(addWith);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		collection.addObserver(this);
		update(collection, null);
	}

	/**
	 * Builds the tree again from the use case collection.
	 */
	public void update(final Observable o, final Object arg) {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Use cases");
		for (final URL url : collection.getURLs()) {
			final DefaultMutableTreeNode file = new DefaultMutableTreeNode(url);
			for (final UseCase useCase : collection.getUseCasesFromURL(url)) {
				file.add(createNode(useCase));
			}
			root.add(file);
		}
		setModel(new DefaultTreeModel(root));
		for (int i = 0; i < getRowCount(); i++) {
			expandRow(i);
		}
	}

	private DefaultMutableTreeNode createNode(final UseCase useCase) {
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(useCase);
		for (final UseCaseStep step : useCase) {
			if (step.getSubUseCase() != null) {
				node.add(createNode(step.getSubUseCase()));
			}
		}
		return node;
	}

	private UseCase getSelectedUseCase() {
		final TreePath path = getSelectionPath();
		if (path == null) {
			return null;
		}
		final Object selected = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return selected instanceof UseCase ? (UseCase) selected : null;
	}

	/**
	 * Shows the use case in the panel and highlights its part of the model, if it is analyzed;
	 * with no use case the panel is cleared.
	 */
	private void showUseCase(final UseCase useCase) {
		if (useCasePanel != null) {
			if (useCase == null) {
				useCasePanel.Clear();
			} else {
				useCasePanel.showUseCase(useCase);
			}
		}
		if (dotPanel != null && useCase != null) {
			dotPanel.highlight(useCase.isUseCaseAnalyzed() ? useCase.getAnalyzeModel() : null);
		}
	}

	/**
	 * Use cases are shown by their names.
	 */
	public String convertValueToText(final Object value, final boolean selected, final boolean expanded,
		final boolean leaf, final int row, final boolean hasFocus) {
		final Object object = ((DefaultMutableTreeNode) value).getUserObject();
		if (object instanceof UseCase) {
			return ((UseCase) object).getName();
		}
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}

	public void setUseCasePanel(final UseCasePanelInterface useCasePanel) {
		this.useCasePanel = useCasePanel;
	}

	public void setDotPanel(final DotPanel dotPanel) {
		this.dotPanel = dotPanel;
	}
}

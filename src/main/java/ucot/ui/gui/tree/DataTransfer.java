/*
 * A Transferable that wraps one object for drag and drop. It advertises no flavors and supports
 * none, yet returns the wrapped object for any flavor it is asked for.
 */
package ucot.ui.gui.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DataTransfer implements Transferable {

	Object node;

	public DataTransfer(final Object node) {
		super();
		this.node = node;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return null;
	}

	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return false;
	}

	public Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// The flavor argument is not checked; the same object is returned every time.
		return node;
	}

}

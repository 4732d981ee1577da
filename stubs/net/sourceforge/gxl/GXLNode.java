/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

public class GXLNode extends GXLElement {
    public GXLNode(String id) {
        super("node");
        setID(id);
    }

    public void setID(String id) {
        setAttribute("id", id);
    }
}

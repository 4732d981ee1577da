/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

public class GXLGraph extends GXLElement {
    public GXLGraph(String id) {
        super("graph");
        setAttribute("id", id);
    }
}

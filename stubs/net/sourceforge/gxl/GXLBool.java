/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

public class GXLBool extends GXLElement {
    public GXLBool(boolean value) {
        super("bool");
        setText(Boolean.toString(value));
    }
}

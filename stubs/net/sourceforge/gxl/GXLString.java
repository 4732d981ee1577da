/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

public class GXLString extends GXLElement {
    public GXLString(String value) {
        super("string");
        setText(value);
    }
}

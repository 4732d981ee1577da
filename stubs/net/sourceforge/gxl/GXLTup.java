/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

/**
 * A tuple of values; add appends the next one.
 */
public class GXLTup extends GXLElement {
    public GXLTup() {
        super("tup");
    }
}

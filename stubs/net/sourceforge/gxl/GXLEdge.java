/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An edge between two nodes, written with their ids as they are when the document is written.
 */
public class GXLEdge extends GXLElement {
    private final GXLNode from;
    private final GXLNode to;

    public GXLEdge(GXLNode from, GXLNode to) {
        super("edge");
        this.from = from;
        this.to = to;
    }

    public void setAttr(String name, GXLElement value) {
        GXLElement attr = new GXLElement("attr");
        attr.setAttribute("name", name);
        attr.add(value);
        add(attr);
    }

    Element toDom(Document document) {
        setAttribute("from", from.getAttribute("id"));
        setAttribute("to", to.getAttribute("id"));
        return super.toDom(document);
    }
}

/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of a GXL document: a tag with attributes, child elements and text.
 */
public class GXLElement {
    private final String tag;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<GXLElement> children = new ArrayList<GXLElement>();
    private String text;

    GXLElement(String tag) {
        this.tag = tag;
    }

    void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    String getAttribute(String name) {
        return attributes.get(name);
    }

    void setText(String text) {
        this.text = text;
    }

    public void add(GXLElement child) {
        children.add(child);
    }

    Element toDom(Document document) {
        Element element = document.createElement(tag);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            element.setAttribute(attribute.getKey(), attribute.getValue());
        }
        if (text != null) {
            element.setTextContent(text);
        }
        for (GXLElement child : children) {
            element.appendChild(child.toDom(document));
        }
        return element;
    }
}

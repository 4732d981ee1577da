/*
 * Stand-in for the GXL library (net.sourceforge.gxl), which no package registry serves: only the
 * members that ucot.output.GXLOutput calls, writing a plain GXL XML file.
 */
package net.sourceforge.gxl;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * A GXL document; its document element is the gxl root that the graphs are added to.
 */
public class GXLDocument {
    private final GXLElement root = new GXLElement("gxl");

    public GXLElement getDocumentElement() {
        return root;
    }

    public void write(File file) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(root.toDom(document));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

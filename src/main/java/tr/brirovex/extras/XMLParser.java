package tr.brirovex.extras;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads XML text into a DOM document and the text of an element's child by tag name.
 */
public class XMLParser {

    /** The parsed document, or null when the text is not well-formed XML. */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The text of the first child element of item named str, or "". */
    public String getValue(Element item, String str) {
        NodeList list = item.getElementsByTagName(str);
        if (list.getLength() == 0) return "";
        StringBuilder text = new StringBuilder();
        for (Node child = list.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }
}

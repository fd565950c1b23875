// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only the members
// GetDataFromSVC calls, doing a real SOAP 1.1 exchange.
package org.ksoap2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A SOAP 1.1 envelope: writes bodyOut inside soap:Envelope/soap:Body and reads the reply's body.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public String write() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + writeBody() + "</soap:Body></soap:Envelope>";
    }

    protected String writeBody() {
        return "";
    }

    /**
     * Hands the first element inside soap:Body to parseBody; a soap:Fault there is thrown as an
     * IOException with its faultstring.
     */
    public void parse(InputStream in) throws IOException {
        Element first;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
            first = bodies.getLength() == 0 ? null : firstChildElement((Element) bodies.item(0));
        } catch (Exception e) {
            throw new IOException("Not a SOAP reply: " + e);
        }
        if (first != null && ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            NodeList faultString = first.getElementsByTagName("faultstring");
            throw new IOException("SOAP fault: " + (faultString.getLength() == 0 ? "" : faultString.item(0).getTextContent()));
        }
        parseBody(first);
    }

    protected void parseBody(Element first) {
        bodyIn = first;
    }

    public static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }
}

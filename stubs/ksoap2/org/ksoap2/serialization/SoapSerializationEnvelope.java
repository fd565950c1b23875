// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only the members
// GetDataFromSVC calls, doing a real SOAP 1.1 exchange.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

/**
 * Writes the SoapObject in the .NET form (the only one written; dotNet is kept for callers): the
 * method element with its namespace as default xmlns and one child element per property, in
 * order. The response is the text of the first child of the reply's method element, as in
 * <EDResponse><EDResult>text</EDResult></EDResponse>.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The reply's SoapPrimitive, or null when the reply's method element has no child.
     */
    public Object getResponse() {
        return bodyIn;
    }

    @Override
    protected String writeBody() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(call.name).append(" xmlns=\"").append(escape(call.namespace).replace("\"", "&quot;")).append("\">");
        for (int i = 0; i < call.propertyNames.size(); i++) {
            String name = call.propertyNames.get(i);
            sb.append("<").append(name).append(">").append(escape(String.valueOf(call.propertyValues.get(i))))
                    .append("</").append(name).append(">");
        }
        sb.append("</").append(call.name).append(">");
        return sb.toString();
    }

    @Override
    protected void parseBody(Element first) {
        Element result = first == null ? null : firstChildElement(first);
        bodyIn = result == null ? null : new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

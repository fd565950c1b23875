// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only the members
// GetDataFromSVC calls, doing a real SOAP 1.1 exchange.
package org.ksoap2.serialization;

/**
 * A text value of the reply; toString gives the text.
 */
public class SoapPrimitive {

    final String namespace;
    final String name;
    final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

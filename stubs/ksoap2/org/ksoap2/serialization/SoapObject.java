// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only the members
// GetDataFromSVC calls, doing a real SOAP 1.1 exchange.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A method call: its namespace and name, and named properties in the order added.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final ArrayList<String> propertyNames = new ArrayList<>();
    final ArrayList<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }
}

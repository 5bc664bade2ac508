// Stand-in for IBM WebSphere's com.ibm.websphere.management.configservice.ConfigServiceHelper: works with the
// ObjectNames of config objects and with the AttributeLists their attributes come in.
package com.ibm.websphere.management.configservice;

import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper {

    static final String ID = "_Websphere_Config_Data_Id";
    static final String TYPE = "_Websphere_Config_Data_Type";
    static final String NAME = "_Websphere_Config_Data_Display_Name";
    static final String DOMAIN = "Websphere";

    public static Object getAttributeValue(AttributeList list, String name) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            Attribute a = (Attribute) i.next();
            if (a.getName().equals(name))
                return a.getValue();
        }
        return null;
    }

    /** Sets (replaces or adds) an attribute of the list. */
    public static void setAttributeValue(AttributeList list, String name, Object value) {
        for (int i = 0; i < list.size(); i++)
            if (((Attribute) list.get(i)).getName().equals(name)) {
                list.set(i, new Attribute(name, value));
                return;
            }
        list.add(new Attribute(name, value));
    }

    /** A pattern for config objects of a type. */
    public static ObjectName createObjectName(ConfigDataId id, String type) {
        return createObjectName(id, type, null);
    }

    /** A pattern (or name) for config objects of a type, with a display name and id when given. */
    public static ObjectName createObjectName(ConfigDataId id, String type, String name) {
        StringBuffer b = new StringBuffer(DOMAIN).append(':').append(TYPE).append('=').append(type);
        if (name != null)
            b.append(',').append(NAME).append('=').append(value(name));
        if (id != null)
            b.append(',').append(ID).append('=').append(value(id.toString()));
        return objectName(b.toString());
    }

    /** The ObjectName of the config object an AttributeList (as getAttribute returns it) describes. */
    public static ObjectName createObjectName(AttributeList attributes) {
        Object id = getAttributeValue(attributes, ID);
        Object type = getAttributeValue(attributes, TYPE);
        Object name = getAttributeValue(attributes, "name");
        return createObjectName(id == null ? null : new ConfigDataId(id.toString()), (String) type,
                                name == null ? null : name.toString());
    }

    public static String getDisplayName(ObjectName name) {
        String n = name.getKeyProperty(NAME);
        return n != null && n.startsWith("\"") ? ObjectName.unquote(n) : n;
    }

    static String value(String s) {
        return s.matches("[^,=:\"*?\\n]*") ? s : ObjectName.quote(s);
    }

    static ObjectName objectName(String s) {
        try {
            return new ObjectName(s);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}

// Stand-in for BEA WebLogic's weblogic.management.WebLogicObjectName: the JMX name of a domain MBean,
// domain:Name=name,Type=type[,ParentType=parentName].
package weblogic.management;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class WebLogicObjectName extends ObjectName {

    public WebLogicObjectName(String name, String type, String domain) throws MalformedObjectNameException {
        this(name, type, domain, null);
    }

    public WebLogicObjectName(String name, String type, String domain, WebLogicObjectName parent)
        throws MalformedObjectNameException {
        super(domain + ":Name=" + quoteIfNeeded(name) + ",Type=" + type
              + (parent == null ? "" : "," + parent.getKeyProperty("Type") + "=" + parent.getKeyProperty("Name")));
    }

    private static String quoteIfNeeded(String value) {
        return value.matches("[^,=:\"*?\\n]*") ? value : ObjectName.quote(value);
    }

    /** The MBean's own name (the Name key). */
    public String getName() {
        String n = getKeyProperty("Name");
        return n != null && n.startsWith("\"") ? ObjectName.unquote(n) : n;
    }

    public String getType() {
        return getKeyProperty("Type");
    }
}

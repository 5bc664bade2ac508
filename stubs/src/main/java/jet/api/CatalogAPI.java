// Stand-in for JReport's jet.api.CatalogAPI: a report catalog (its queries, user data sources and parameters), kept as a
// properties file (queries and user data sources by name, parameters with prompt, type and default value).
package jet.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class CatalogAPI {

    /** Handle kinds: getHandle(name, 11 or 15) looks up a parameter, other types a data source. */
    private static final String PARAMETER = "Parameter:";
    private static final String UDS = "UDS:";

    private final Properties data = new Properties();
    private File file;

    /** Opens the catalog at dir/name; a catalog that does not exist yet starts empty. */
    CatalogAPI(String dir, String name) throws IOException {
        file = new File(dir, name);
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                data.load(in);
            } finally {
                in.close();
            }
        }
    }

    private String[] names(String prefix) {
        TreeSet names = new TreeSet();
        for (Iterator i = data.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(prefix)) {
                String rest = key.substring(prefix.length());
                int dot = rest.indexOf('.');
                names.add(dot < 0 ? rest : rest.substring(0, dot));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    private void removeAll(String prefix) {
        for (Iterator i = new ArrayList(data.keySet()).iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(prefix))
                data.remove(key);
        }
    }

    /** The queries a report can be built on: the catalog's queries and its user data sources. */
    public String[] getQueries() {
        TreeSet all = new TreeSet();
        String[] q = names("query.");
        String[] u = names("uds.");
        for (int i = 0; i < q.length; i++)
            all.add(q[i]);
        for (int i = 0; i < u.length; i++)
            all.add(u[i]);
        return (String[]) all.toArray(new String[all.size()]);
    }

    boolean hasQuery(String name) {
        return data.containsKey("query." + name) || data.containsKey("uds." + name + ".class");
    }

    public String[] getUDSs() {
        return names("uds.");
    }

    /** Adds a user data source (class, parameter list, columns); its handle, or null if the name is taken. */
    public String insert(String udsName, String className, String parameterList, UDSColumnInfo columns) {
        if (data.containsKey("uds." + udsName + ".class"))
            return null;
        data.setProperty("uds." + udsName + ".class", className);
        data.setProperty("uds." + udsName + ".parameters", parameterList);
        String[] cols = columns.getNames();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < cols.length; i++)
            b.append(i == 0 ? "" : ",").append(cols[i]);
        data.setProperty("uds." + udsName + ".columns", b.toString());
        return UDS + udsName;
    }

    /** The qualified names of a user data source's columns (udsName.column), in column order. */
    public String[] getUDSColumnsMap(String udsName) {
        String cols = data.getProperty("uds." + udsName + ".columns");
        if (cols == null)
            return new String[0];
        String[] names = cols.length() == 0 ? new String[0] : cols.split(",");
        for (int i = 0; i < names.length; i++)
            names[i] = udsName + "." + names[i];
        return names;
    }

    /** Adds a parameter; its handle. */
    public String insert(String name, String prompt, String description, String type, String defaultValue) {
        data.setProperty("parameter." + name + ".prompt", prompt);
        data.setProperty("parameter." + name + ".description", description);
        data.setProperty("parameter." + name + ".type", type);
        data.setProperty("parameter." + name + ".default", defaultValue);
        return PARAMETER + name;
    }

    public String[] getParameter() {
        return names("parameter.");
    }

    public String getHandle(String name, int type) {
        if (type == 11 || type == 15)
            return data.containsKey("parameter." + name + ".type") ? PARAMETER + name : null;
        return data.containsKey("uds." + name + ".class") ? UDS + name : null;
    }

    public ParameterInfo getParameterInfo(String handle) {
        if (handle == null || !handle.startsWith(PARAMETER))
            return null;
        String p = "parameter." + handle.substring(PARAMETER.length()) + ".";
        String def = data.getProperty(p + "default", "");
        return new ParameterInfo(handle.substring(PARAMETER.length()), data.getProperty(p + "type"),
                                 data.getProperty(p + "prompt", ""),
                                 def.length() == 0 ? new String[0] : new String[] {def},
                                 data.getProperty(p + "low"), data.getProperty(p + "high"));
    }

    public void delete(String handle) {
        if (handle.startsWith(PARAMETER))
            removeAll("parameter." + handle.substring(PARAMETER.length()) + ".");
        else if (handle.startsWith(UDS))
            removeAll("uds." + handle.substring(UDS.length()) + ".");
    }

    public boolean save() {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                data.store(out, "report catalog");
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean saveAs(String dir, String name) {
        file = new File(dir, name);
        return save();
    }
}

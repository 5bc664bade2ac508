// Stand-in for JReport's jet.api.Designer: the report designer API. It opens a catalog, builds reports out of objects
// reached by handles (panels, groups, labels, fields, lines, boxes: the object types are JReport's numbers),
// sets their properties, and on exit() writes each report it created to the catalog's folder as a properties
// file listing every object with its type, parent and properties.
package jet.api;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Designer {

    /** Object types of the report tree that create() and group inserts make. */
    private static final int GROUP = 1, TITLE = 3, REPORT_HEADER = 4, REPORT_FOOTER = 5,
        GROUP_HEADER = 7, GROUP_FOOTER = 8, DETAIL = 9;

    private final String dir;
    private CatalogAPI catalog;
    private String error;
    private PrintWriter log;
    private String user;
    /** handle -> report object; a handle is the path of names from the report down. */
    private final Map objects = new LinkedHashMap();
    /** Reports created in this session: report handle -> file. */
    private final Map reports = new LinkedHashMap();

    private static class ReportObject {
        final int type;
        final String parent;
        final Map properties = new LinkedHashMap();

        ReportObject(int type, String parent) {
            this.type = type;
            this.parent = parent;
        }
    }

    public Designer(String currentDir, String catalogName) {
        this.dir = currentDir;
        try {
            catalog = new CatalogAPI(currentDir, catalogName);
        } catch (IOException e) {
            error = "cannot open catalog " + catalogName + ": " + e.getMessage();
        }
    }

    public void setLog(OutputStream out, String encoding) throws IOException {
        log = new PrintWriter(new OutputStreamWriter(out, encoding), true);
    }

    public void setUserInfo(String user, String key) {
        this.user = user;
        log("user " + user);
    }

    private void log(String s) {
        if (log != null)
            log.println(s);
    }

    private String fail(String message) {
        error = message;
        log(message);
        return null;
    }

    public String getError() {
        return error;
    }

    /** The open catalog, or null if it could not be opened (getError says why). */
    public CatalogAPI getCatalogAPI() {
        return catalog;
    }

    private String add(String parent, int type, String name) {
        String handle = parent == null ? name : parent + "." + name;
        if (objects.containsKey(handle))
            return fail("an object named " + name + " is already in " + parent);
        objects.put(handle, new ReportObject(type, parent));
        log("insert " + handle + " type " + type);
        return handle;
    }

    /** A new report on a query or user data source of the catalog: title, report header/footer and one group. */
    public String create(String reportName, String queryName) {
        if (catalog == null)
            return fail("no catalog is open");
        if (!catalog.hasQuery(queryName))
            return fail("the catalog has no query " + queryName);
        String report = add(null, 0, reportName);
        if (report == null)
            return null;
        ((ReportObject) objects.get(report)).properties.put("Query", queryName);
        reports.put(report, new File(dir, reportName.indexOf('.') < 0 ? reportName + ".cls" : reportName));
        add(report, TITLE, "Title");
        add(report, REPORT_HEADER, "ReportHeader");
        add(report, REPORT_FOOTER, "ReportFooter");
        String group = add(report, GROUP, "Group");
        add(group, GROUP_HEADER, "PageHeader");
        add(group, GROUP_FOOTER, "PageFooter");
        add(group, DETAIL, "Detail");
        return report;
    }

    public String insert(String parent, int type, String name) {
        if (!objects.containsKey(parent))
            return fail("no object " + parent);
        return add(parent, type, name);
    }

    /** Inserts an object bound to a column or parameter (a field). */
    public String insert(String parent, int type, String name, String column) {
        String handle = insert(parent, type, name);
        if (handle != null)
            ((ReportObject) objects.get(handle)).properties.put("Column", column);
        return handle;
    }

    /** Inserts a group on groupInfo's column, with its own header and footer. */
    public String insert(String parent, String groupName, GroupInfo groupInfo) {
        String group = insert(parent, GROUP, groupName);
        if (group == null)
            return null;
        Map p = ((ReportObject) objects.get(group)).properties;
        p.put("GroupBy", groupInfo.column);
        p.put("GroupOption", String.valueOf(groupInfo.option));
        for (int i = 0; i < groupInfo.sorts.size(); i++) {
            SortInfo s = (SortInfo) groupInfo.sorts.get(i);
            p.put("SortBy" + i, s.column + (s.order == 0 ? " ascending" : " descending"));
        }
        add(group, GROUP_HEADER, groupName + "Header");
        add(group, GROUP_FOOTER, groupName + "Footer");
        return group;
    }

    /** The handles of the children of handle that have the given type. */
    public String[] getHandles(String handle, int type) {
        List found = new ArrayList();
        for (Iterator i = objects.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            ReportObject o = (ReportObject) e.getValue();
            if (handle.equals(o.parent) && o.type == type)
                found.add(e.getKey());
        }
        return (String[]) found.toArray(new String[found.size()]);
    }

    private boolean put(String handle, String property, String value) {
        ReportObject o = (ReportObject) objects.get(handle);
        if (o == null) {
            fail("no object " + handle);
            return false;
        }
        o.properties.put(property, value);
        return true;
    }

    public boolean set(String handle, String property, String value) {
        return put(handle, property, value);
    }

    public boolean set(String handle, String property, int value) {
        return put(handle, property, String.valueOf(value));
    }

    public boolean set(String handle, String property, float value) {
        return put(handle, property, String.valueOf(value));
    }

    public boolean set(String handle, String property, boolean value) {
        return put(handle, property, String.valueOf(value));
    }

    public boolean set(String handle, String property, Color value) {
        return put(handle, property, "0x" + Integer.toHexString(value.getRGB() & 0xffffff));
    }

    /** Makes a property of handle refer to another object (e.g. a line attached to a panel). */
    public boolean setReference(String handle, String property, String target) {
        if (!objects.containsKey(target)) {
            fail("no object " + target);
            return false;
        }
        return put(handle, property, target);
    }

    /** Ends the session: writes the reports created in it. */
    public void exit() {
        for (Iterator r = reports.entrySet().iterator(); r.hasNext(); ) {
            Map.Entry e = (Map.Entry) r.next();
            String report = (String) e.getKey();
            Properties out = new Properties();
            for (Iterator i = objects.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry oe = (Map.Entry) i.next();
                String h = (String) oe.getKey();
                if (!h.equals(report) && !h.startsWith(report + "."))
                    continue;
                ReportObject o = (ReportObject) oe.getValue();
                out.setProperty(h + ".type", String.valueOf(o.type));
                for (Iterator p = o.properties.entrySet().iterator(); p.hasNext(); ) {
                    Map.Entry pe = (Map.Entry) p.next();
                    out.setProperty(h + "." + pe.getKey(), (String) pe.getValue());
                }
            }
            try {
                OutputStream os = new FileOutputStream((File) e.getValue());
                try {
                    out.store(os, "report " + report + (user == null ? "" : " by " + user));
                } finally {
                    os.close();
                }
            } catch (IOException ex) {
                fail("cannot write report " + report + ": " + ex.getMessage());
            }
        }
        reports.clear();
        if (log != null)
            log.close();
    }
}

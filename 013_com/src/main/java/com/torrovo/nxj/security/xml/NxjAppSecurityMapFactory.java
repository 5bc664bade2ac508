package com.torrovo.nxj.security.xml;

import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityMapEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Turns an application's security document into the flat security map the runtime reads: one
 * entry per secured resource, in one of the modules of {@link NXJSecurityContextFactory#MODULES}.
 * Resource names:
 * <ul>
 * <li>application: roleList, Add, Find, Update, Delete</li>
 * <li>forms: the form name (who may open it); services: the service name</li>
 * <li>commands: form/container/command, where the interactive commands of a data view are Add,
 *     Find, Update and Delete and the form itself is its own top container</li>
 * <li>reports: report name/Execute, /Read, /Schedule, /Visible (a report without a list takes its
 *     folder's)</li>
 * <li>staticContent: the resource name (a resource without a list takes its folder's)</li>
 * </ul>
 * A role list value "roles:timestamp" is split into the entry's role list and last update.
 */
public class NxjAppSecurityMapFactory {

    private final NxjAppElement app;

    public NxjAppSecurityMapFactory(NxjAppElement app) {
        this.app = app;
    }

    public NxjAppElement getNxjAppElement() {
        return app;
    }

    /**
     * Entries come in a fixed order: application, then classes in document order, then reports,
     * then static content. An element without a role list gives no entry.
     */
    public ArrayList getSecurityMapEntries(String appPackageName) {
        ArrayList entries = new ArrayList();
        // Application entries use fixed resource names rather than element names.
        String module = NXJSecurityContextFactory.MODULE_APPLICATION;
        add(entries, appPackageName, module, "roleList", app.getRoleList());
        add(entries, appPackageName, module, "Add", app.getAddRoleList());
        add(entries, appPackageName, module, "Find", app.getFindRoleList());
        add(entries, appPackageName, module, "Update", app.getUpdateRoleList());
        add(entries, appPackageName, module, "Delete", app.getDeleteRoleList());

        if (app.getClassesElement() != null) {
            for (Iterator it = app.getClassesElement().getChildren().iterator(); it.hasNext();) {
                AbstractElement e = (AbstractElement) it.next();
                // These checks are not exclusive: a form yields a forms entry and, as a container,
                // also heads its own command entries.
                if (e instanceof FormElement) {
                    add(entries, appPackageName, NXJSecurityContextFactory.MODULE_FORMS, e.getName(), ((FormElement) e).getRoleList());
                }
                if (e instanceof ServiceElement) {
                    add(entries, appPackageName, NXJSecurityContextFactory.MODULE_SERVICES, e.getName(), ((ServiceElement) e).getRoleList());
                }
                if (e instanceof ContainerElement) {
                    addCommands(entries, appPackageName, e.getName(), (ContainerElement) e);
                }
            }
        }
        if (app.getReportsElement() != null) {
            addReports(entries, appPackageName, app.getReportsElement(), null);
        }
        if (app.getStaticContentElement() != null) {
            addStaticContent(entries, appPackageName, app.getStaticContentElement(), null);
        }
        return entries;
    }

    private void addCommands(ArrayList entries, String appName, String form, ContainerElement container) {
        // Only the form name and this container's own name make up the prefix. For the form itself
        // the container is the form, giving Orders/Orders/Add; a container nested anywhere below
        // it gives Orders/Lines/Save, never Orders/Header/Lines/Save.
        String prefix = form + "/" + container.getName() + "/";
        String module = NXJSecurityContextFactory.MODULE_COMMANDS;
        if (container instanceof DataViewElement) {
            DataViewElement dv = (DataViewElement) container;
            add(entries, appName, module, prefix + "Add", dv.getAddRoleList());
            add(entries, appName, module, prefix + "Find", dv.getFindRoleList());
            add(entries, appName, module, prefix + "Update", dv.getUpdateRoleList());
            add(entries, appName, module, prefix + "Delete", dv.getDeleteRoleList());
        }
        for (Iterator it = container.getChildren().iterator(); it.hasNext();) {
            AbstractElement child = (AbstractElement) it.next();
            if (child instanceof CommandElement) {
                add(entries, appName, module, prefix + child.getName(), ((CommandElement) child).getRoleList());
            }
            else if (child instanceof ContainerElement) {
                // Nested containers keep the form name, not the parent container's name.
                addCommands(entries, appName, form, (ContainerElement) child);
            }
        }
    }

    private void addReports(ArrayList entries, String appName, AbstractElement parent, String folderRoleList) {
        String module = NXJSecurityContextFactory.MODULE_REPORTS;
        for (Iterator it = parent.getChildren().iterator(); it.hasNext();) {
            AbstractElement child = (AbstractElement) it.next();
            if (child instanceof FolderElement) {
                String list = ((FolderElement) child).getRoleList();
                // A folder's own list replaces the inherited one for everything beneath it;
                // without one, the inherited list passes down unchanged.
                addReports(entries, appName, child, list != null ? list : folderRoleList);
            }
            else if (child instanceof ReportElement) {
                ReportElement r = (ReportElement) child;
                // Each of the four rights falls back to the folder list on its own, so a report
                // may set Execute and take Read from its folder.
                add(entries, appName, module, r.getName() + "/Execute", or(r.getExecuteRoleList(), folderRoleList));
                add(entries, appName, module, r.getName() + "/Read", or(r.getReadRoleList(), folderRoleList));
                add(entries, appName, module, r.getName() + "/Schedule", or(r.getScheduleRoleList(), folderRoleList));
                add(entries, appName, module, r.getName() + "/Visible", or(r.getVisibleRoleList(), folderRoleList));
            }
        }
    }

    private void addStaticContent(ArrayList entries, String appName, AbstractElement parent, String folderRoleList) {
        for (Iterator it = parent.getChildren().iterator(); it.hasNext();) {
            AbstractElement child = (AbstractElement) it.next();
            if (child instanceof FolderElement) {
                String list = ((FolderElement) child).getRoleList();
                addStaticContent(entries, appName, child, list != null ? list : folderRoleList);
            }
            else if (child instanceof ResourceElement) {
                add(entries, appName, NXJSecurityContextFactory.MODULE_STATIC_CONTENT, child.getName(),
                    or(((ResourceElement) child).getRoleList(), folderRoleList));
            }
        }
    }

    private static String or(String a, String b) {
        return a != null ? a : b;
    }

    private static void add(ArrayList entries, String appName, String module, String resource, String value) {
        // A null list means no entry at all, not an entry with no roles.
        if (value == null) {
            return;
        }
        NXJSecurityMapEntry entry = new NXJSecurityMapEntry();
        entry.appPackageName = appName;
        entry.moduleName = module;
        entry.resourceName = resource;
        // The last colon splits off the timestamp, e.g. "admin;clerk:42" gives role list
        // "admin;clerk" and last update 42.
        int p = value.lastIndexOf(':');
        if (p >= 0) {
            entry.roleList = value.substring(0, p);
            try {
                entry.lastUpdate = Long.parseLong(value.substring(p + 1).trim());
            }
            catch (NumberFormatException e) {
                // A tail that is not a number keeps the whole value, colon included, as the role
                // list (e.g. "a:b"), and lastUpdate is not set here.
                entry.roleList = value;
            }
        }
        else {
            entry.roleList = value;
        }
        entries.add(entry);
    }

    /** Writes one properties file per module (resource name = role list) into the directory. */
    public void writeSecurityMaps(File dir) throws IOException {
        String[] modules = NXJSecurityContextFactory.MODULES;
        // No package name is passed, so the entries carry null for it; only resource names and
        // role lists are written out.
        ArrayList entries = getSecurityMapEntries(null);
        for (int i = 0; i < modules.length; i++) {
            // Within one module, entries with the same resource name overwrite each other and the
            // last one wins; timestamps are not written.
            Properties p = new Properties();
            for (Iterator it = entries.iterator(); it.hasNext();) {
                NXJSecurityMapEntry e = (NXJSecurityMapEntry) it.next();
                if (modules[i].equals(e.moduleName)) {
                    p.setProperty(e.resourceName, e.roleList);
                }
            }
            // One file per module, named after the module; a module with no entries still gets a
            // file, and an existing file is overwritten.
            OutputStream out = new FileOutputStream(new File(dir, modules[i] + ".properties"));
            try {
                p.store(out, "security map: " + modules[i]);
            }
            finally {
                out.close();
            }
        }
    }
}

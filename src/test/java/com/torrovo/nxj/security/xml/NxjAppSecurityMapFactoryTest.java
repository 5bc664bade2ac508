package com.torrovo.nxj.security.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrovo.nxj.security.NXJSecurityMapEntry;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/**
 * The runtime security document the IDE writes becomes the security map the runtime reads:
 * role lists with their time stamps, commands by form and container, and reports without a list
 * of their own taking their folder's.
 */
public class NxjAppSecurityMapFactoryTest {

    /**
     * Entries are keyed by "module|resource", and for a duplicate key the last entry wins.
     */
    private static HashMap map(ArrayList entries) {
        HashMap m = new HashMap();
        for (int i = 0; i < entries.size(); i++) {
            NXJSecurityMapEntry e = (NXJSecurityMapEntry) entries.get(i);
            m.put(e.moduleName + "|" + e.resourceName, e);
        }
        return m;
    }

    @Test
    public void documentWrittenByTheIdeGivesTheRuntimeMap() throws Exception {
        NxjAppElement app = new NxjAppElement();
        ClassesElement classes = new ClassesElement();
        ReportsElement reports = new ReportsElement();
        app.setClassesElement(classes);
        app.setReportsElement(reports);
        app.setStaticContentElement(new StaticContentElement());
        // The part after ':' becomes the entry's lastUpdate: "Sales;Admin:1700" gives the roles
        // "Sales;Admin" and 1700.
        app.setRoleList("Sales;Admin:1700");
        FormElement form = new FormElement("Orders");
        form.setRoleList("Sales:1701");
        // The add list becomes the command entry Orders/Orders/Add.
        form.setAddRoleList("Admin:1702");
        CommandElement approve = new CommandElement("approve");
        approve.setRoleList("Admin:1703");
        form.addCommand(approve);
        classes.addForm(form);
        FolderElement top = new FolderElement("Reports");
        top.setRoleList("Sales:1704");
        // Monthly has no list of its own, so its Read entry takes the folder's roles and time
        // stamp: Sales, 1704.
        top.addReport(new ReportElement("Monthly"));
        reports.addFolder(top);

        StringWriter xml = new StringWriter();
        app.emitElement(xml);
        StringBuilder errors = new StringBuilder();
        HashMap m = map(NxjAppSecurityDocument.getNxjAppSecurityMapFactory(new StringReader(xml.toString()), errors)
                            .getSecurityMapEntries("shop"));
        // Any parse problem is appended to errors, and none is expected.
        assertEquals("", errors.toString());

        NXJSecurityMapEntry app0 = (NXJSecurityMapEntry) m.get("application|roleList");
        assertEquals("Sales;Admin", app0.roleList);
        assertEquals(1700L, app0.lastUpdate);
        assertEquals("shop", app0.appPackageName);
        assertEquals("Sales", ((NXJSecurityMapEntry) m.get("forms|Orders")).roleList);
        assertEquals("Admin", ((NXJSecurityMapEntry) m.get("commands|Orders/Orders/Add")).roleList);
        assertEquals("Admin", ((NXJSecurityMapEntry) m.get("commands|Orders/Orders/approve")).roleList);
        // No delete list is set, so no Delete entry is expected.
        assertNull(m.get("commands|Orders/Orders/Delete"));
        NXJSecurityMapEntry read = (NXJSecurityMapEntry) m.get("reports|Monthly/Read");
        assertEquals("Sales", read.roleList);
        assertEquals(1704L, read.lastUpdate);
    }
}

package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.security.RoleStampPair;

import java.io.StringWriter;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * J19: the security definitions of a project survive storing and loading, and renaming a role
 * renames it in every role list; a form gets its permissions when the security manager opens, and
 * the roles given it are saved and reopened into the runtime map Push to Server sends.
 */
public class SecurityDatabaseTest {

    @Test
    public void storedRolesAndPermissionsLoadBackRenamed() throws Exception {
        Project project = IdeFixture.newProject("sec");

        SecurityDatabase db = new SecurityDatabase(project);
        db.addRole(project, "Clerk");
        HashMap permissions = new HashMap();
        permissions.put("Add", new RoleStampPair("Clerk;Boss", 5L));
        // The object goes in under a mixed-case name with backslashes, and the lookup below uses
        // lower case and slashes, so this test holds the database to matching object names in that
        // normalized form.
        db.addObject(project, "Classes\\Orders.fx", 0, permissions);
        // The rename comes after the object was added, so it must also rewrite the role list
        // already stored in that object's permission. "Boss" was never added as a role, yet it is
        // kept in the list.
        db.renameRole(project, "Clerk", "Agent");
        db.store();

        // A fresh instance, so everything asserted below comes from what store() wrote and not
        // from memory.
        SecurityDatabase loaded = new SecurityDatabase(project);
        loaded.load();
        assertNull(loaded.getRole(project, "Clerk"));
        assertEquals("Agent", loaded.getRole(project, "Agent").name);
        RoleStampPair add = (RoleStampPair)loaded.getPermissions(project, "classes/orders.fx").get("Add");
        assertEquals("Agent;Boss", add.roleList);
        // The prefix is given with a forward slash and still matches the object stored with a
        // backslash.
        assertEquals(1, loaded.getObjectNamesWithPrefix(project, "Classes/").length);
    }

    @Test
    public void formPermissionsAreSavedReopenedAndPushed() throws Exception {
        final Project project = IdeFixture.newProject("secform");
        final String form = Browser.getSourcePrefix(0) + "/Orders.fx";
        final StringWriter xml = new StringWriter();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NewObjectDialog.createForm(Browser.getSourcePrefix(0) + "/Orders");
                // opening the security manager enters the new form with the permissions of a form
                SecurityManager.resetSecurityDatabase();
                new SecurityManager().dispose();
            }
        });
        // Reads back the permissions the security manager stored for the new form.
        SecurityDatabase db = new SecurityDatabase(project);
        db.load();
        HashMap permissions = db.getPermissions(project, form);
        assertTrue(String.valueOf(permissions), permissions.containsKey("Form") && permissions.containsKey("Add"));
        db.addRole(project, "Clerk");
        // The stamp 7 is what appears after the role in the runtime XML checked below, as
        // "Clerk:7".
        permissions.put("Form", new RoleStampPair("Clerk", 7L));
        db.setPermissions(project, form, permissions);
        db.store();

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // reopened from the file, as Push to Server and a make build the runtime map
                    SecurityManager.resetSecurityDatabase();
                    SecurityManager.buildRuntimeXMLFile(xml);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertTrue(xml.toString(), xml.toString().contains("Clerk:7"));
    }
}

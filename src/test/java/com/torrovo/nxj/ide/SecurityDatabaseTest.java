package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrovo.nxj.security.RoleStampPair;

import java.util.HashMap;

import org.junit.Test;

/**
 * J19: the security definitions of a project survive storing and loading, and renaming a role
 * renames it in every role list.
 */
public class SecurityDatabaseTest {

    @Test
    public void storedRolesAndPermissionsLoadBackRenamed() throws Exception {
        Project project = IdeFixture.newProject("sec");

        SecurityDatabase db = new SecurityDatabase(project);
        db.addRole(project, "Clerk");
        HashMap permissions = new HashMap();
        permissions.put("Add", new RoleStampPair("Clerk;Boss", 5L));
        db.addObject(project, "Classes\\Orders.fx", 0, permissions);
        db.renameRole(project, "Clerk", "Agent");
        db.store();

        SecurityDatabase loaded = new SecurityDatabase(project);
        loaded.load();
        assertNull(loaded.getRole(project, "Clerk"));
        assertEquals("Agent", loaded.getRole(project, "Agent").name);
        RoleStampPair add = (RoleStampPair)loaded.getPermissions(project, "classes/orders.fx").get("Add");
        assertEquals("Agent;Boss", add.roleList);
        assertEquals(1, loaded.getObjectNamesWithPrefix(project, "Classes/").length);
    }
}

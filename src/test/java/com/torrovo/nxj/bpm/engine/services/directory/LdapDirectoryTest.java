package com.torrovo.nxj.bpm.engine.services.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J50 over LDAP: the LDAP directory module (as the directory service makes it from its
 * configuration) looks users and groups up in an LDAP server on this machine.
 */
public class LdapDirectoryTest {

    private static InMemoryDirectoryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // The module reaches this server only through ldap-directory.properties, so the host, port
        // and base DN here have to agree with that file.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 38389, null));
        // With no schema, the entries below are added without schema checking.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
        server.add("dn: uid=carol,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: carol",
            "cn: Carol Clark", "givenName: Carol", "sn: Clark", "mail: carol@localhost", "title: Manager");
        // The member attribute holds carol's full DN, which is what ties her to Staff.
        server.add("dn: cn=Staff,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: Staff",
            "member: uid=carol,ou=people,dc=example,dc=com");
        server.startListening();
    }

    @AfterClass
    public static void stopServer() {
        // true also closes any client connections still open.
        server.shutDown(true);
    }

    @Test
    public void lookUpUserAndGroups() throws Exception {
        LdapDirectoryModule module = new LdapDirectoryModule();
        module.init("com/torrovo/nxj/bpm/engine/services/directory/ldap-directory.properties");
        assertEquals("carol@localhost", module.lookupEmail("carol"));
        assertEquals(Arrays.asList(new String[] { "Staff" }), module.getGroupsForUser("carol"));
        // An unknown uid gives null, not an exception.
        assertNull(module.lookupUser("nobody"));
    }
}

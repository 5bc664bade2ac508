package com.torrovo.nxj.security.provider.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.nxj.security.provider.SecurityProvider;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J35 over LDAP: the LDAP provider made from its configuration file checks users' passwords by
 * binding to a directory (an in-memory one here) and reads their groups from the groups' member
 * attribute.
 */
public class LdapProviderTest {

    private static InMemoryDirectoryServer directory;
    private static SecurityProvider provider;

    @BeforeClass
    public static void setUp() throws Exception {
        // No listener is configured here, so the port used below is read back after
        // startListening.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=org");
        cfg.addAdditionalBindCredentials("cn=admin", "adminpw");
        directory = new InMemoryDirectoryServer(cfg);
        directory.add("dn: dc=example,dc=org", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: ou=people,dc=example,dc=org", "objectClass: organizationalUnit", "ou: people");
        directory.add("dn: ou=groups,dc=example,dc=org", "objectClass: organizationalUnit", "ou: groups");
        directory.add("dn: uid=carol,ou=people,dc=example,dc=org", "objectClass: inetOrgPerson", "uid: carol",
                      "cn: Carol King", "sn: King", "givenName: Carol", "mail: carol@example.org", "userPassword: c4rol");
        directory.add("dn: cn=staff,ou=groups,dc=example,dc=org", "objectClass: groupOfNames", "cn: staff",
                      "member: uid=carol,ou=people,dc=example,dc=org");
        directory.startListening();

        // Each run gets a fresh temporary home, so nothing is left from an earlier run.
        File home = Files.createTempDirectory("ldaphome").toFile();
        // The DTD sits at lib/dtd under the home bound as UNIFY_HOME below.
        File dtd = new File(home, "lib/dtd/ldap-provider-config.dtd");
        dtd.getParentFile().mkdirs();
        try (InputStream in = LdapProviderFactory.class.getResourceAsStream("ldap-provider-config.dtd")) {
            Files.copy(in, dtd.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The configuration names the admin bind, the people base keyed by uid, and groups whose
        // members are listed in "member".
        File config = new File(home, "ldapCustomConfig.xml");
        Files.write(config.toPath(), ("<ldap-config>\n"
            + " <jndi-environment>\n"
            + "  <property name=\"java.naming.factory.initial\">com.sun.jndi.ldap.LdapCtxFactory</property>\n"
            + "  <property name=\"java.naming.provider.url\">ldap://127.0.0.1:" + directory.getListenPort() + "</property>\n"
            + "  <property name=\"java.naming.security.principal\">cn=admin</property>\n"
            + "  <property name=\"java.naming.security.credentials\">adminpw</property>\n"
            + " </jndi-environment>\n"
            + " <user-config base-context=\"ou=people,dc=example,dc=org\" objectclass=\"inetOrgPerson\" name-attr=\"uid\"\n"
            + "   email-attr=\"mail\" first-name-attr=\"givenName\" last-name-attr=\"sn\"/>\n"
            + " <group-config base-context=\"ou=groups,dc=example,dc=org\" objectclass=\"groupOfNames\" name-attr=\"cn\" member-attr=\"member\"/>\n"
            + "</ldap-config>\n").getBytes("UTF-8"));

        // the server's name space: the WebSphere naming of the container stand-in
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        // UNIFY_HOME is bound after the naming factory property is set and before factory.init.
        new InitialContext().rebind("java:comp/env/UNIFY_HOME", home.getPath());
        LdapProviderFactory factory = new LdapProviderFactory();
        // The provider is built from this file, so the directory port must already be in it.
        factory.init(config);
        provider = factory.getInstance();
    }

    @AfterClass
    public static void tearDown() {
        directory.shutDown(true);
    }

    @Test
    public void directoryUserLogsInWithGroupsAndWrongPasswordIsRefused() throws Exception {
        // A wrong password and an unknown user both give null.
        AuthData user = provider.authenticate("carol", "c4rol");
        assertNotNull(user);
        assertNull(provider.authenticate("carol", "wrong"));
        assertNull(provider.authenticate("nobody", "c4rol"));

        // UserName comes from the name attribute uid, mail from the email attribute, and Group is
        // an array of group names.
        HashMap props = provider.getDefaultUserProperties(user);
        assertEquals("carol", props.get("UserName"));
        assertEquals("carol@example.org", props.get("mail"));
        assertArrayEquals(new Object[] { "staff" }, (Object[]) props.get("Group"));
    }
}

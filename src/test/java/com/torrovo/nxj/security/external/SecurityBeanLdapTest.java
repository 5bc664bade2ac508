package com.torrovo.nxj.security.external;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.security.ejb.SecurityContextData;
import com.torrovo.nxj.security.ejb.SecurityLocal;
import com.torrovo.nxj.security.provider.ldap.LdapProviderFactory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J35 over LDAP: the control center's security is set to the LDAP provider (externalSecurity.properties
 * naming LdapProviderFactory and its configuration file), and users log in through the security bean
 * against a directory made here (UnboundID in memory). This class runs in its own JVM, so the bean's
 * one provider factory is the LDAP one.
 */
public class SecurityBeanLdapTest {

    private static InMemoryDirectoryServer directory;
    private static SecurityLocal bean;

    @BeforeClass
    public static void setUp() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=org");
        // Port 0 on loopback takes a free port, which is read back with getListenPort when the
        // provider configuration is written.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        // This is the bind identity that the provider configuration below uses.
        cfg.addAdditionalBindCredentials("cn=admin", "adminpw");
        directory = new InMemoryDirectoryServer(cfg);
        // Entries are added parents first, because each entry's parent must already exist in the
        // directory.
        directory.add("dn: dc=example,dc=org", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: ou=people,dc=example,dc=org", "objectClass: organizationalUnit", "ou: people");
        directory.add("dn: ou=groups,dc=example,dc=org", "objectClass: organizationalUnit", "ou: groups");
        directory.add("dn: uid=carol,ou=people,dc=example,dc=org", "objectClass: inetOrgPerson", "uid: carol",
                      "cn: Carol King", "sn: King", "givenName: Carol", "mail: carol@example.org", "userPassword: c4rol");
        directory.add("dn: cn=staff,ou=groups,dc=example,dc=org", "objectClass: groupOfNames", "cn: staff",
                      "member: uid=carol,ou=people,dc=example,dc=org");
        // Listening must start before getListenPort is read.
        directory.startListening();

        // The host is started first because the data directory comes from it. The configuration
        // files are written before the bean is created.
        ControlCenterHost.start();
        File config = new File(ControlCenterHost.dataDir(), "config");
        // ISO-8859-1 is the encoding java.util.Properties uses for its files.
        Files.write(new File(config, "externalSecurity.properties").toPath(),
            ("nxj.security.provider.factory=com.torrovo.nxj.security.provider.ldap.LdapProviderFactory\n"
             + "nxj.security.provider.config.file=ldapCustomConfig.xml\n").getBytes("ISO-8859-1"));
        // The DTD goes under lib/dtd of the home bound in JNDI as UNIFY_HOME, the same place
        // LdapProviderTest puts it.
        File home = new File((String) new InitialContext().lookup("java:comp/env/UNIFY_HOME"));
        File dtd = new File(home, "lib/dtd/ldap-provider-config.dtd");
        dtd.getParentFile().mkdirs();
        try (InputStream in = LdapProviderFactory.class.getResourceAsStream("ldap-provider-config.dtd")) {
            // REPLACE_EXISTING keeps a rerun over the same home from failing.
            Files.copy(in, dtd.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The provider URL carries the port the directory is actually listening on.
        Files.write(new File(config, "ldapCustomConfig.xml").toPath(), ("<ldap-config>\n"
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
        bean = ControlCenterHost.securityHome().create();
    }

    @AfterClass
    public static void tearDown() {
        // true also closes the connections still open to the directory.
        directory.shutDown(true);
    }

    @Test
    public void directoryUserLogsInWithGroupsAndWrongPasswordIsRefused() throws Exception {
        String cookie = bean.authenticate(null, "carol", "c4rol", Locale.ENGLISH);
        assertNotNull(cookie);
        assertEquals("carol@default", bean.getQualifiedUsername(cookie));

        // The groups come from the member attribute of groupOfNames entries, and the email from
        // the mail attribute.
        SecurityContextData data = bean.getContextData(cookie, "UnifyControlCenter");
        assertArrayEquals(new Object[] { "staff" }, (Object[]) data.getUserProperties().get("Group"));
        assertEquals("carol@example.org", data.getEmail());
        // Extended fields are read by directory attribute name.
        assertEquals("King", bean.getExtendedUserField(cookie, "sn"));

        assertNull(bean.authenticate(null, "carol", "wrong", Locale.ENGLISH));
        assertNull(bean.authenticate(null, "nobody", "c4rol", Locale.ENGLISH));
    }
}

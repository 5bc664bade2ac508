package com.peldetia.msjdbcproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.junit.Test;

/**
 * The SQL Server proxy as Hibernate uses it (hibernate.connection.provider_class), over a Derby
 * data source bound in a small JNDI context.
 */
public class HibernateProviderTest {

    /** JNDI context whose every name is a Derby in-memory data source. */
    public static class DerbyContextFactory implements InitialContextFactory {
        /**
         * Every lookup returns the same data source, whatever the name; all other Context methods
         * return null.
         */
        public Context getInitialContext(Hashtable env) {
            final DataSource ds = (DataSource) proxy(DataSource.class, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    if (m.getName().equals("getConnection")) {
                        // create=true creates the in-memory database on first use; later
                        // connections share it while the JVM runs.
                        return DriverManager.getConnection("jdbc:derby:memory:msproxy;create=true");
                    }
                    // Only getConnection is supported, so any other call on the data source fails
                    // loudly.
                    throw new UnsupportedOperationException(m.getName());
                }
            });
            return (Context) proxy(Context.class, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("lookup")) {
                        return ds;
                    }
                    return null;
                }
            });
        }
    }

    static Object proxy(Class type, InvocationHandler h) {
        // Uses the test's class loader, so the proxy implements the same interface classes the
        // test uses.
        return Proxy.newProxyInstance(HibernateProviderTest.class.getClassLoader(), new Class[] {type}, h);
    }

    @Test
    public void providerHandsOutProxiedConnectionsThatRunStatementsAndCalls() throws Exception {
        Properties props = new Properties();
        // The name is never checked, because the factory returns the Derby source for any name.
        props.setProperty("hibernate.connection.datasource", "java:comp/env/jdbc/NXJCCDS");
        // This sets the initial context factory, so the lookup goes to DerbyContextFactory.
        props.setProperty("hibernate.jndi.class", DerbyContextFactory.class.getName());
        HibernateProvider provider = new HibernateProvider();
        provider.configure(props);
        Connection con = provider.getConnection();
        try {
            assertTrue(con instanceof ConnectionProxy);
            con.createStatement().execute("create table worklist (id int, name varchar(20))");
            PreparedStatement ps = con.prepareStatement("insert into worklist values (?, ?)");
            assertTrue(ps instanceof PreparedStatementProxy);
            assertSame(con, ps.getConnection());
            ps.setInt(1, 7);
            ps.setString(2, "review");
            assertEquals(1, ps.executeUpdate());
            ps.close();

            // A Derby system function that returns NULL for an unknown property exercises an out
            // parameter through the proxy.
            CallableStatement cs = con.prepareCall("{? = call SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(?)}");
            assertTrue(cs instanceof CallableStatementProxy);
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, "derby.no.such.property");
            cs.execute();
            assertEquals(null, cs.getString(1));
            assertTrue(cs.wasNull());
            cs.close();

            ResultSet rs = con.prepareStatement("select name from worklist where id = 7").executeQuery();
            assertTrue(rs.next());
            assertEquals("review", rs.getString(1));
            rs.close();
        } finally {
            // Closed through the provider; isClosed afterwards shows that the close reached the
            // connection.
            provider.closeConnection(con);
        }
        assertTrue(con.isClosed());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/**
 * The Oracle CLOB wrapper driver. Oracle is a host that does not run here: the URL rewriting is
 * followed up to the Oracle driver's connect, and the connection wrapper runs over Derby.
 */
public class JdbcOraWrapperDriverTest {

    @Test
    public void claimsOnlyClobUrlsAndHandsThemToOracleRewritten() throws Exception {
        // Loading the class must register the driver, or getDriver below finds none.
        Class.forName("JdbcOraWrapperDriver");
        Driver driver = DriverManager.getDriver("jdbc:oracle_clob:thin:@localhost:1:orcl");
        assertEquals("JdbcOraWrapperDriver", driver.getClass().getName());
        // Plain Oracle URLs are left to the Oracle driver.
        assertFalse(driver.acceptsURL("jdbc:oracle:thin:@localhost:1:orcl"));
        // A driver returns null from connect for a URL it does not accept, so DriverManager goes
        // on to the other drivers.
        assertNull(driver.connect("jdbc:derby:memory:x;create=true", null));
        try {
            // Nothing listens on port 1: the rewritten URL reaches the Oracle driver's network
            // layer (ORA-12541, no listener), where a URL it did not accept would fail with its
            // "invalid URL" error instead.
            DriverManager.getConnection("jdbc:oracle_clob:thin:@localhost:1:orcl", "u", "p");
            fail("connected to a port nobody listens on");
        } catch (SQLException e) {
            // The message is passed along, so a failure shows which error the Oracle driver gave.
            assertEquals(e.getMessage(), 12541, e.getErrorCode());
        }
    }

    @Test
    public void wrappedConnectionPassesStatementsThroughAndReadsClobColumns() throws Exception {
        Connection derby = DriverManager.getConnection("jdbc:derby:memory:clobwrap;create=true");
        // Wrapped over Derby, which shows that the wrapper passes calls through to any driver's
        // connection.
        Connection con = new JdbcOraWrapperConnection(derby);
        try {
            Statement st = con.createStatement();
            st.execute("create table clob_test (anytext clob, anystring varchar(10))");
            PreparedStatement ps = con.prepareStatement("insert into clob_test values (?, ?)");
            // The wrapper must return itself, not the inner connection, so that later calls stay
            // wrapped.
            assertSame(con, ps.getConnection());
            ps.setString(1, "AAAAAAAAAA");
            ps.setString(2, "BBBBBBBBBB");
            assertEquals(1, ps.executeUpdate());
            ps.close();
            ResultSet rs = st.executeQuery("select anytext, anystring from clob_test");
            assertTrue(rs.next());
            // The CLOB column is read back with getString.
            assertEquals("AAAAAAAAAA", rs.getString("anytext"));
            assertEquals("BBBBBBBBBB", rs.getString(2));
            assertSame(st, rs.getStatement());
            assertFalse(rs.next());
            rs.close();
            st.close();
        } finally {
            con.close();
        }
    }

    @Test
    public void exactly4000CharactersStayAString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4000; i++) {
            sb.append('A');
        }
        // 4000 characters is the limit: up to that many stays a string, one more needs a CLOB, and
        // null never does.
        assertFalse(JdbcOraWrapperUtil.useClob(sb.toString()));
        assertTrue(JdbcOraWrapperUtil.useClob(sb.append('A').toString()));
        assertFalse(JdbcOraWrapperUtil.useClob(null));
    }
}

/*
 * Manual round-trip check of the wrapper driver: it recreates a clob_test table, inserts a
 * 64000-character and a 10-character text with plain setString, commits, reads both rows back with
 * getString and prints each column's length to standard error.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JdbcOraWrapperTest {
	/**
	 * The ":oracle_clob:" marker routes this URL to the wrapper driver. The system property
	 * oracle_clob.url names the database; by default an Oracle server on this machine.
	 */
	private static String url = System.getProperty("oracle_clob.url", "jdbc:oracle_clob:thin:USER/PASSWORD@localhost:1521:orcl"); 
	
	public static void main(String[] args) throws Exception {
		String largeString = createString(64000);
		String shortString = createString(10);
        // Loading the class runs its static registration, so DriverManager can resolve the
        // :oracle_clob: URL.
        Class.forName("JdbcOraWrapperDriver");
        Connection con = DriverManager.getConnection(url);
        try {
        	// Dropping a table that does not exist throws; the error is ignored so a first run
        	// also works.
        	con.createStatement().execute("drop table clob_test");
        } catch (SQLException e) {}
        con.createStatement().execute("create table clob_test ( anytext clob, anystring varchar2(10))");
        PreparedStatement stm = con.prepareStatement("insert into clob_test values(?, ?)");
        stm.setString(1, largeString);
        stm.setString(2, shortString);
        stm.execute();
        stm.setString(1, shortString);
        stm.setString(2, shortString);
        stm.execute();
        stm.close();
        con.commit();
        ResultSet rs = con.createStatement().executeQuery("select anytext, anystring from clob_test");
        while (rs.next()) {
        	String text = rs.getString("anytext");
        	String string = rs.getString("anystring");
        	// A null column prints -1 instead of a length.
        	System.err.println("Text: " + (text == null ? -1: text.length()) + " String: " + (string == null ? -1: string.length()));
        }
        rs.close();
	}

	private static String createString(int length) {
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			sb.append('A');
		}
		return sb.toString();
	}
	
}

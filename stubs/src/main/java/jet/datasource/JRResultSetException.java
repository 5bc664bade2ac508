// Stand-in for JReport's jet.datasource.JRResultSetException: a user data source's result set failed.
package jet.datasource;

public class JRResultSetException extends java.sql.SQLException {

    public JRResultSetException(String message) {
        super(message);
    }
}

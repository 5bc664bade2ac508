// Stand-in for JReport's jet.datasource.JRResultSetException: a user data source failed.
package jet.datasource;

public class JRResultSetException extends Exception {

    public JRResultSetException(String message) {
        super(message);
    }
}

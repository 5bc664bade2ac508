// Stand-in for JReport's jet.datasource.JRUserDataSourceException: a user data source failed.
package jet.datasource;

public class JRUserDataSourceException extends Exception {

    public JRUserDataSourceException(String message) {
        super(message);
    }
}

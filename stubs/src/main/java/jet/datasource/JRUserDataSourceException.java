// Stand-in for JReport's jet.datasource.JRUserDataSourceException: a user data source failed (an SQLException,
// since the result sets a user data source returns are java.sql.ResultSets).
package jet.datasource;

public class JRUserDataSourceException extends java.sql.SQLException {

    public JRUserDataSourceException(String message) {
        super(message);
    }
}

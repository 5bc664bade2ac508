// Stand-in for JReport's jet.datasource.JRUserDataSource: marks a user data source the report engine reads rows
// from (its getResultSet(String) and releaseResultSet(); the project's data sources declare them with their own
// exceptions, so the engine, not rebuilt here, finds them on the class).
package jet.datasource;

public interface JRUserDataSource {
}

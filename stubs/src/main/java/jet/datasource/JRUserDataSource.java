// Stand-in for JReport's jet.datasource.JRUserDataSource: a user data source the report engine reads rows from.
package jet.datasource;

public interface JRUserDataSource {
}

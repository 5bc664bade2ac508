// Stand-in for JReport's jet.datasource.JRResultSet: base of the result sets a user data source hands the report engine.
package jet.datasource;

public abstract class JRResultSet {
}

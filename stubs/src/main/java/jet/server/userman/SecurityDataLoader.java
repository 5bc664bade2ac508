// Stand-in for JReport's jet.server.userman.SecurityDataLoader: loads the report server's users and roles.
package jet.server.userman;

public interface SecurityDataLoader {
}

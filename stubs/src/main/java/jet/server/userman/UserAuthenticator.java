// Stand-in for JReport's jet.server.userman.UserAuthenticator: checks report server users.
package jet.server.userman;

public interface UserAuthenticator {
}

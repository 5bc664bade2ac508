// Stand-in for JReport's jet.server.api.SecurityContextFactory: makes the security contexts of report server users.
package jet.server.api;

public interface SecurityContextFactory {
}

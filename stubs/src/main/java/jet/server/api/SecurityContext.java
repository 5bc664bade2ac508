// Stand-in for JReport's jet.server.api.SecurityContext: the security context of a report server user.
package jet.server.api;

public interface SecurityContext {
}

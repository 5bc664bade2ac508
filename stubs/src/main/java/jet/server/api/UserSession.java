// Stand-in for JReport's jet.server.api.UserSession: a user session on the report server.
package jet.server.api;

public interface UserSession {
}

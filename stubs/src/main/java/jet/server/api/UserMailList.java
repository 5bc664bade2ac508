// Stand-in for JReport's jet.server.api.UserMailList: the mail addresses of report server users.
package jet.server.api;

public interface UserMailList {
}

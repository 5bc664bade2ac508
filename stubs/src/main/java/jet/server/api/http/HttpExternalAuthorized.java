// Stand-in for JReport's jet.server.api.http.HttpExternalAuthorized: an authenticator of report server HTTP requests.
package jet.server.api.http;

public interface HttpExternalAuthorized {
}

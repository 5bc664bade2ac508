// Stand-in for JReport's jet.server.api.http.HttpUserSessionManager: the report server's user sessions and the external
// authenticator that admits HTTP requests.
package jet.server.api.http;

public class HttpUserSessionManager {

    private HttpExternalAuthorized externalAuthorized;

    HttpUserSessionManager() {
    }

    public void setHttpExternalAuthorized(HttpExternalAuthorized authorized) {
        externalAuthorized = authorized;
    }

    public HttpExternalAuthorized getHttpExternalAuthorized() {
        return externalAuthorized;
    }
}

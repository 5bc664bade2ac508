// Stand-in for JReport's jet.server.api.http.HttpRptServer: the report server of this JVM.
package jet.server.api.http;

public class HttpRptServer {

    private final HttpUserSessionManager sessionManager = new HttpUserSessionManager();

    HttpRptServer() {
    }

    public HttpUserSessionManager getHttpUserSessionManager() {
        return sessionManager;
    }
}

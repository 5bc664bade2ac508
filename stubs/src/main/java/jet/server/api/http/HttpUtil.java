// Stand-in for JReport's jet.server.api.http.HttpUtil: reaches the report server running in this JVM.
package jet.server.api.http;

public class HttpUtil {

    private static final HttpRptServer server = new HttpRptServer();

    public static HttpRptServer getHttpRptServer() {
        return server;
    }
}

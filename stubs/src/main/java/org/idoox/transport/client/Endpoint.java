// Stand-in for Systinet WASP's org.idoox.transport.client.Endpoint: the address of a web service (its URL), with the
// user:password a client sends to it.
package org.idoox.transport.client;

import java.net.MalformedURLException;
import java.net.URL;

public class Endpoint {

    private final URL url;
    private String userinfo;

    public Endpoint(String url) throws MalformedURLException {
        this.url = new URL(url);
        this.userinfo = this.url.getUserInfo();
    }

    public URL getURL() {
        return url;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public String toString() {
        return url.toString();
    }
}

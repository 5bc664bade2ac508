package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.net.XMLRedirectException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class allows clients to send HTTP/XML Requests to a remote Engine.
 *
 * Each Request has a sendViaHttp() method that takes the URL as a parameter.
 */
public class XMLBPMProxy extends AbstractBPMProxy {

    protected URL url;

    public XMLBPMProxy() {
        super();
    }

    public XMLBPMProxy(URL url) {
        super();
        this.url = url;
    }

    /**
     * authToken is a field of the superclass; the url stays null until setURL is called.
     */
    public XMLBPMProxy(String authToken) {
        super();
        this.authToken = authToken;
    }

    public XMLBPMProxy(URL url, String authToken) {
        super();
        this.url = url;
        this.authToken = authToken;
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public BPMResponse sendRequest(BPMRequest request) throws BPMProxyException {

        if (request == null)
            throw new BPMProxyException(EngineMsg.getMessage("error_null_XMLRequest"));

        BPMResponse response = null;

        try {
            try {
                // Each request sends itself; this class only supplies the target URL.
                response = request.sendViaHttp(url);

            } catch (XMLRedirectException ex) {

                // the redirect target URL is carried in the exception message
                try {
                    // The url field is replaced, so every later request on this proxy also goes to
                    // the redirect target.
                    url = new URL(ex.getMessage());
                } catch (MalformedURLException ignore) {
                    // If the message is not a valid URL, the original redirect exception is
                    // rethrown instead.
                    throw ex;
                }

                // Only one redirect is followed; a second redirect from this call is not handled
                // by the inner catch.
                response = request.sendViaHttp(url);
            }

        } catch (IOException err) {
            // I/O failures are wrapped in BPMProxyException with the cause passed as a message
            // argument.
            throw new BPMProxyException(EngineMsg.getMessage("error_while_sending_request", new Object[] {err}));
        }

        return response;
    }
}

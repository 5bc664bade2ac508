package com.torrovo.nxj.bpm.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torrovo.nxj.bpm.engine.EngineHost;

import org.idoox.wasp.SoapFaultException;
import org.junit.Test;

/**
 * J54: the web service's login goes to the engine's front desk; without a licence the engine's
 * answer comes back as a SOAP fault carrying the engine's code.
 */
public class BPMWebServiceTest {

    @Test
    public void loginWithoutLicenceIsAFault() throws Exception {
        EngineHost.start();
        try {
            // The engine's licence error must come back as a SOAP fault whose code is "E" plus the
            // engine's code: E502 for 502.
            new BPMWebService().login("alice", "alicepw");
            fail("the login passed without a licence");
        } catch (SoapFaultException e) {
            assertEquals("E502", e.getFaultCode().getLocalPart());
        }
    }
}

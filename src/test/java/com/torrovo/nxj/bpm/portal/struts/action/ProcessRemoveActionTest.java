package com.torrovo.nxj.bpm.portal.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

/**
 * J55 portal actions: a request without an engine login is sent to the login; a logged-in
 * user's removal goes to the engine, whose answer without a licence is shown as the error.
 */
public class ProcessRemoveActionTest {

    /**
     * Each stub is a dynamic proxy of one interface; any method not handled below returns null, so
     * a stubbed method with a primitive return type would throw on unboxing.
     */
    private static Object proxy(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(ProcessRemoveActionTest.class.getClassLoader(), new Class[] { type }, handler);
    }

    /**
     * A null auth gives a request with no session at all, which is how a visitor who never logged
     * in looks. The only parameter is "id", set to 4711. Request attributes go into the given map,
     * so the test can read what the action stored.
     */
    private static HttpServletRequest request(final Authentication auth, final Map attributes) {
        final HttpSession session = auth == null ? null : (HttpSession) proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getAttribute") && "engine.authentication".equals(a[0]) ? auth : null;
            }
        });
        return (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getSession"))
                    return session;
                if (m.getName().equals("getParameter"))
                    return "id".equals(a[0]) ? "4711" : null;
                if (m.getName().equals("setAttribute"))
                    return attributes.put(a[0], a[1]);
                if (m.getName().equals("getAttribute"))
                    return attributes.get(a[0]);
                return null;
            }
        });
    }

    private static ActionMapping mapping() {
        ActionMapping mapping = new ActionMapping();
        mapping.addForwardConfig(new ActionForward("login", "/Login", true));
        mapping.addForwardConfig(new ActionForward("error", "/Error.jsp", false));
        mapping.addForwardConfig(new ActionForward("processListRedir", "/ProcessList.do", true));
        return mapping;
    }

    @Test
    public void withoutLoginGoesToLogin() throws Exception {
        ActionForward forward = new ProcessRemoveAction().execute(mapping(), null, request(null, new HashMap()), null);
        assertEquals("login", forward.getName());
    }

    @Test
    public void engineRefusalIsShownAsError() throws Exception {
        // The engine has to run for the removal to reach it. Its answer without a licence must
        // come back as the "error" forward, with a PortalException under "engine.error".
        EngineHost.start();
        Map attributes = new HashMap();
        ActionForward forward = new ProcessRemoveAction().execute(mapping(), null,
            request(new Authentication("alice", "token-of-alice"), attributes), null);
        assertEquals("error", forward.getName());
        assertTrue(attributes.get("engine.error") instanceof PortalException);
    }
}

package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.client.QueryCriteria;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.ServletFacade;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;

/**
 * Base of the portal actions that work for a logged-in user: the user's engine login is in the
 * session under "engine.authentication"; a request without a valid one gets null (and the
 * action forwards to the login). Engine calls go through a proxy holding the user's token.
 */
public abstract class AuthorizedAction extends Action
{
    protected Authentication getUserAuthentication(HttpServletRequest request)
    {
        // false, so checking the login never creates a session for an anonymous request.
        HttpSession session = request.getSession(false);
        if (session == null) {
            return null;
        }
        Object auth = session.getAttribute("engine.authentication");
        // Anything else under the key, or a login without a token, counts as no login.
        if (!(auth instanceof Authentication) || !((Authentication) auth).isValid()) {
            return null;
        }
        return (Authentication) auth;
    }

    protected EJBBPMProxy getProxy(Authentication auth)
    {
        // A new proxy on each call, carrying this user's token, so engine calls run as that user.
        return new EJBBPMProxy(auth.getToken());
    }

    /**
     * Builds the portal's queries.
     */
    protected AuthorizedAction getQueryFactory()
    {
        // The action is its own query factory; a subclass can override this to supply another.
        return this;
    }

    /**
     * The query for one process with its operands, statuses and policies.
     */
    protected QueryCriteria buildBasicCriteria(String processId)
    {
        QueryCriteria criteria = new QueryCriteria();
        criteria.setProcessId(new BPMObjectId(processId));
        criteria.setIncludeOperands(true);
        criteria.setIncludeStatuses(true);
        criteria.setIncludePolicies(true);
        return criteria;
    }

    protected BPMObjects queryBPM(QueryCriteria criteria, Authentication auth) throws BPMProxyException
    {
        // A fresh BPMObjects receives the results of each query.
        return getProxy(auth).query(criteria, new BPMObjects());
    }

    /**
     * The request's fields, read from a multipart body when the form is one (files become
     * attachments in the attachment temp directory).
     */
    protected Map getMultiPartParams(HttpServletRequest request) throws IOException
    {
        // No response or servlet context is passed; only the request is parsed.
        return new ServletFacade(request, null, null).parseParameters();
    }
}

package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Session bean that passes requests on to a FrontDeskRequestHandler.
 */
public class EJBFrontDeskBean implements SessionBean {
    private static Log log = LogFactory.getLog(EJBFrontDeskBean.class);
    /**
     * Each bean instance has its own handler, which holds the context set just before each
     * call.
     */
    private FrontDeskRequestHandler handler = new FrontDeskRequestHandler();

	protected SessionContext ejbContext;
    
    /**
     * Handles a BPMRequest and returns a response
     * @return BPMResponse
     */
    public BPMResponse handleRequest(BPMRequest req) {
        if (log.isDebugEnabled()) {
            log.debug("EJBFrontDesk received request:" + Constants.LINESEP + req);
        }

        BPMResponse resp = null;
        // The context is set on this bean's handler before every request, so it sees the context of
        // the bean handling this call.
        handler.setEJBContext(ejbContext);
        resp = handler.handleRequest(req);
        
        // A failed response rolls back the transaction unless its code is 420 or no context was
        // set; code 420 failures leave the transaction to commit.
        if (resp.failed() && resp.getCodeNumber() != 420 &&  ejbContext != null) {
        	// Mark the transaction for rollback
        	ejbContext.setRollbackOnly();
        }
        return resp;
    }
    
    public void ejbCreate() {

    }

    public void ejbActivate() {

    }

    public void ejbPassivate() {

    }

    public void ejbRemove() {

    }

    public void setSessionContext(SessionContext ctx) {
        ejbContext = ctx;
    }
    
}

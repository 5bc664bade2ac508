// Stand-in for IBM WebSphere's com.ibm.ejs.container.BeanO (SessionBeanO): one bean instance the container
// holds, with its state; it is also the SessionContext the bean is given in setSessionContext.
package com.ibm.ejs.container;

import java.security.AccessController;
import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionContext;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;
import javax.xml.rpc.handler.MessageContext;

import javax.security.auth.Subject;

public class BeanO implements SessionContext {

    private final EJSHome home;
    private final int instanceNumber;
    private EnterpriseBean bean;
    private boolean removed;
    private boolean rollbackOnly;
    /** The wrapper of the call running on this instance (stateless) or the one it is bound to (stateful). */
    EJSWrapperBase wrapper;

    BeanO(EJSHome home, int instanceNumber) {
        this.home = home;
        this.instanceNumber = instanceNumber;
    }

    void setEnterpriseBean(EnterpriseBean bean) {
        this.bean = bean;
    }

    public EnterpriseBean getEnterpriseBean() {
        return bean;
    }

    int getInstanceNumber() {
        return instanceNumber;
    }

    boolean isRemoved() {
        return removed;
    }

    void setRemoved() {
        removed = true;
    }

    /** A new call begins with no rollback request. */
    void beginCall() {
        rollbackOnly = false;
    }

    // ---- SessionContext

    public EJBObject getEJBObject() throws IllegalStateException {
        if (wrapper instanceof EJSWrapper && !wrapper.isHomeWrapper)
            return (EJBObject) wrapper;
        EJBObject o = home.createRemoteWrapper(home.isStateful() ? this : null);
        if (o == null)
            throw new IllegalStateException(home.getEJBName() + " has no remote interface");
        return o;
    }

    public EJBLocalObject getEJBLocalObject() throws IllegalStateException {
        if (wrapper instanceof EJSLocalWrapper && !wrapper.isHomeWrapper)
            return (EJBLocalObject) wrapper.view();
        EJBLocalObject o = home.createLocalWrapper(home.isStateful() ? this : null);
        if (o == null)
            throw new IllegalStateException(home.getEJBName() + " has no local interface");
        return o;
    }

    public MessageContext getMessageContext() throws IllegalStateException {
        throw new IllegalStateException(home.getEJBName() + " is not called as a web service endpoint");
    }

    public EJBHome getEJBHome() {
        EJBHome h = home.getRemoteHome();
        if (h == null)
            throw new IllegalStateException(home.getEJBName() + " has no remote home");
        return h;
    }

    public EJBLocalHome getEJBLocalHome() {
        EJBLocalHome h = home.getLocalHome();
        if (h == null)
            throw new IllegalStateException(home.getEJBName() + " has no local home");
        return h;
    }

    public Properties getEnvironment() {
        return home.getEnvironment();
    }

    public Identity getCallerIdentity() {
        throw new UnsupportedOperationException("getCallerIdentity is deprecated; use getCallerPrincipal");
    }

    /** The caller is the first principal of the calling thread's subject, or WebSphere's unauthenticated user. */
    public Principal getCallerPrincipal() {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject != null && !subject.getPrincipals().isEmpty())
            return subject.getPrincipals().iterator().next();
        return new Principal() {
            public String getName() {
                return "UNAUTHENTICATED";
            }

            public String toString() {
                return getName();
            }
        };
    }

    public boolean isCallerInRole(Identity role) {
        throw new UnsupportedOperationException("isCallerInRole(Identity) is deprecated; use isCallerInRole(String)");
    }

    /** True when the caller's subject holds a principal (user or group) of that name. */
    public boolean isCallerInRole(String roleName) {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject == null)
            return false;
        for (java.util.Iterator i = subject.getPrincipals().iterator(); i.hasNext(); )
            if (roleName.equals(((Principal) i.next()).getName()))
                return true;
        return false;
    }

    public UserTransaction getUserTransaction() throws IllegalStateException {
        throw new IllegalStateException(home.getEJBName() + " uses container-managed transactions");
    }

    /**
     * Only sets the flag. This stub makes no check of the transaction context, while an EJB
     * container throws IllegalStateException outside a transaction.
     */
    public void setRollbackOnly() throws IllegalStateException {
        rollbackOnly = true;
    }

    public boolean getRollbackOnly() throws IllegalStateException {
        return rollbackOnly;
    }

    /**
     * Always throws in this stub, even for a stateless bean, which the EJB specification lets have
     * a timer service.
     */
    public TimerService getTimerService() throws IllegalStateException {
        throw new IllegalStateException("session bean " + home.getEJBName() + " has no timer service");
    }
}

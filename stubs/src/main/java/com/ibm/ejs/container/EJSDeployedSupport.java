// Stand-in for IBM WebSphere's com.ibm.ejs.container.EJSDeployedSupport: the state of one call through a
// generated wrapper, from preInvoke to postInvoke: the bean instance it runs on and what the bean threw.
package com.ibm.ejs.container;

public class EJSDeployedSupport {

    EJSWrapperBase wrapper;
    int methodId;
    BeanO beanO;
    ClassLoader callerLoader;
    Exception checkedException;
    Throwable uncheckedException;

    EJSDeployedSupport(EJSWrapperBase wrapper) {
        this.wrapper = wrapper;
    }

    /** An application exception the method declares: the wrapper rethrows it, the bean instance stays in use. */
    public void setCheckedException(Exception ex) {
        checkedException = ex;
    }

    /** A system failure in a remote call: postInvoke discards the instance and throws a RemoteException. */
    public void setUncheckedException(Throwable ex) {
        uncheckedException = ex;
    }

    /** A system failure in a local call: postInvoke discards the instance and throws an EJBException. */
    public void setUncheckedLocalException(Throwable ex) {
        uncheckedException = ex;
    }

    public Exception getCheckedException() {
        return checkedException;
    }

    public Throwable getUncheckedException() {
        return uncheckedException;
    }

    public int getMethodId() {
        return methodId;
    }
}

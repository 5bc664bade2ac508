// Stand-in for IBM WebSphere's com.ibm.ejs.container.EJSWrapperBase: what the generated remote and local
// wrappers (EJSRemote*, EJSLocal*) share: the container they call and the home and bean they stand for.
package com.ibm.ejs.container;

public abstract class EJSWrapperBase {

    /** The container every generated wrapper method calls (preInvoke, postInvoke). */
    protected EJSContainer container;

    /** The home bean this wrapper belongs to. */
    EJSHome home;

    /** true for a home wrapper: its calls run on the home bean itself. */
    boolean isHomeWrapper;

    /** The stateful bean instance this wrapper is bound to (null for homes and stateless beans). */
    BeanO beanO;

    /** true for the local view (EJSLocalWrapper): failures reach the caller as EJBException. */
    abstract boolean isLocal();

    /** The object callers hold for this wrapper: the wrapper itself, or the proxy a wrapper of no generated class stands behind. */
    Object view() {
        return this;
    }
}

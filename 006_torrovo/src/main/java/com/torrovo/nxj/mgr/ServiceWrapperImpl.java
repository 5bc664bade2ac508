package com.torrovo.nxj.mgr;

import com.torrovo.util.ServiceWrapperException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The stateful service wrapper bean (ejb-name nxjServiceWrapper). It is created for one service
 * class of the deployed application (the protected class the generated client wrapper stands
 * for) and calls its public methods by name inside the EJB tier. A failure of the called method
 * comes back as a ServiceWrapperException whose cause is the method's own exception.
 */
public class ServiceWrapperImpl implements SessionBean {

	private static final long serialVersionUID = 1L;

	private transient SessionContext context;
	private String serviceName;
	/**
	 * Null before ejbCreate and after ejbRemove. serviceClass() then throws "Service wrapper not
	 * created".
	 */
	private Object service;

	public void setSessionContext(SessionContext ctx) {
		context = ctx;
	}

	public SessionContext getSessionContext() {
		return context;
	}

	/** Create the bean for the service class with this fully qualified name. */
	public void ejbCreate(String serviceName) throws CreateException {
		this.serviceName = serviceName;
		try {
			// The class needs a public no-argument constructor.
			service = loadClass(serviceName).newInstance();
		} catch (Exception e) {
			CreateException ce = new CreateException("Cannot create service " + serviceName + ": " + e);
			// CreateException is built from the message alone, so the original exception is
			// attached as its cause.
			ce.initCause(e);
			throw ce;
		}
	}

	public String getServiceName() {
		return serviceName;
	}

	/** Call a method of the service and return its result (boxed for primitive results). */
	public Object invokeMethod(String methodName, Object[] params, Class[] paramTypes, String ssoCookie) throws ServiceWrapperException {
		return call(service, serviceClass(), methodName, params, paramTypes);
	}

	/** Call a method of the service that returns nothing. */
	public void invokeVoidMethod(String methodName, Object[] params, Class[] paramTypes, String ssoCookie) throws ServiceWrapperException {
		call(service, serviceClass(), methodName, params, paramTypes);
	}

	/**
	 * Start a no-argument method in a background thread and return at once. The first argument is
	 * a method of the service; when the service has no such method and a second argument is given,
	 * the first is taken as a class name and the second as the method of that class.
	 */
	public void invokeBackgroundTaskMethod(String first, String second) throws ServiceWrapperException {
		final Object target;
		final Class targetClass;
		final String methodName;
		// The first argument is tried as a public no-argument method of the service before it is
		// taken as a class name.
		if (service != null && hasNoArgMethod(service.getClass(), first)) {
			target = service;
			targetClass = service.getClass();
			methodName = first;
		} else if (second == null) {
			throw new ServiceWrapperException("Cannot start background task: service " + serviceClass().getName() + " has no method " + first);
		} else {
			try {
				targetClass = loadClass(first);
				Method m = targetClass.getMethod(second, new Class[0]);
				// A static method needs no instance. Otherwise a new instance of that class is
				// made, never the service itself.
				target = Modifier.isStatic(m.getModifiers()) ? null : targetClass.newInstance();
			} catch (Exception e) {
				throw new ServiceWrapperException("Cannot start background task " + first + "." + second + ": " + e, e);
			}
			methodName = second;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// The caller has already returned, so a failure can only be printed here.
					call(target, targetClass, methodName, new Object[0], new Class[0]);
				} catch (ServiceWrapperException e) {
					e.printStackTrace();
				}
			}
		}, "nxjServiceWrapper " + targetClass.getName() + "." + methodName);
		// A daemon thread, so a running task does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	private Class serviceClass() throws ServiceWrapperException {
		if (service == null) {
			throw new ServiceWrapperException("Service wrapper not created");
		}
		return service.getClass();
	}

	private static boolean hasNoArgMethod(Class c, String name) {
		try {
			c.getMethod(name, new Class[0]);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	static Class loadClass(String name) throws ClassNotFoundException {
		// Loads from the context loader first, since application classes may not be visible to
		// this class's loader. When the context loader is null or lacks the class, this class's
		// loader is used.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(name, true, cl);
			} catch (ClassNotFoundException e) {
				// fall back on this class's loader
			}
		}
		return Class.forName(name);
	}

	static Object call(Object target, Class targetClass, String methodName, Object[] params, Class[] paramTypes) throws ServiceWrapperException {
		Method m;
		try {
			// A null paramTypes means no parameters. getMethod matches public methods, inherited
			// ones included, by exact parameter types only.
			m = targetClass.getMethod(methodName, paramTypes == null ? new Class[0] : paramTypes);
		} catch (NoSuchMethodException e) {
			throw new ServiceWrapperException("No method " + methodName + " in " + targetClass.getName(), e);
		}
		try {
			// Static methods are called without a target.
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			// The message is that of the called method's exception, or "null" when it has none.
			// That exception is kept as the cause.
			throw new ServiceWrapperException(String.valueOf(cause.getMessage()), cause);
		} catch (IllegalAccessException e) {
			throw new ServiceWrapperException("Cannot call " + methodName + ": " + e, e);
		}
	}

	public void ejbRemove() {
		// Later calls fail with "Service wrapper not created".
		service = null;
	}

	public void ejbActivate() {}

	public void ejbPassivate() {}
}

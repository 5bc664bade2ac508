package com.torrovo.nxj.compiler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Proxy that loads the actual compiler class by reflection and forwards
 * the calls to its instance.
 * @see NXJCompiler
 */
public final class NXJCompilerSwitch {
	private Object compilerInstance;
	private Exception createEx;
	private ErrorLogger logger;
	
	private static Method compilerFactoryMethod;
	private static Method compilerCompileMethod;

	private static Method compilerSetBPMImportsMethod;
	private static Method compilerSetWASPImportsMethod;
	private static Method compilerSetNotesImportsMethod;
	private static Class jBizCompilerClass;
	
	@SuppressWarnings("unused")
	private NXJCompilerSwitch() {
        // not allowed to call
	    throw new java.lang.IllegalStateException(); 
	}
    /**
     * Create error capture instance including the error logger instance,
     * @param logger interface to save compiled errors
     */
	private NXJCompilerSwitch(ErrorLogger logger) {
		this.logger = logger;
	}
	/**
	 * Creates the switch and, via reflection, the actual compiler instance.
	 * A failure while creating is kept and reported on compile.
	 * @param logger use the logger to save the errors
	 * @return the created object
	 */
	public static NXJCompilerSwitch createNXJCompiler(final Map srcdir,
			final Map classpath,
			final String outdir, 
			final ErrorLogger logger) {
		// create instance with logger here,
		// then it will be saved in instance for possible create *and* compile errors
		NXJCompilerSwitch jc = new NXJCompilerSwitch(logger);
		Object compilerInstance = null;
		try {
			// The factory is static, so invoke gets null as target; its four arguments must match
			// the Map, Map, String, ErrorLogger lookup in loadFactoryMethod.
			compilerInstance = loadFactoryMethod().invoke(null, 
					srcdir, 
					classpath,
					outdir,
					logger);
			jc.compilerInstance = compilerInstance;
		}
		catch (Exception ex) {
			// keep the original exception 
			Exception e2 = ex;
			// Reflection wraps exceptions thrown by the factory; the inner one is kept so the
			// logged message names the real cause. A wrapped Error keeps the wrapper.
			if (ex instanceof InvocationTargetException) {
				InvocationTargetException ite2 = (InvocationTargetException)ex;
				Throwable tix = ite2.getTargetException();
				if (tix instanceof Exception) {
					// keep original caused by exception
					e2 = (Exception)tix;
				}
			}
			// Failures are stored rather than thrown, so the caller always gets a switch and sees
			// the error on the first compile call.
			jc.createEx = e2;
		}
		return jc;
	}

	private static Class loadCompilerClass() throws Exception {
		// Static caches are filled without locking; concurrent first calls may each look the value
		// up and store an equal result.
		Class compilerClass = jBizCompilerClass;
		if (compilerClass == null) {
			compilerClass = NXJCompilerSwitch.class.getClassLoader().
					loadClass("com.torrovo.nxj.compiler.NXJCompiler");
			jBizCompilerClass = compilerClass;
		}
		return compilerClass;
	}

	private static Method loadFactoryMethod() throws Exception {
		Method factory = compilerFactoryMethod;
		if (factory == null) {
			Class compilerClass = loadCompilerClass();
			factory = compilerClass.getMethod("createNXJCompiler", 
					new Class[]{Map.class, Map.class, String.class, ErrorLogger.class});
			compilerFactoryMethod = factory;
		}
		return factory;
	}

	private static Method loadCompileMethod() throws Exception {
		Method compileMmethod = compilerCompileMethod;
		if (compileMmethod == null) {
			Class compilerClass = loadCompilerClass();
			compileMmethod = compilerClass.getMethod("compile", new Class[]{String[].class});
			compilerCompileMethod = compileMmethod;
		}
		return compileMmethod;
	}

	public boolean compile(final String[] args) {
		Object instanc = compilerInstance;
		// A null instance means creation failed; a null createEx as well means the factory
		// returned null without throwing.
		if (instanc == null) {
			// create error or internal error
			Exception e = createEx;
			String msg;
			if (e == null) {
				msg = "NXJCompilerSwitch: internal create error";
			}
			else {
				msg = e.toString();
			}
			// args[0] names the source in the log, so compile needs at least one argument even on
			// the error path.
			logError(args[0], msg);
			return false;
		}
		
		try {
			// The compile result is cast to Boolean; a null return would throw here and end up in
			// the catch below.
			Boolean success = (Boolean)loadCompileMethod().invoke(instanc, new Object[]{args});
			return success.booleanValue();
		}
		catch (Exception ex) {
			Exception e2 = ex;
			if (ex instanceof InvocationTargetException) {
				InvocationTargetException ite2 = (InvocationTargetException)ex;
				Throwable tix = ite2.getTargetException();
				if (tix instanceof Exception) {
					// keep original caused by exception
					e2 = (Exception)tix;
				}
			}
			logError(args[0], e2.toString());
		}
		catch (Error e) {
			logError(args[0], e.toString());
		}
		return false;
	}
	
	// looked up on first use and cached
	private static Method loadSetBPMImportsMethod() throws Exception {
		Method m = compilerSetBPMImportsMethod;
		if (m == null) {
			m = loadCompilerClass().getMethod("setBPMImports", new Class[]{boolean.class});
			compilerSetBPMImportsMethod = m;
		}
		return m;
	}
	
	public void setBPMImports(final boolean value) {
		Object instanc = compilerInstance;
		// Without a compiler instance the setting is dropped silently; any later compile call will
		// report the creation error.
		if (instanc == null) {
			return;
		}
		try {
			loadSetBPMImportsMethod().invoke(instanc, new Object[]{Boolean.valueOf(value)});
		}
		catch (Exception ex) {
		}
	}

	private static Method loadSetWASPImportsMethod() throws Exception {
		Method m = compilerSetWASPImportsMethod;
		if (m == null) {
			m = loadCompilerClass().getMethod("setWASPImports", new Class[]{boolean.class});
			compilerSetWASPImportsMethod = m;
		}
		return m;
	}

	private static Method loadSetNotesImportsMethod() throws Exception {
		Method m = compilerSetNotesImportsMethod;
		if (m == null) {
			m = loadCompilerClass().getMethod("setNotesImports", new Class[]{boolean.class});
			compilerSetNotesImportsMethod = m;
		}
		return m;
	}
	
	public void setWASPImports(final boolean value) {
		Object instanc = compilerInstance;
		if (instanc == null) {
			return;
		}
		try {
			loadSetWASPImportsMethod().invoke(instanc, new Object[]{Boolean.valueOf(value)});
		}
		catch (Exception ex) {
		}
	}

	public void setNotesImports(final boolean value) {
		Object instanc = compilerInstance;
		if (instanc == null) {
			return;
		}
		try {
			loadSetNotesImportsMethod().invoke(instanc, new Object[]{Boolean.valueOf(value)});
		}
		catch (Exception ex) {
		}
	}

	private void logError(final String outname, final String msg) {
		ErrorLogger log = logger;
		if (log == null) {
			// Without a logger the message goes to stdout as "name:0:0:Error:msg", matching the
			// line and column 0 used for the logger.
			System.out.println(outname + ":0:0:Error:" + msg);
		}
		else {
			log.logError(outname, 0, 0, msg);
		}
	}
	
	
}

package com.torrovo.nxj.ide;

/**
 * An entry for a servlet in a web.xml file.
 */
public final class ServletEntry {
	private String name;
	private String className;
	private String urlPatterns;
	/**
	 * Stored as an int but exposed as a String, so "05" in and "5" out compare equal.
	 */
	private int loadOnStartup = 0;
	private String initialParameters;
	
	/**
	 * Initialize fields to empty strings.
	 */
	public ServletEntry() {
		name = "";
		className = "";
		urlPatterns = "";
		initialParameters = "";
	}
	
	/**
	 * Initializes a new instance using the specified values.
	 * @param name the name of the servlet
	 * @param className the servlet class name.
	 * @param urlPatterns the URL patterns
	 * @param loadOnStartup load on startup value, parsed as an integer
	 * @param initialParameters the initial parameter values
	 */
	public ServletEntry(String name, 
						String className, 
						String urlPatterns, 
						String loadOnStartup,
						String initialParameters) {
		this.name = name;
		this.className = className;
		this.urlPatterns = urlPatterns;
		this.initialParameters = initialParameters;
		// Throws NumberFormatException for a non-numeric value; "" cannot be parsed, so callers
		// must pass a number.
		this.loadOnStartup = Integer.parseInt(loadOnStartup);
	}
	
	/**
	 * Compare with another object for equality.
	 */
	public boolean equals(Object obj) {
		// short-cut
		if (obj == this) {
			return true;
		}
		// test for non-nullness and cast
		if (obj != null && obj instanceof ServletEntry) {
			// cast the object
			ServletEntry other = (ServletEntry) obj; 
			// compare field values
			if (name.equals(other.name) &&
				className.equals(other.className) &&
				urlPatterns.equals(other.urlPatterns) &&
				loadOnStartup == other.loadOnStartup &&				
				initialParameters.equals(other.initialParameters)) {
				return true;
			}
			// fields don't match
			else {
				return false;
			}
		}
		else {
			return false;
		}		
	}

	/**
	 * Returns a hash code consistent with equals.
	 */
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + className.hashCode();
		result = 31 * result + urlPatterns.hashCode();
		result = 31 * result + loadOnStartup;
		result = 31 * result + initialParameters.hashCode();
		return result;
	}

	/**
	 * Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the servlet class name.
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * Returns the URL patterns.
	 */
	public String getURLs() {
		return urlPatterns;
	}
	
	/**
	 * Return the load on startup value.
	 */
	public String getLoadOnStartup() {
		return String.valueOf(loadOnStartup);
	}
	
	/**
	 * Return the initial parameters.
	 */
	public String getInitialParameters() {
		return initialParameters;
	}
}

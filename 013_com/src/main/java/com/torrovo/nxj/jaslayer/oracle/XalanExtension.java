package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.XSLTExtension;
import com.torrovo.pub.NameValuePair;

/**
 * Xalan Extension class for Oracle
 */

public class XalanExtension extends XSLTExtension {
	/**
	 * Gets the JNDI Name for the specified EJB reference.
	 *
	 * @param ejbTransformer
	 *            the EarTransformer that is processing the XSLT
	 * @param ejbFileName
	 *            the name of the EJB module
	 * @param ejbRefName
	 *            the EJB Reference name
	 * @param defEjbRefName
	 *            the default JNDI name, used when no mapping for the
	 *            ejbRefName is found
	 * @return the JNDI name for the EJB
	 * @throws Exception
	 *             when an error occurs
	 */
	public String getJndiNameForEjbRef(EarTransformer ejbTransformer,
			String ejbFileName, String ejbRefName, String defEjbRefName)
			throws Exception {
		// Look the reference up in the EJB reference map first, then in
		// the local EJB reference map.

		String jndiName = null;
		// The remote EJB reference map takes precedence over the local one. defEjbRefName is
		// returned only when neither map has ejbRefName.
		jndiName = NameValuePair.getNamedValue(getAbstractOptions(
				ejbTransformer, ejbFileName).getEjbRefMap(), ejbRefName);
		if (jndiName != null)
			return jndiName;

		jndiName = NameValuePair.getNamedValue(getAbstractOptions(
				ejbTransformer, ejbFileName).getEjbLocalRefMap(), ejbRefName);
		if (jndiName != null)
			return jndiName;

		return defEjbRefName;
	}

	/**
	 * Gets the resource reference target name.
	 *
	 * @param ejbTransformer
	 *            the EarTransformer that is processing the XSLT
	 * @param ejbFileName
	 *            the name of the EJB module
	 * @param resRefName
	 *            the resource reference name
	 * @param defResRefName
	 *            the default JNDI name, used when no resource reference
	 *            for the resRefName is found
	 * @return the resource reference target name. For a data source this is
	 *         the JNDI name of the data source.
	 * @throws Exception
	 *             when an error occurs
	 */
	public String getResourceRefTarget(EarTransformer ejbTransformer,
			String ejbFileName, String resRefName, String defResRefName)
			throws Exception {
		NameTypeValueTuple nameTypeTuple = getResourceRefTuple(ejbTransformer,
				ejbFileName, resRefName);
		if (nameTypeTuple == null) {
			return defResRefName;
		} else {
			// Only javax.sql.DataSource references are mapped through the data-source JNDI lookup,
			// which assumes the transformer is an OracleEarTransformer; other types return the
			// stored value directly.
			if ("javax.sql.DataSource".equals(nameTypeTuple.getType())) {
				return ((OracleJASLayer.OracleEarTransformer)ejbTransformer).getJndiNameForDataSource(nameTypeTuple
						.getValue());
			} else {
				return nameTypeTuple.getValue();
			}
		}
	}

	/**
	 * Gets the log path for the application.
	 *
	 * @param ejbTransformer
	 *            the EarTransformer that is processing the XSLT
	 * @return the log path
	 */
	public String getLogPath(EarTransformer ejbTransformer) {
		// The path is relative: for an app prefix "shop" it is "../log/shop.log".
		return "../log/" + ejbTransformer.getAppPrefix() + ".log";
	}
}

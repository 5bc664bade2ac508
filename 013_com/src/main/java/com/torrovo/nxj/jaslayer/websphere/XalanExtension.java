package com.torrovo.nxj.jaslayer.websphere;

import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.XSLTExtension;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.UBase64;

/**
 * Contains the functions that may be called from WebSphere-specific XSLT
 * files dealing with deployment.
 */
public class XalanExtension extends XSLTExtension
{
	/**
	 * Returns the JNDI name for a passed EJB reference.
	 *
	 * @param transformer          The transformer.
	 * @param moduleName           The EAR module name.
	 * @param headStartBeanName    The EJB reference name to look up.
	 * @param sunOneStudioBeanName The name returned when no mapping exists.
	 * @return The JNDI name.
	 */
	public String getJndiNameForEjbRef(
		EarTransformer transformer,
		String moduleName,
		String headStartBeanName,
		String sunOneStudioBeanName) throws Exception
	{
		String retVal = NameValuePair.getNamedValue(
			getAbstractOptions(transformer, moduleName).getEjbRefMap(),
			headStartBeanName);
		if (retVal != null)
			return retVal;

		// Remote refs are checked first, so a name in both maps resolves to the remote JNDI name.
		retVal = NameValuePair.getNamedValue(
			getAbstractOptions(transformer, moduleName).getEjbLocalRefMap(),
			headStartBeanName);
		if (retVal != null){
			// Local references are stored with a trailing _local; strip it off.
			retVal = retVal.substring(0, retVal.length() - "_local".length());
			return retVal;
		}

		// Fall back to the supplied default name.
		return sunOneStudioBeanName;
	}

	/**
	 * Returns the name for the id that follows the last hash sign (#) in the
	 * passed href, e.g. 'WEB-INF/web.xml#BPMEJBFrontDesk_ID'.
	 */
	public String getNameFromHref(EarTransformer transformer, String href)
	{
		int pos = href.lastIndexOf('#');
		// An href without '#' has no id to resolve, so it is rejected instead of treating the
		// whole string as an id.
		if (pos < 0)
			throw new IllegalArgumentException("href: " + href);
		return transformer.getNameFromId(href.substring(pos + 1));
	}

	/**
	 * Returns the resource-ref target for the passed reference. Data sources
	 * are resolved to their JNDI names.
	 */
	public String getResourceRefTarget(
		WebSphereJASLayer.WebSphereEarTransformer transformer,
		String moduleName, String headStartBeanName, String WebLogicBeanName)
		throws Exception
	{
		com.torrovo.nxj.jaslayer.NameTypeValueTuple ntv =
			getResourceRefTuple(transformer, moduleName, headStartBeanName);
		if (ntv == null)
		{
			return WebLogicBeanName;
		}
		else if ("javax.sql.DataSource".equals(ntv.getType()))
		{
			// Data source refs hold a data source name that must be mapped to its JNDI name; other
			// types return their stored value unchanged.
			return transformer.getJndiNameForDataSource(ntv.getValue());
		}
		else
		{
			return ntv.getValue();
		}
	}

	/**
	 * Returns the virtual host to deploy into.
	 */
	public String getVirtualHostName(
		WebSphereJASLayer.WebSphereEarTransformer transformer)
		throws Exception
	{
		return transformer.getVirtualHostName();
	}

	/**
	 * Gets the name of the listener port to deploy NXJ MDBs into.
	 *
	 * @param transformer The WebSphere-specific JAR transformer.
	 * @param moduleName The EAR module name. If blank, it is the root NXJ module.
	 * @param defaultEndPointName The default endpoint name for this MDB.
	 */
	public String getListenerPortName(
		WebSphereJASLayer.WebSphereEarTransformer transformer,
		String moduleName, String defaultEndPointName)
	{
		String name =
			findBeanOptions(transformer, moduleName).getWebsphereListenerPort();
		if (name == null)
			name = defaultEndPointName;
		return name;
	}

	// Extend the base to fixup certain context parameters. In particular,
	// the slashes within the wasp.servlet.context parameter are changed
	// to underscores.
	public String getContextParamValue(
		EarTransformer transformer,
		String paramName, String defaultParameterValue)
	{
		String value = super.getContextParamValue(
			transformer, paramName, defaultParameterValue);
		// Only this one parameter is changed, to match the underscore form used in WebSphere
		// entry-point URLs.
		if ("wasp.servlet.context".equals(paramName))
			value = value.replace('/', '_');
		return value;
	}

	/**
	 * Gets the JNDI name of the activation specification for this MDB.
	 *
	 * @param transformer The WebSphere-specific JAR transformer.
	 * @param moduleName The EAR module name. If blank, it is the root NXJ module.
	 * @param defaultJndiName The default JNDI name for this MDB.
	 */
	public String getActivationSpecJndiName(
		WebSphereJASLayer.WebSphereEarTransformer transformer,
		String moduleName, String defaultJndiName)
	{
		String name =
			findBeanOptions(transformer, moduleName).getWebsphereActivationSpecJndiName();
		if (name == null)
			name = defaultJndiName;
		return name;
	}

	/**
	 * Indicates whether we should generate WebSphere6 and beyond deployment code.
	 */
	public boolean isWebSphere6Plus(WebSphereJASLayer.WebSphereEarTransformer transformer)
		throws Exception
	{
		return transformer.isWebSphere6Plus();
	}

	/**
	 * Returns the run-as user ID.
	 */
	public String getRunAsUserId(WebSphereJASLayer.WebSphereEarTransformer transformer)
	{
		return transformer.getRunAsUserId();
	}

	/**
	 * Returns the run-as password, XOR-encoded and Base64-encoded in the
	 * form {xor}xxxxxx, or an empty string if none is set.
	 */
	public String getRunAsPassword(WebSphereJASLayer.WebSphereEarTransformer transformer)
	{
		String pw = transformer.getRunAsPassword();
		if (pw == null)
			return "";
		// Uses the platform default charset, so non-ASCII passwords encode differently on hosts
		// with different defaults.
		byte[] bytes = pw.getBytes();
		for (int i = 0; i < bytes.length; ++i)
			bytes[i] ^= 0x5F;
		return "{xor}" + UBase64.encode(bytes);
	}

	/**
	 * Emits all EJB reference bindings for the WASP components.
	 */
	public String emitWaspEjbRefs(WebSphereJASLayer.WebSphereEarTransformer transformer)
		throws Exception
	{
		// Both refs are looked up in the root module (empty name); without a mapping the
		// placeholder "to/be/supplied" ends up in the binding.
		String SecurityJndiName = getJndiNameForEjbRef(
			transformer, "",
			getNameFromHref(transformer, "WEB-INF/web.xml#SecurityRemoteRef_ID"),
			"to/be/supplied");
		String BPMJndiName = getJndiNameForEjbRef(
			transformer, "",
			getNameFromHref(transformer, "WEB-INF/web.xml#BPMEJBFrontDesk_ID"),
			"to/be/supplied");
		StringBuffer sb = new StringBuffer(1024);
		// The JNDI names are inserted without XML escaping, so a name containing a quote or '<'
		// would produce invalid XML.
		sb.append(
			"<ejbRefBindings xmlns:common=\"common.xmi\" xmlns:commonbnd=\"commonbnd.xmi\" xmlns:webapplication=\"webapplication.xmi\" xmi:id=\"SecurityRemoteRef_ID_Bnd\" jndiName=\"")
			.append(SecurityJndiName).append("\">\n")
			.append("  <bindingEjbRef href=\"WEB-INF/web.xml#SecurityRemoteRef_ID\"/>\n")
			.append("</ejbRefBindings>\n");
		sb.append(
			"<ejbRefBindings xmlns:common=\"common.xmi\" xmlns:commonbnd=\"commonbnd.xmi\" xmlns:webapplication=\"webapplication.xmi\" xmi:id=\"BPMEJBFrontDesk_ID_Bnd\" jndiName=\"")
			.append(BPMJndiName).append("\">\n")
			.append("  <bindingEjbRef href=\"WEB-INF/web.xml#BPMEJBFrontDesk_ID\"/>\n")
			.append("</ejbRefBindings>\n")
			;
		return sb.toString();
	}
}

package com.torrovo.nxj.jaslayer.websphere;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Provides mnemonic and internationalized access to the property values
 * in the properties file. Strings in this class are used by the
 * WebSphereJASLayer and some WebSphere-specific implementation classes.
 */
public final class WebSphereJASLayerMsg
{
	// These constants correspond to the unique message keys in the properties file.
	public static final String jasInfo                         = "jasInfo";
	public static final String unknownServer                   = "unknownServer";
	public static final String mbeanNotFound                   = "mbeanNotFound";
	public static final String controlCenterCollision          = "controlCenterCollision";
	public static final String jasPropertyBadConnectorType     = "jasPropertyBadConnectorType";
	public static final String invalidTargetServerFormat       = "invalidTargetServerFormat";
	public static final String dataSourceNotFound              = "dataSourceNotFound";
	public static final String createAliasDescription          = "createAliasDescription";
	public static final String couldNotResolveServerName       = "couldNotResolveServerName";
	public static final String cantFindMBeanByName             = "cantFindMBeanByName";
	public static final String createDataSourceRestartWarning  = "createDataSourceRestartWarning";
	public static final String dbTypeNotSupported              = "dbTypeNotSupported";
	public static final String deployFailed                    = "deployFailed";
	public static final String mustAddLoginModule              = "mustAddLoginModule";
	public static final String aliasDescription                = "aliasDescription";
	public static final String cantFindMBean                   = "cantFindMBean";
	public static final String jasPropertyInvalidPort          = "jasPropertyInvalidPort";
	public static final String updatedWebSphereVariable        = "updatedWebSphereVariable";
	public static final String mustUpdateClasspath             = "mustUpdateClasspath";
	public static final String unknownNode                     = "unknownNode";
	public static final String waspConfigIntro                 = "waspConfigIntro";
	public static final String couldNotResolveNodeName         = "couldNotResolveNodeName";
	public static final String nodeSyncTimedOut                = "nodeSyncTimedOut";
	public static final String aliasNotFound                   = "aliasNotFound";
	public static final String invalidJdbcProviderClasspath    = "invalidJdbcProviderClasspath";
	public static final String cantFindComponent               = "cantFindComponent";
	public static final String removeFailed                    = "removeFailed";
	public static final String removeTimedOut                  = "removeTimedOut";
	public static final String jdbcProviderTemplateNotFound    = "jdbcProviderTemplateNotFound";
	public static final String updateDataSource                = "updateDataSource";
	public static final String deployTimedOut                  = "deployTimedOut";
	public static final String waspRestartMessage              = "waspRestartMessage";
	public static final String noDataSourceInJdbcProviderTemplate = "noDataSourceInJdbcProviderTemplate";

	// The internationalized properties file message resources for this class.
	private static MultiLocaleMessageResourceBundle resourceBundle = null;
	/**
	 * Cached class object, used both as the lock and for its class loader; filled on first use by
	 * classForName.
	 */
	static Class msgClass;

	/**
	 * If a WebSphereJASLayer localized properties file exists for the given locale,
	 * return the message from that file. Otherwise, return the value from
	 * the default WebSphereJASLayer.properties file.
	 */
	public static String getMessage(Locale locale, String messageKey)
	{
		// The bundle is created at most once, under a lock on this class object; the outer null
		// check skips locking once it exists. The field is not volatile, so this relies on the
		// usual double-checked pattern.
		if (resourceBundle == null)
		{
			// Lazily resolve the class object used as the lock.
			Class cls = (msgClass == null)
				? (msgClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayerMsg"))
				: msgClass;
			synchronized (cls)
			{
				// Re-checked inside the lock so that two threads that both saw null before locking
				// do not each build a bundle.
				if (resourceBundle == null)
				{
					ClassLoader loader = ((msgClass == null)
						? (msgClass = classForName(
							"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayerMsg"))
						: msgClass).getClassLoader();
					// The bundle base name is the WebSphereJASLayer resource, not this class's
					// name, so the properties file must live in this package under that name.
					resourceBundle = new MultiLocaleMessageResourceBundle(
						"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer", loader);
				}
			}
		}
		return resourceBundle.getMessage(locale, messageKey);
	}
	/**
	 * If a WebSphereJASLayer localized properties file exists for the given locale,
	 * return the message from that file. Otherwise, return the value from
	 * the default WebSphereJASLayer.properties file.
	 */
	public static String getMessage(Locale locale, String messageKey, Object[] args)
	{
		if (resourceBundle == null)
		{
			Class cls = (msgClass == null)
				? (msgClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayerMsg"))
				: msgClass;
			synchronized (cls)
			{
				if (resourceBundle == null)
				{
					ClassLoader loader = ((msgClass == null)
						? (msgClass = classForName(
							"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayerMsg"))
						: msgClass).getClassLoader();
					resourceBundle = new MultiLocaleMessageResourceBundle(
						"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer", loader);
				}
			}
		}
		// Same lazy setup as the two-argument form; args are passed through to the bundle for
		// substitution into the message.
		return resourceBundle.getMessage(locale, messageKey, args);
	}
	/**
	 * If a WebSphereJASLayer localized properties file exists for the given locale,
	 * return the message from that file. Otherwise, return the value from
	 * the default WebSphereJASLayer.properties file.
	 *
	 * The string returned from this method has all the mnemonic information embedded
	 * within the text of the message.
	 */
	public static MnemonicMessage getMnemonicMessage(Locale locale, String messageKey)
	{
		if (resourceBundle == null)
		{
			Class cls = (msgClass == null)
				? (msgClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayerMsg"))
				: msgClass;
			synchronized (cls)
			{
				if (resourceBundle == null)
				{
					ClassLoader loader = ((msgClass == null)
						? (msgClass = classForName(
							"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayerMsg"))
						: msgClass).getClassLoader();
					resourceBundle = new MultiLocaleMessageResourceBundle(
						"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer", loader);
				}
			}
		}
		// The raw message text, with its embedded mnemonic markers, is wrapped so the marker can
		// be separated from the visible label.
		return new MnemonicMessage(resourceBundle.getMessage(locale, messageKey));
	}
	/**
	 * Turns a missing class into an Error, so callers need no checked-exception handling; it can
	 * only fail if this class itself is not loadable.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

/*
 * Implements the component layer for OEM managed servers on top of OracleJASLayerOEM, with the
 * same fixed identity answers and credential handling as the OC4J variant. Data sources are
 * changed by loading the data-sources XML document, finding the data-source element by name, and
 * filling its attributes from the descriptor. The whole document is then written back to the same
 * file. createDataSource refuses an existing name and returns normally, while updateDataSource
 * refuses a missing name and throws JASLayerRestartException after writing.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.EncryptedPassword;

import java.io.FileOutputStream;
import java.security.Principal;
import java.util.Locale;
import java.util.Properties;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 *
 *   Component JAS layer for OEM managed Oracle servers.  Data sources
 *   are maintained by editing the data-sources XML file directly.
 *
 */

public class OracleComponentJASLayerOEM extends OracleJASLayerOEM implements ComponentJASLayer {

	/**
	 * Set on the document before every write, so the saved file declares this data-sources DTD
	 * whatever the loaded file declared.
	 */
	private static final DocType dataSourceDocType = new DocType("data-sources",
		  "-//ORACLE//DTD OC4J Data-sources configuration 9.04//EN",
		  "http://xmlns.oracle.com/ias/dtds/data-sources-9_04.dtd");

	public OracleComponentJASLayerOEM(
			String sysPropUsername,
			String sysPropPassword,
			String sysPropServer,
			Properties props,
			Locale locale)
		throws Exception {

		super(sysPropUsername, sysPropPassword, sysPropServer, props, locale);
	}

	public String[] getUsers(Locale locale)
		throws JASLayerException {
		return new String[0];
	}

	public String[] getGroups(Locale locale)
		throws JASLayerException {
		return new String[0];
	}

	public boolean isCallerInGroup(String group, Locale locale)
		throws JASLayerException {
		return false;
	}

	public String[] getCallerGroupList(Locale locale)
		throws JASLayerException {
		return new String[0];
	}

	public String getRemoteUser(Principal userPrincipal) {
		String remoteUser = userPrincipal.getName();
		if ("guest".equals(remoteUser))
			return null;
		return remoteUser;
	}

	/**
	 *   This just sets the username/password as being the
	 *   superuser credentials.
	 */
	public void setManagementCredentials(ControlCenterJASCredentials credentialsCC) {
		String username = credentialsCC.getUsername();
		EncryptedPassword encryptedPassword = credentialsCC.getPassword();

		// If either part is missing the call does nothing and the earlier credentials are kept.
		if (username == null || encryptedPassword == null)
			return;

		String password = encryptedPassword.getPassword(username);

		setCredentials(username, password, "");
	}

	public boolean canCallerManageDeployments(Locale locale) {
		return true;
	}

	/**
	 *	 Adds a new JDBC data source to the data-sources XML file.
	 *	 @throws JASLayerDuplicateException If a data source with the same name already exists.
	 */
	public void createDataSource(
			DataSourceDescriptor dsDescriptor,
            Locale locale)
		throws JASLayerException {

		try {
			Document doc   = getDataSourceDocument(locale);
			String dsName = dsDescriptor.getName();
			// A null result is read as no data source with that name, which is what lets creation
			// proceed.
			Element dsElm  = getDataSourceElement(doc, dsName);
			if (dsElm != null){
				String errMsg = JASLayerMsg.getMessage(
							locale,
							"duplicateDataSource",
							new Object[]{dsDescriptor.getName()});
				throw new JASLayerDuplicateException(errMsg);
			}

			dsElm = new Element("data-source");
			initDataSourceElement(dsElm, dsDescriptor);
			// The new element is appended as the last child of the root, after any existing data
			// sources.
			doc.getRootElement().addContent(dsElm);
			writeDataSourceDocument(doc, locale);
		}catch (JASLayerException e){
			throw e;
		}catch (Exception e) {
			throw new JASLayerException("", e, locale);
		}
	}

	/**
	 *	 Updates an existing JDBC data source in the data-sources XML file.
	 *	 @throws JASLayerNotFoundException if the data source does not exist.
	 *	 @throws JASLayerRestartException always on success, since the server must be restarted.
	 */
	public void updateDataSource(
			DataSourceDescriptor dsDescriptor,
            Locale locale)
		throws JASLayerException {


		try {
			Document doc   = getDataSourceDocument(locale);
			String dsName = dsDescriptor.getName();
			Element dsElm  = getDataSourceElement(doc, dsName);
			if (dsElm == null){
				String errMsg = JASLayerMsg.getMessage(
							locale,
							"dataSourceNotFound",
							new Object[]{dsDescriptor.getName()});
				throw new JASLayerNotFoundException(errMsg);
			}

			// The existing element is edited in place. Attributes set by initDataSourceElement
			// overwrite their old values, and any other attributes the element already had are
			// kept.
			initDataSourceElement(dsElm, dsDescriptor);
			writeDataSourceDocument(doc, locale);
		}catch (JASLayerException e){
			throw e;
		}catch (Exception e) {
			throw new JASLayerException("", e, locale);
		}

		// Reached only after the file has been written, so a restart exception means the change is
		// saved.
		String errMsg = OracleJASLayerMsg.getMessage(locale, "restartServer");
		throw new JASLayerRestartException(errMsg);
	}
	
	/**
	 * Every call writes the same fixed class, threshold and rac-enabled values, and the descriptor
	 * name fills both name and location.
	 */
	private void initDataSourceElement(Element dsElm, DataSourceDescriptor dsDescriptor){
		dsElm.setAttribute("class"   , "com.evermind.sql.OrionCMTDataSource");
		dsElm.setAttribute("name"    , dsDescriptor.getName());
		dsElm.setAttribute("location", dsDescriptor.getName());  // yes, we want same string
		dsElm.setAttribute("connection-driver", dsDescriptor.getDriverClassName());		
		dsElm.setAttribute("username", dsDescriptor.getUser());
		dsElm.setAttribute("password", dsDescriptor.getPassword());
		dsElm.setAttribute("url"     , dsDescriptor.getUrl());
		dsElm.setAttribute("clean-available-connections-threshold", "30");
		dsElm.setAttribute("rac-enabled", "false");
	}
	
	private void writeDataSourceDocument(Document doc, Locale locale) throws Exception {

	    // Compact format trims whitespace and adds no indentation, so the rewritten file loses its
	    // original layout.
	    XMLOutputter xo = new XMLOutputter(Format.getCompactFormat());
	
	    doc.setDocType(dataSourceDocType);
	    // Opening the stream truncates the file before output starts, and the finally block closes
	    // the stream even when output throws.
	    FileOutputStream out = new FileOutputStream(getDataSourceXmlFile(locale));
		try {
	    	xo.output(doc, out);
	     } finally {
	        out.close();
	     }
	}

}

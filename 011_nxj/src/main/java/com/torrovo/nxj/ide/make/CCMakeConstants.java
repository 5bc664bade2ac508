/*
 * Holds the shared file names and relative paths used when making and deploying, with content
 * directories built under webnxj or web-app by joining them with the platform file separator.
 */
package com.torrovo.nxj.ide.make;

import java.io.File;

/**
 * One place to hold constants for the IDE.
 */
public interface CCMakeConstants {
	String DEPLOY_OPT_NAME = "deploy.opt";

	String FORMS_ARCHIVE_NAME = "NxjForm.ear";
	String BPM_ARCHIVE_NAME = "NxjBPM.zip";
	String REPORT_ARCHIVE_NAME = "NxjReport.zip";
	String WASP_ARCHIVE_NAME = "NxjWasp.jar";
	String WEB_APP = "web-app";
	String WEB_NXJ = "webnxj";
	/**
	 * Built when the interface is initialized, so on Windows this is webnxj\package-contents and
	 * elsewhere webnxj/package-contents.
	 */
	String PACKAGE_CONTENTS = WEB_NXJ + File.separator + "package-contents";

	/**
	 * Only the first join uses File.separator; the wasp part keeps a literal forward slash.
	 */
	String WASP_PACKAGE_CONTENTS = WEB_NXJ + File.separator + "package-contents/wasp";

	String REPORTS_CONTENTS = WEB_NXJ + File.separator + "report-contents";

	String CLIENT_JS_CONTENTS = WEB_NXJ + File.separator + "clientJS-contents";
	String CLIENT_JS_COMMON = "/nxjclientjs";

	String PROCESS_CONTENTS = WEB_NXJ + File.separator + "process-contents";

	String NXJ_SERVICE_WRAPPER = "nxjServiceWrapper";

	String NXJ_POLICY_WRAPPER  = "nxjPolicyWrapper";
	String SECURITY_MAPS       = WEB_APP + File.separator + "securityMapDir";
	String SECURITY_XML_FILE   = "nxj-app-security.xml";
	String BACKGROUND_TASKS_XML_FILE = "background-tasks.xml";
	String PROCESS_LIST_FILE   = WEB_APP + File.separator + "bpmProcess.lst";

	String DEFAULT_ORG_KEY      = "";
}

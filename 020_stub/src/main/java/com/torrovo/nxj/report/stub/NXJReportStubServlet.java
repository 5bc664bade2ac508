/*
 * Answers every request to this servlet with a small HTML page whose heading is a localized
 * message chosen by license state. It looks up the unify home directory from the JNDI environment
 * and checks for a license key file in its bin directory. If the file is there, it hands that path
 * to CacheBuffer and asks enumGlobalBuffer(18) whether the servlet is licensed. The chosen key is
 * turned into text for the request locale through NXJReportStubServletMsg.
 */
package com.torrovo.nxj.report.stub;

import com.torrovo.util.CacheBuffer;

import java.io.File;
import java.io.IOException;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

public class NXJReportStubServlet extends HttpServlet {
        
    /**
     * Overriding service rather than doGet or doPost means every HTTP method gets the same page.
     */
    public void service(ServletRequest req, ServletResponse res)
        throws ServletException, IOException
    {
        String message;
        boolean fLicensed = false;
        boolean fLicenseFileFound = false;
        String unifyBase = null;
        try {
            // A failed lookup leaves unifyBase null, which ends up reported the same way as a
            // missing license file.
            unifyBase = (String) new InitialContext().lookup("java:comp/env/unify/home");
        } catch (Exception e) {
            System.out.println("unify home not set");
        }
        if (unifyBase != null) {
            StringBuffer licenseFile = new StringBuffer();
            licenseFile.append(unifyBase).append(File.separator);
            licenseFile.append("bin").append(File.separator);
            licenseFile.append("NXJLicense.key");
            File f = new File(licenseFile.toString());
            if (f.exists()) {
                fLicenseFileFound = true;
                CacheBuffer.initialize(f.getPath());
                // 18 is the license feature checked for this servlet
                if (CacheBuffer.enumGlobalBuffer(18)) {
                    fLicensed = true;
                }
            }
        }
        // A missing file takes priority. For example, if the file is present but feature 18 is not
        // enabled the result is NotLicensed, and if both checks pass it is ResourceNotDeployed.
        if (! fLicenseFileFound) {
            message = NXJReportStubServletMsg.getMessage(req.getLocale(), "LicenseFileNotFound");
        } else {
            if (!fLicensed) {
                message = NXJReportStubServletMsg.getMessage(req.getLocale(), "NotLicensed");
            } else {
                message = NXJReportStubServletMsg.getMessage(req.getLocale(), "ResourceNotDeployed");
            }
        }
        
        HttpServletResponse resp = (HttpServletResponse) res;
        resp.setContentType("text/html; charset=ISO-8859-1");
        StringBuffer msg = new StringBuffer(512);
        msg.append("<html><title>Unify NXJ</title>")
           .append("<h2>").append(message).append("</h2>")
           .append("</html>");
        resp.getWriter().write(msg.toString());
        resp.setContentLength(msg.length());
        resp.flushBuffer();
    }
    
}

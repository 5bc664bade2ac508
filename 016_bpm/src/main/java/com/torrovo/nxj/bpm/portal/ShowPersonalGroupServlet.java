/*
 * Lists the signed-in user's personal process group. A request without a valid authentication in
 * its session is sent to the login page. Otherwise the group's item labels are read from the
 * database in list order, and each label is resolved to a process through the engine. The results
 * are collected into beans, and the request is forwarded to the group list JSP. getConnection
 * reads the properties loaded by init, so init must run before service.
 */
package com.torrovo.nxj.bpm.portal;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.portal.content.ProcessContentBean;
import com.torrovo.nxj.bpm.portal.content.ProcessListBean;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

/**
 * The Servlet for retrieving and displaying a personal group listing.
 */
public class ShowPersonalGroupServlet extends HttpServlet {
    /**
     * Shared by all requests to this servlet and set once by init.
     */
    Properties props = null;
    public void init() {
        props = BPMProperties.getProperties("Portal.properties");
    }
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {

            HttpSession session = request.getSession();
            // getSession() creates a session if none exists, so a first visit finds no
            // authentication here and goes to login.
            Authentication auth = (Authentication)session.getAttribute("engine.authentication");
            if (auth == null || !auth.isValid()) {
                // For "/Login", forward stores the current URL under "login.redirect" so login can
                // return here, then redirects the client.
                ServletFacade.forward(request,response,"/Login");
                return;
            }
            BPMProxy engine = new EJBBPMProxy();
            engine.setAuthToken(auth.getToken());
            Connection conn = this.getConnection();
            PreparedStatement stmt = null;
            ResultSet rs = null;

            Process proc = null;
            ProcessContentBean bean = null;
            ProcessListBean listBean = null;
            String procDefName;
            String appPackageName;
            // Stays 10 when no label resolves to a process.
            int displayCount = 10;
            try {
                // The owner is bound as a parameter. Rows come back in the group's list_order,
                // which sets the order of beans in listBean.
                stmt = conn.prepareStatement("SELECT gi.label, pg.display_count from PROCESS_GROUP pg, PROCESS_GROUP_ITEM gi WHERE pg.id = gi.process_group AND pg.type='PERSONAL' AND pg.owner=? ORDER BY gi.list_order");
                stmt.setString(1, auth.getUserName());
                rs = stmt.executeQuery();
                listBean = new ProcessListBean();
                while (rs.next()) {
                    proc = null;
                    try {
                        appPackageName = null;
                        procDefName = rs.getString(1);
                        // A null label is skipped before any parsing.
                        if (procDefName == null) continue;
                        // Splits at the first slash only. For example, "sales/Approve" gives
                        // package "sales" and name "Approve", and "a/b/c" gives "a" and "b/c".
                        // Without a slash the package stays null.
                        int slashIndex = procDefName.indexOf('/');
                        if (slashIndex != -1) {
                            appPackageName = procDefName.substring(0, slashIndex);
                            procDefName = procDefName.substring(slashIndex + 1);
                        }
                        proc = (Process)engine.get(new LabelPath(appPackageName, procDefName, 1));
                    } catch (Exception e) {
                        //Ignore this process
                        continue;
                    }
                    bean = new ProcessContentBean(proc);
                    bean.setOwner(proc.getMetadata("createdBy"));
                    bean.setDateModified(proc.getMetadata("dateModified"));
                    listBean.addProcessBean(bean);
                    // Taken from each row that resolved, so the value from the last such row is
                    // the one used.
                    displayCount = rs.getInt(2);
                }
            } finally {
                // The nested finally closes the connection even if closing the result set or
                // statement throws.
                try {
                    if (rs != null) rs.close();
                    if (stmt != null) stmt.close();
                } finally {
                    conn.close();
                }
            }
            request.setAttribute("processListBean",listBean);
            request.setAttribute("displayCount",""+displayCount);
            request.setAttribute("sortKey","personalGroupList");
            ServletFacade.forward(request,response,"/GroupList.jsp");
        } catch (Exception e) {
            System.err.println("Error running ShowPersonalGroupServlet");
            e.printStackTrace();
            throw new ServletException(e.getMessage());
        }
    }
    /**
     * Gets a connection from the data source named in the properties, with auto-commit on. Naming
     * and SQL errors are rethrown as plain Exceptions with a descriptive message. The caller owns
     * the returned connection and must close it.
     */
    protected Connection getConnection() throws Exception {
        Connection connection = null;
        String dsName = props.getProperty("attachments.ds.name");
        if ((dsName != null) && (dsName.length() > 0)) {
            InitialContext context;
            try {
                context = new InitialContext();
            } catch(NamingException nEx) {
                throw new Exception("Unable to create a new initial context: " + nEx.getMessage());
            }
            DataSource ds;
            try {
                ds = (DataSource) context.lookup(dsName);
            } catch(NamingException nEx) {
                throw new Exception("Unable to create a new data source: " + nEx.getMessage());
            }
            try {
                connection = ds.getConnection();
                connection.setAutoCommit(true);
            } catch(SQLException sqlEx) {
                throw new Exception("Unable to create a connection to the data source: " + sqlEx.getMessage());
            }
        } else {
            throw new Exception("could not find attachments.ds.jndiName property in Portal.properties file");
        }
        return connection;
    }
}

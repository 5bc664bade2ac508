/*
 * Serves a BPM workflow's running process instances to the report engine as a result set.
 * getResultSet parses a properties-format definition and logs in to the BPM engine, first through
 * an EJB proxy and otherwise through an XML proxy over HTTP. It then builds a WorkflowRS whose
 * columns come from the process definition's operands and whose rows come from a query of
 * instances. The processName, id and engine fields are written by getResultSet and read by
 * getMetaData and getRows, so both of those only work after login. releaseResultSet logs out and
 * drops the engine.
 */
package com.torrovo.nxj.report.services;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.client.QueryCriteria;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.util.UBase64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import jet.datasource.JRColDesc;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;

public class WorkflowDS
    implements JRUserDataSource
{

    /**
     * Process name from the definition; used for the def:/ label path of the columns, and for the
     * process:/ label path of the rows when id is null.
     */
    String processName;
    /**
     * Optional process ID; when set, rows are queried by this ID instead of by name.
     */
    String id;
    /**
     * Logged-in proxy set by getResultSet; null before it and after releaseResultSet.
     */
    BPMProxy engine;
    /**
     * Bundle supplying datefmt, timefmt and timestampfmt; null keeps the built-in default
     * patterns.
     */
    ResourceBundle config;
    /**
     * Property keys expected in the definition text; getResultSet reads the same keys as literals.
     */
    public static final String BPM_PROCESS_PROP_NAME = "BPMProcessName";
    public static final String BPM_USER_PROP_NAME = "BPMUserName";
    public static final String BPM_ENCRYP_PASSWORD_PROP_NAME = "BPMEncryptedPassword";
    public static final String CC_URL_PROP_NAME = "ControlCenterURL";
    public static final String RES_BUNDLE_PROP_NAME = "ResourceBundleName";
    public static final String PROCESS_ID_PROP_NAME = "ProcessID";

    public WorkflowDS()
        throws Exception
    {
        processName = null;
        id = null;
        engine = null;
        config = null;
    }

    /**
     * Logout failures are swallowed, including the NullPointerException from calling this before
     * getResultSet or a second time, so the engine is always cleared.
     */
    public void releaseResultSet()
        throws JRUserDataSourceException
    {
        try
        {
            engine.logout();
        }
        catch(Exception e) { }
        engine = null;
    }

    public ResultSet getResultSet(String definition)
        throws JRUserDataSourceException, IOException
    {
        // The definition is properties text, e.g. a line BPMProcessName=Orders sets processName to
        // Orders; absent keys give null.
        ByteArrayInputStream bais = new ByteArrayInputStream(definition.getBytes());
        Properties props = new Properties();
        props.load(bais);
        processName = (String)props.get("BPMProcessName");
        String user = (String)props.get("BPMUserName");
        String encrypPwd = (String)props.get("BPMEncryptedPassword");
        String urlStr = (String)props.get("ControlCenterURL");
        String bundleStr = (String)props.get("ResourceBundleName");
        id = (String)props.get("ProcessID");
        // The password arrives Base64-encoded; it is decoded into bytes, then turned into a String
        // with the platform default charset.
        byte decodedPwd[] = UBase64.decode(encrypPwd);
        String pwd = new String(decodedPwd);
        // Only a nonblank bundle name loads a bundle; otherwise config keeps its earlier value,
        // which is null on a fresh instance.
        if(bundleStr != null && bundleStr.length() > 0)
            config = ResourceBundle.getBundle(bundleStr);
        try
        {
            // Construction and login share one catch of Throwable, so a failure in either triggers
            // the XML fallback.
            engine = new EJBBPMProxy();
            engine.login(user, pwd);
        }
        catch(Throwable e)
        {
            // Fall back to the XML proxy when the EJB proxy cannot log in
            try
            {
                // The endpoint is the control center URL plus /BPMServer/FrontDesk; a missing
                // ControlCenterURL appends the text null, the URL constructor throws, and that
                // surfaces as JRUserDataSourceException.
                engine = new XMLBPMProxy();
                ((XMLBPMProxy)engine).setURL(new URL((new StringBuffer()).append(urlStr).append("/BPMServer/FrontDesk").toString()));
                engine.login(user, pwd);
            }
            catch(Throwable ee)
            {
                ee.printStackTrace();
                // Only the fallback failure's message is passed on; the first failure from the EJB
                // proxy is discarded.
                throw new JRUserDataSourceException(ee.getMessage());
            }
        }
        WorkflowRS rs = new WorkflowRS();
        // WorkflowRS.initialize reads these by position as the date, time and timestamp patterns,
        // so the order 0, 1, 2 matters.
        String formats[] = new String[3];
        // With a bundle, every key must exist, since ResourceBundle.getString throws
        // MissingResourceException otherwise, and these calls sit outside any try.
        formats[0] = config != null ? config.getString("datefmt") : "M/d/yy";
        formats[1] = config != null ? config.getString("timefmt") : "hh:mm:ss";
        formats[2] = config != null ? config.getString("timestampfmt") : "MM/dd/yyyy hh:mm:ss";
        try
        {
            // Metadata comes first because the column names it holds are what
            // WorkflowRS.getOperand uses to find each value.
            rs.initialize(getMetaData(), formats);
        }
        catch(Exception e)
        {
            throw new JRUserDataSourceException(e.getMessage());
        }
        rs.setData(getRows());
        return rs;
    }

    private BPMObjects getRows()
        throws JRUserDataSourceException
    {
        try
        {
            QueryCriteria criteria = new QueryCriteria();
            // Operands are included because WorkflowRS reads every cell value from them.
            criteria.setDepth(-1);
            criteria.setMustBeInstance(true);
            criteria.setStateEquals(2);
            // A non-null id takes precedence, so a definition carrying both keys selects by ID
            // alone; with no ID, Orders becomes process:/Orders.
            if(id == null)
                criteria.setProcessLabelPath(new LabelPath((new StringBuffer()).append("process:/").append(processName).toString()));
            else
                criteria.setProcessId(new BPMObjectId(id));
            criteria.setIncludeOperands(true);
            return engine.query(criteria, null);
        }
        catch(Exception e)
        {
            throw new JRUserDataSourceException(e.getMessage());
        }
    }

    private JRColDesc[] getMetaData()
        throws JRUserDataSourceException
    {
        JRColDesc templateObjs[] = null;
        TreeMap retMap = new TreeMap();
        try
        {
            QueryCriteria criteria = new QueryCriteria();
            criteria.setDepth(-1);
            criteria.setMustBeDefinition(true);
            // Columns always come from the definition named by processName, even when rows are
            // selected by id, so BPMProcessName is needed in both cases; e.g. Orders queries
            // def:/Orders.
            criteria.setProcessLabelPath(new LabelPath((new StringBuffer()).append("def:/").append(processName).toString()));
            criteria.setIncludeOperands(true);
            BPMObjects objs = engine.query(criteria, null);
            for(Iterator iter = objs.getOperands().iterator(); iter.hasNext();)
            {
                JRColDesc desc = operandToColDesc((Operand)iter.next());
                // Keying by label drops duplicates, with the last operand of a given label
                // winning, and the TreeMap sorts by case-sensitive name, e.g. b, A, a become A, a,
                // b.
                retMap.put(desc.getColName(), desc);
            }

            // Columns ordered by name
            templateObjs = new JRColDesc[retMap.size()];
            Iterator iter = retMap.values().iterator();
            for(int idx = 0; iter.hasNext(); idx++)
                templateObjs[idx] = (JRColDesc)iter.next();

            return templateObjs;
        }
        catch(Exception e)
        {
            throw new JRUserDataSourceException(e.getMessage());
        }
    }

    // Maps a BPM data type to SQL type, precision and scale
    private JRColDesc operandToColDesc(Operand op)
    {
        JRColDesc retObj = new JRColDesc();
        // Every column is marked nullable with 1, which WorkflowRSMetaData.isNullable returns
        // unchanged.
        retObj.colName = op.getLabel();
        retObj.nullable = 1;
        String type = op.getMetadata("dataType");
        // Text-like types get code 12, which WorkflowRSMetaData.getColumnTypeName calls String,
        // with 1024 as precision and display size.
        if("Short Text".equals(type) || "Long Text".equals(type) || "File".equals(type) || "User".equals(type) || "Role".equals(type) || "Title".equals(type) || "Group".equals(type) || "NXJ Entry Point".equals(type) || "URL".equals(type) || "Email".equals(type) || "PDF Form".equals(type) || "Database object".equals(type))
        {
            retObj.sqlType = 12;
            retObj.precision = 1024;
            retObj.scale = 0;
        } else
        if("Checkbox".equals(type))
        {
            // Checkbox values are read as strings; precision 5 fits the word false, and
            // WorkflowRS.getBoolean treats only true, in any case, as set.
            retObj.sqlType = 12;
            retObj.precision = 5;
            retObj.scale = 0;
        } else
        if("Number".equals(type))
        {
            // Number uses code 4, named Integer by getColumnTypeName, with no fractional digits.
            retObj.sqlType = 4;
            retObj.precision = 32;
            retObj.scale = 0;
        } else
        if("Date".equals(type))
        {
            retObj.sqlType = 91;
            retObj.precision = 11;
            retObj.scale = 0;
        } else
        if("Currency".equals(type))
        {
            // Currency uses code 3, named Decimal, with two digits after the point, e.g. 12.50.
            retObj.sqlType = 3;
            retObj.precision = 32;
            retObj.scale = 2;
        }
        // A type matched by none of the branches, including a null dataType, comes back with only
        // name and nullability set.
        return retObj;
    }
}

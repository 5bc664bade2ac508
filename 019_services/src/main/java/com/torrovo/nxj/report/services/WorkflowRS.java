/*
 * Presents the root processes of a BPMObjects query as report rows, one row per process. Each
 * column's value is read from the operand whose label matches the column name. initialize must run
 * first to set column metadata and the three date patterns, then setData to supply the rows, then
 * next to move onto a row before any getter. Every getter starts from the operand's string value
 * and converts it; a missing operand gives null, zero or false rather than an error.
 */
package com.torrovo.nxj.report.services;

import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;

public class WorkflowRS extends JRResultSet
{

    /**
     * Column descriptions; getOperand turns a 1-based column index into an operand label through
     * them.
     */
    WorkflowRSMetaData metadata;
    BPMObjects objectSet;
    /**
     * Iterator over root processes; next advances it and stores the current one in currProcess.
     */
    Iterator rowSet;
    com.torrovo.nxj.bpm.engine.processMediation.Process currProcess;
    DateFormat dateFormat;
    DateFormat timeFormat;
    DateFormat timestampFormat;

    public WorkflowRS()
    {
        metadata = null;
        objectSet = null;
        rowSet = null;
        currProcess = null;
        dateFormat = null;
        timeFormat = null;
        timestampFormat = null;
    }

    public Time getTime(int param)
        throws JRResultSetException
    {
        // Parsing starts at index 0 and ignores any text after the pattern matches; an unparseable
        // string makes parse return null, so getTime throws and the failure comes back as
        // JRResultSetException.
        String timeStr = getOperand(param);
        if(timeStr == null)
            return null;
        try
        {
            java.util.Date d = timeFormat.parse(timeStr, new ParsePosition(0));
            return new Time(d.getTime());
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public int getInt(int param)
        throws JRResultSetException
    {
        String value = getOperand(param);
        // A missing operand reads as 0, and wasNull always answers false, so a caller cannot tell
        // a missing value from a real zero.
        if(value == null)
            return 0;
        try
        {
            return Integer.parseInt(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public boolean getBoolean(int param)
        throws JRResultSetException
    {
        String value = getOperand(param);
        if(value == null)
            return false;
        try
        {
            // Only the word true, in any letter case, gives true; e.g. TRUE is true while yes or 1
            // is false.
            return "true".equalsIgnoreCase(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public byte getByte(int param)
        throws JRResultSetException
    {
        String value = getOperand(param);
        if(value == null)
            return 0;
        try
        {
            // Values outside -128 to 127, such as 200, fail parseByte and are reported as
            // JRResultSetException.
            return Byte.parseByte(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public float getFloat(int param)
        throws JRResultSetException
    {
        String value = getOperand(param);
        if(value == null)
            return 0.0F;
        try
        {
            return Float.parseFloat(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public long getLong(int param)
        throws JRResultSetException
    {
        String value = getOperand(param);
        if(value == null)
            return 0L;
        try
        {
            return Long.parseLong(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public BigDecimal getBigDecimal(int param1, int param2)
        throws JRResultSetException
    {
        // The second argument is not used; the scale comes from the text itself, e.g. 12.50 keeps
        // two digits.
        String value = getOperand(param1);
        if(value == null)
            return null;
        try
        {
            return new BigDecimal(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public short getShort(int param)
        throws JRResultSetException
    {
        // Narrowing drops the high bits, so 70000 becomes 4464.
        return (new Integer(getInt(param))).shortValue();
    }

    public Timestamp getTimestamp(int param)
        throws JRResultSetException
    {
        String timeStr = getOperand(param);
        if(timeStr == null)
            return null;
        java.util.Date rawDate;
        try
        {
            // Same parse rules as getTime, using the timestamp pattern.
            rawDate = timestampFormat.parse(timeStr, new ParsePosition(0));
            return new Timestamp(rawDate.getTime());
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public Date getDate(int param)
        throws JRResultSetException
    {
        String dateStr = getOperand(param);
        // Unlike the other getters, a blank string here also reads as null, before any parse is
        // tried.
        if(dateStr == null || dateStr.trim().length() <= 0)
            return null;
        try
        {
            java.util.Date rawDate = dateFormat.parse(dateStr, new ParsePosition(0));
            return new Date(rawDate.getTime());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new JRResultSetException(e.getMessage());
        }
    }

    public boolean wasNull()
        throws JRResultSetException
    {
        // Each getter has already mapped a missing value to null, 0 or false, and this never
        // reports it.
        return false;
    }

    public InputStream getBinaryStream(int param)
        throws JRResultSetException
    {
        // Binary columns are not supported; the result is always null.
        return null;
    }

    public double getDouble(int param)
        throws JRResultSetException
    {
        String value = getOperand(param);
        if(value == null)
            return 0.0D;
        try
        {
            return Double.parseDouble(value);
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public void initialize(JRColDesc cols[], String exportOptions[])
        throws JRResultSetException
    {
        metadata = new WorkflowRSMetaData(cols);
        // Patterns arrive from WorkflowDS in the order date, time, timestamp; an invalid pattern
        // makes SimpleDateFormat throw IllegalArgumentException, which is not converted here.
        dateFormat = new SimpleDateFormat(exportOptions[0]);
        timeFormat = new SimpleDateFormat(exportOptions[1]);
        timestampFormat = new SimpleDateFormat(exportOptions[2]);
    }

    public void setData(BPMObjects obj)
    {
        objectSet = obj;
        // Only root processes become rows; the whole BPMObjects is kept because operand lookup
        // goes through it.
        rowSet = obj.getRootProcesses().iterator();
    }

    public String getString(int param)
        throws JRResultSetException
    {
        // Strings are returned as stored, with null for a missing operand.
        return getOperand(param);
    }

    /**
     * Nothing is released here; the engine session is ended by WorkflowDS.releaseResultSet.
     */
    public void close()
        throws JRResultSetException
    {
    }

    public boolean next()
        throws JRResultSetException
    {
        // After the last row this returns false and leaves currProcess on the last process.
        if(rowSet.hasNext())
        {
            currProcess = (com.torrovo.nxj.bpm.engine.processMediation.Process)rowSet.next();
            return true;
        } else
        {
            return false;
        }
    }

    // Value of the operand named by the column in the current process
    private String getOperand(int param)
        throws JRResultSetException
    {
        try
        {
            // Column indexes are 1-based as in JDBC; an index of 0 or past the last column throws
            // and is rethrown as JRResultSetException.
            String opName = metadata.getColumnName(param);
            Operand op = objectSet.getOperand(currProcess, opName);
            if(op == null)
                return null;
            else
                return op.getValue();
        }
        catch(Exception e)
        {
            throw new JRResultSetException(e.getMessage());
        }
    }

    public ResultSetMetaData getMetaData()
        throws JRResultSetException
    {
        // Returns the WorkflowRSMetaData built in initialize, null before it.
        return metadata;
    }
}

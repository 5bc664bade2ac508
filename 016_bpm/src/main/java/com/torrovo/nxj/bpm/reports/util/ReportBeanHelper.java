/*
 * Static helpers that the report beans use to format values. They turn second counts into a fixed
 * "NNd:NNh:NNm:NNs" text, round to two decimals, map numeric ACL types to names, and classify a
 * process by its start and stop date strings. getDefinitionLabel also asks the BPM Server for a
 * definition label.
 */
package com.torrovo.nxj.bpm.reports.util;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.reports.content.ReportProcessBean;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * A helper class with util methods called
 * by the ReportBean classes.
 *
 */
public class ReportBeanHelper {

    
    public static String getDefinitionLabel (String id, BPMProxy proxy) {
        // There are two lookups: first the process instance for id, then its process definition.
        // The label returned is the definition's, and a proxy failure yields "".
        BPMObjectId pid = new BPMObjectId(id);
        try {
            com.torrovo.nxj.bpm.engine.processMediation.Process process =
                (com.torrovo.nxj.bpm.engine.processMediation.Process) (Object) proxy.get (pid);
            process = 
                (com.torrovo.nxj.bpm.engine.processMediation.Process) (Object) 
                    proxy.get(process.getProcessDefinition());
            return process.getLabel();
        } catch (BPMProxyException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    
    public static String getDuration (long timeDiff) {
        // The input is in seconds. For example, 90061 gives 1 day, leaving 3661, which gives 1
        // hour, then 1 minute and 1 second, so the result is "01d:01h:01m:01s".
        long SECS = 1;
        long MINS = 60 * SECS;
        long HOURS = 60 * MINS;
        long DAYS = 24 * HOURS;
        
        long timeDays = (timeDiff / DAYS);
        timeDiff = timeDiff % DAYS;
        
        long timeHours = (timeDiff / HOURS);
        timeDiff = timeDiff % HOURS;
        
        long timeMins = (timeDiff / MINS);
        timeDiff = timeDiff % MINS;
        
        long timeSecs = (timeDiff / SECS);
        
        String days = "00";
        String hours = "00";
        String mins = "00";
        String secs = "00";
        
        // Non-positive parts stay "00", so a negative input prints as all zeros. Only single
        // digits are padded, so 120 days prints as "120d".
        if (timeDays > 0)
            days = Long.toString(timeDays);
        if (timeHours > 0)
            hours = Long.toString(timeHours);
        if (timeMins > 0)
            mins = Long.toString(timeMins);
        if (timeSecs > 0)
            secs = Long.toString(timeSecs);
        
        if (days.length() == 1)
            days = "0" + days;
        if (hours.length() == 1)
            hours = "0" + hours;
        if (mins.length() == 1)
            mins = "0" + mins;
        if (secs.length() == 1)
            secs = "0" + secs;
        
        return days + "d:" + hours + "h:" + mins + "m:" + secs + "s";
        
    }
    
    public static boolean hasStarted (ReportProcessBean pb) {
        // An empty start date means the process has not started. isCurrentlyRunning and
        // isCompleted also test the stop date: if it is empty the process is running, otherwise it
        // is completed.
        if (!pb.getDateStarted().equals("")) 
             return true;
         return false;
    }
    
    
    //This requires pb with dateStopped whether it is complete or not.
    public static boolean isCurrentlyRunning (ReportProcessBean pb) {
        if (!pb.getDateStarted().equals("") && pb.getDateStopped().equals(""))
            return true;
        return false;
    }
    
    public static boolean isCompleted (ReportProcessBean pb) {
        if (!pb.getDateStarted().equals("") && !pb.getDateStopped().equals(""))
            return true;
        return false;
    }
    
    
    public static double roundOff (double d){
		
	// The value is rounded by formatting with at most two decimals and parsing the text back. For
	// example, 3.14159 becomes "3.14" and then 3.14. If parsing fails, the original value is
	// returned.
	DecimalFormat df = new DecimalFormat("#.##");	
	String after = df.format(d);
	try{
	    d = (df.parse(after)).doubleValue();
	}catch(ParseException pe){}
	return d;	
     } 
    
    
    public static String setACLType (String type) {
        
        // Input that is not numeric throws NumberFormatException. The codes 3, 4 and 5 map to
        // User, Title and Group, and any other number gives a single space.
        int intType = Integer.parseInt(type);
	switch(intType){
	    case 3:
		type = "User";
		break;
	    case 4:
		type = "Title";
		break;
	    case 5:
		type = "Group";
		break;
	    default:
		type = " ";
		break;		
        }
	return type;
	
    }
    
    public static String setToDefault (String value) {
        // A null value becomes "Default User", while trimNotNull turns null into an empty string;
        // both trim any other value.
        if (value == null)
            value = "Default User";
        else 
            value = value.trim();
        return value;
    }
    
    public static String trimNotNull (String value) {
         if (value == null)
             value = "";
         else 
             value = value.trim();
         return value;
    }


}

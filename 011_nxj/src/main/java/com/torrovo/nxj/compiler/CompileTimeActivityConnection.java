/*
 * Adds lookups of a BPM process name and of activity states to a compile-time database connection.
 */
package com.torrovo.nxj.compiler;

public interface CompileTimeActivityConnection extends CompileTimeDatabaseConnection
{
   public String getBPMProcessName(String packageName, String activityName);
   public String[] getActivityStates(String packageName, String activityName);
}

/*
 * Holds one row describing a required object: a project name with its File and loaded Project, an
 * object type and an object name, editable by column.
 */
package com.torrovo.nxj.ide;

import java.io.File;

public class RequiredObjectEntry {
    public File projectFile;
    public String projectName;
    public String objectType;
    public String objectName;
    public Project project;
    
    /**
     * If loading the Project throws, an error naming the project is shown and project stays null.
     */
    public RequiredObjectEntry(String projectName, String objectType, String objectName) {
        this.projectName = projectName;
        this.projectFile = new File(projectName);
        this.objectName = objectName;
        this.objectType = objectType;
        try {
            project = new Project(projectName);
        }
        catch (Exception exp) {
            IDE.theFrame.displayError(IDEMsg.getMessage(
                                            "ProjectReadError", new Object[] { this.projectName }));
        }
    }
    
    /**
     * Columns 1, 2 and 3 set project name, object type and object name; other columns return false
     * unchanged. Column 1 rebuilds projectFile but not project.
     */
    public boolean setValue(int column, Object value) {
        if (column < 1 || column > 3)
        {
            return false;
        }
        
        if (column == 1)
        {
            projectName = (String)value;
            projectFile = new File(projectName);
        }
        else if (column == 2)
            objectType = (String)value;
        else
            objectName = (String)value;
        
        return true;
    }
}

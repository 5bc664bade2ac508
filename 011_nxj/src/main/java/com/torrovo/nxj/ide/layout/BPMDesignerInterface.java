/*
 * Declares operations on process definitions identified by file name: opening, closing, renaming,
 * saving, listing open or modified ones, setting modified flags, and analyzing a process.
 */
package com.torrovo.nxj.ide.layout;

public interface BPMDesignerInterface {
    
    /**
     * Takes a full process name, whereas the other methods take file names.
     */
    BPMProcess.ProcessInfo analyzeProcess(String processFullName);
    
    void closeProcessDefinition(String fileName);

    String[] getModifiedProcessDefinitions();

    String[] getOpenProcessDefinitions();

    void openProcessDefinition(String fileName);

    void renameProcessDefinition(String oldName, String newName);

    boolean saveProcessDefinition(String fileName);

    void setModified(String fileName, boolean modified);

}

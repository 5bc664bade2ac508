package com.torrovo.nxj.bpm.designer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

//Insert the latest file at the front of the list
//Shift all files down.
public class FileHistoryManager {
  
  protected int _capacity = 4; //The default number of past files stored.
  private int _curItemCount = 0; //Number of files in the FileHistory list.
  protected String [] _recentFilesList;

  public FileHistoryManager(int capacity) {
    _capacity = capacity;
  }
  
  /**
   * Each non-blank line is added in file order, so the last line ends up first in the list.
   */
  public void loadHistory(String filename){
  	try {
  		_recentFilesList = new String[_capacity];
	  	BufferedReader buffReader = null;
	  	
	  	buffReader = new BufferedReader(new FileReader (filename));
	 
	  	String filepath = null;
	  	while ( (filepath = buffReader.readLine()) != null) {
	  		if (filepath.trim().length() != 0)
	  			addToHistory(filepath);
	  	} 
	  	buffReader.close();
  	}
  	catch (FileNotFoundException e)
  	{
  		// file doesnt exist meaning its the first time around, no need to log message
  		
  	}
  	catch (IOException e) {
  		System.out.println(DesignerMsg.getMessage("CantReadHistoryListFile_fmt", new Object[]{filename}));
  	}
  }
  
  public void saveHistory(String filename){
  	try
  	{
	  	BufferedWriter buffWriter = null;
	  	
	  	buffWriter = new BufferedWriter (new FileWriter(filename));
	  	// Entries are written oldest first, so that loadHistory rebuilds the same order.
	  	for (int i = (_curItemCount - 1); i > -1; -- i)
	  	{
	  		buffWriter.write(_recentFilesList[i] + "\n");
		}
		buffWriter.close();
  	}
  	catch (Exception  e) {
  		System.out.println(DesignerMsg.getMessage("CantWriteToHistoryListFile_fmt", new Object[]{filename}));
  	}
	
  }
  
  public String[] getRecentFilesList()
  {
  	// Returns a copy holding only the filled slots, most recent first.
  	String[] noNullEntry = new String[_curItemCount];
  	
  	if (_curItemCount > 0)
  		System.arraycopy(_recentFilesList, 0, noNullEntry, 0, _curItemCount);
  	
  	return noNullEntry;
  }
  
  public void addToHistory(String filepath) {
    
    int index = -1;
    // The first add allocates the array, including the first add after clearHistory.
    if (_curItemCount == 0) {
      _recentFilesList = new String[_capacity];
    } else {
    	// Paths are matched ignoring case. An existing entry moves to the front and the count does
    	// not change.
    	index = getCommonIndex(filepath);
      //If item already in first position do nothing
    	if (index == 0) 
      	return;
		else if (index > 0) { //Put item at the head
		  // Entries above the old position shift down one slot, overwriting the old copy.
		  for (int i = index; i > 0; --i){
		     _recentFilesList[i] = _recentFilesList[i-1];
		  }
		  _recentFilesList[0] = filepath;
		  return;
		} else /*Index is -1, i.e. String not found in file History list*/ {
		  // When the list is full, the shift drops the oldest entry from the last slot.
		  if (_curItemCount == _capacity) {
			  for (int i = (_curItemCount - 1); i > 0; --i){
			     _recentFilesList[i] = _recentFilesList[i-1];
			  }
		  }
		  else {
		    for (int i = _curItemCount; i > 0; --i)
		      _recentFilesList[i] = _recentFilesList[i-1];
		  }
		}
	}

    _recentFilesList[0] = filepath;
    
    // The count grows by one and stops at capacity.
    _curItemCount = (_curItemCount == _capacity) ? _capacity : _curItemCount + 1; 
  }
  
  public boolean isEmpty() {
    return (_curItemCount == 0);
  }
  
  public void clearHistory() {
    _recentFilesList = null;
    _curItemCount = 0;
  }
  
  
  /**
   * Get the most recently accessed directory.
   * This can either mean the parent directory of the most recently opened file.
   * Or the most recently accessed directory.
   * @return the most recently accessed directory
   */
  
   public String getMostRecentDirectory() {
   	
  	File file; 
  	String lastAccessedFolder = null;
  	
  	if (!isEmpty()) {	
	  	file = new File (_recentFilesList[0]);
	  		
	  	if (file.exists() && (file.isDirectory() == false))
	  		lastAccessedFolder = file.getParentFile().getAbsolutePath();
	  	else {
	  		lastAccessedFolder = new String (_recentFilesList[0]);
	  		// If the entry is not an existing file, its text before the last
	  		// File.pathSeparatorChar (less one more character) is tried as a folder. The result is
	  		// null unless that folder exists.
	  		int index = lastAccessedFolder.lastIndexOf(File.pathSeparatorChar);
	  		if (index > 0)
	  			lastAccessedFolder = lastAccessedFolder.substring(0,index - 1);
	  		
	  		file = new File(lastAccessedFolder);
	  		if (file.exists() == false || file.isDirectory() == false)
	  			lastAccessedFolder = null;
	  	} 
	  }
	  	
  	return (lastAccessedFolder);
  	
   }
  
  private int getCommonIndex(String filepath) {
    for (int i = 0; i < _curItemCount; ++i) {
      if (_recentFilesList[i].compareToIgnoreCase(filepath) == 0)
        return i;
    }
	return -1;
  }
  
  /**
   * An out-of-range index gives null.
   */
  public String getFilePath(int index) {
    if (index < 0 || index >= _curItemCount)
        return null;
      
    return _recentFilesList[index];
  }
}

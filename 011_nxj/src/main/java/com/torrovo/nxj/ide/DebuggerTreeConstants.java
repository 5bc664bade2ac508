package com.torrovo.nxj.ide;

public interface DebuggerTreeConstants {
  
  /** the delimiter of the tree property string */
  char TREE_DELIM = '\uF8FF';
  String TREE_DELIM_STR = "\uF8FF";
  
  /** indicates the empty value of a tree node */
  char EMPTY_VALUE = '\uF8FE';  
  String EMPTY_VALUE_STR = "\uF8FE";
  
  /** attribute is editable */
  int EDITABLE = 0;
  String STRING_EDITABLE = "0";
  String STRING_NON_EDITABLE = "1";
  
  int ROOT = 0;
  int LEAF_NODE = 1;
  int ATTRIBUTE = 2;
  int CALL_TREE = 3;
  int FORM_TREE = 4;
  int EMPTY_NAME = 5;
  
  int FORM = 11;
  int GLOBAL_RULE = 12;
  int LOCAL_RULE = 13;
  int FIELD = 14;
  int DATA_VIEW = 15;
  int VARIABLE = 16;
  int COMMANDS = 17;
  int DBVALUE = 18;
  int FRAME = 21;
  int OBJECT = 22;

  String STRING_ROOT = "0";
  String STRING_LEAF_NODE = "1";
  String STRING_ATTRIBUTE = "2";
  String STRING_CALL_TREE = "3";
  String STRING_FORM_TREE = "4";
  String STRING_EMPTY = "5";
  String STRING_FORM = "11";
  String STRING_GLOBAL_RULE = "12";
  String STRING_LOCAL_RULE = "13";
  String STRING_FIELD = "14";
  String STRING_DATA_VIEW = "15";
  String STRING_VARIABLE = "16";
  String STRING_COMMANDS = "17";
  String STRING_DBVALUE = "18";
  String STRING_FRAME = "21";
  String STRING_OBJECT = "22";
  
  /** strings corresponding to the numbers that identify type of tree node */
  String[] typeStrings = {
    "",             // ROOT, has empty name
    "",             // LEAF_NODE property has editable flag, name string, value string.    
    "Properties",   // ATTRIBUTE property has count, name string, elements.
    "Call Stack",   // CALL_TREE has count, name string, elements.    
    "Session Data", // FORM_TREE has count, name string, elements.    
    "",             // EMPTY_NAME has count, empty name string, elements.
    "",             // unused,        
    "",             // unused, 
    "",             // unused,
    "",             // unused,        
    "",             // unused,    
    "Form",         // FORM
    "Global Business Rule", // GLOBAL_RULE
    "Local Business Rule",  // LOCAL_RULE 
    "Field",        // FIELD
    "Data View",    // DATA_VIEW
    "Variable",     // VARIABLE
    "Commands",     // COMMANDS   
    "",             // DBVALUE,        
    "",             // unused, 
    "",             // unused, 
    "Frame",        // FRAME 
    ""              // OBJECT
  };

  

}

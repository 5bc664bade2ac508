package com.torrovo.nxj.mgr.datatypes;

/**
 * A control with colours and a font.
 */
public interface NXJFontAwareControl extends NXJControl {
	/**
	 * recordNum picks a record of the data view's selected set for a multi-valued control.
	 */
	String getBackgroundColor(int recordNum);
	String getFontFamily(int recordNum);
	String getFontSize(int recordNum);
	String getForegroundColor(int recordNum);
	/**
	 * Each per-record setter has a ForAllRecords twin that applies the value to every record at
	 * once.
	 */
	String setBackgroundColor(int recordNum, String newColor);
	String setBackgroundColorForAllRecords(String newColor);
	String setFontFamily(int recordNum, String newFont);
	String setFontFamilyForAllRecords(String newFont);
	String setFontSize(int recordNum, String newSize);
	String setFontSizeForAllRecords(String newSize);
	String setForegroundColor(int recordNum, String newColor);
	String setForegroundColorForAllRecords(String newColor);
	/**
	 * The style setters take true to turn the style on and false to turn it off.
	 */
	boolean setBold(int recordNum, boolean status);
	boolean setBoldForAllRecords(boolean status);
	boolean setItalic(int recordNum, boolean status);
	boolean setItalicForAllRecords(boolean status);
	boolean setStrikethrough(int recordNum, boolean status);
	boolean setStrikethroughForAllRecords(boolean status);
	boolean setUnderline(int recordNum, boolean status);
	boolean setUnderlineForAllRecords(boolean status);
}

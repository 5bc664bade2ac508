package com.torrovo.nxj.bpm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CSV {
    public static final int HEADER = 1;
    private ArrayList finalTokens = null;
    /**
     * method to initialize CSV object.
     * 
     * @param CSVData CSV data stored in ArrayList[] which would be initialized to object
     */
    public void setCSVData(ArrayList[] CSVData){
    	// The row lists themselves are shared, not copied, so later changes to them show up in
    	// this object.
    	this.finalTokens = new ArrayList();
    	for(int i=0;i<CSVData.length;i++){
    		this.finalTokens.add(CSVData[i]);
    	}
    }
    /**
     * method to add one row at end of existing CSV object
     * 
     * @param row to be added at end of CSV object
     */
    public void addRow(ArrayList row){
    	if (this.finalTokens == null) {
    		this.finalTokens = new ArrayList();
    	}
    	this.finalTokens.add(row);
    }
    /**
     * method to remove row at specified index
     * 
     * @param index index of row to be removed. (Index starts from 1)
     */
    public void removeRow(int index){
    	// Does nothing when no data has been set.
    	if (this.finalTokens != null ){
	    	try {
	        	// Row indexes here are 1-based, so index 1 removes the first row.
	        	this.finalTokens.remove(index-1);
	        } catch (IndexOutOfBoundsException ioobe) {
	        	throw new IndexOutOfBoundsException("Attempt to access non-existing value");
	        }
    	}
    }
    /**
     * method to get total rows present in csv object
     * 
     * @return total rows present in CSV object
     */
    public int getTotalRows() {
    	if (this.finalTokens != null) {
    		return this.finalTokens.size();
    	}
    	return 0;
    }
    /**
     * method to get header of csv object i.e. first row. Header of csv object is assumed to be first row only.
     * 
     * @return CSV object's header.
     */
    public ArrayList getHeader() {
    	try {
			// Throws NullPointerException if no data has been set.
			return (ArrayList) this.finalTokens.get(0);
		} catch(IndexOutOfBoundsException ioobe) {
        	throw new IndexOutOfBoundsException("Attempt to access non-existing value");
        }
    }
    /**
     * method to get row at given index
     * 
     * @param index index of row in csv object
     * @return row of csv object at specified index. Rows start from index 1.
     */
    public ArrayList getRow(int index) {
    	try {
			return (ArrayList) this.finalTokens.get(index-1);
		} catch(IndexOutOfBoundsException ioobe) {
        	throw new IndexOutOfBoundsException("Attempt to access non-existing value");
        }
    }
    /**
     * method to get csv object's csv data in terms of ArrayList[] object
     * 
     * @return csv data
     */
    public ArrayList[] getCSVData() {
    	// Throws NullPointerException if no data has been set.
    	return (ArrayList[]) this.finalTokens.toArray(new ArrayList[this.finalTokens.size()]);
    }
    /**
     * method to get one column of given index
     * 
     * @param index of column in csv object
     * @return column of given index of csv object. Columns start from index 1.
     */	
    public ArrayList getColumn(int index) {
    	ArrayList column = new ArrayList();
    	Object columnValue = null;
    	for(int i=0; i<this.finalTokens.size();i++){
    		try {
	    		// Every row must have at least index cells, or the whole call fails.
	    		columnValue = ((ArrayList)this.finalTokens.get(i)).get(index-1);
	    	} catch(IndexOutOfBoundsException ioobe) {
	    		throw new IndexOutOfBoundsException("Attempt to access non-existing value");
	    	}
    		column.add(columnValue);
    	}
    	return column;
    }
    /**
     * Method to convert CSV data present in CSV object to String representation.
     * 
     * @return String representation of csv object. Returns null if object is uninitialized.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	if (this.finalTokens == null) return null;
    	for(int i=0;i< this.finalTokens.size();i++){
    		ArrayList row = (ArrayList) this.finalTokens.get(i);
    		String str = null;
    		// Every cell but the last is followed by a comma; the last is followed by a newline,
    		// and an empty row is written as a blank line. Cells must be Strings.
    		if (row.isEmpty()) {
    			sb.append("\n");
    			continue;
    		}
    		for(int j=0 ; j< row.size()-1 ;j++){
    			str = (String) row.get(j);
    			// Only cells holding a newline or comma are quoted; embedded quotes are not
    			// escaped.
    			if(str.indexOf("\n")!= -1 || str.indexOf(",") != -1){
    				str = "\"" + str + "\"";
    			}
    			sb.append(str);
	    		sb.append(",");
    		}
    		str = (String) row.get(row.size()-1);
			if(str.indexOf("\n")!= -1 || str.indexOf(",") != -1){
				str = "\"" + str + "\"";
			}
			sb.append(str);
    		sb.append("\n");
    	}
    	return sb.toString();
    }
	/**
	 * Method to convert CSV data from Reader object and build CSV object
	 * 
	 * @param in  reader input for csv data
	 * @return returns read data of type CSV
	 * @throws IOException
	 */
	public static CSV parse(Reader in) throws IOException {
		BufferedReader br;
		StringTokenizer st;
		String line, currentToken, finalToken=null, tempBuffer,quoteString;
		
		boolean lineOver = true;
		ArrayList finalArrayElements = new ArrayList();
		ArrayList lineValues = new ArrayList();
		
		br = new BufferedReader(in);
		line = null;
		while ((line = br.readLine()) != null) {
			// Tokens keep the "," delimiters, so an empty field shows up as two commas in a row
			// rather than being skipped.
			st  = new StringTokenizer(line,",",true);
			currentToken = null;
	    	finalToken = null;
	    	lineOver = true;
			while (st.hasMoreTokens()) {
				currentToken  = st.nextToken();
				if (!lineOver || currentToken.startsWith("\"") ) {
					
					if (currentToken.endsWith("\"")) {
						lineOver = true;
					} else if(currentToken.startsWith("\"")) {
						lineOver = false;
						tempBuffer = new String("");
						while(st.hasMoreTokens()) {
							quoteString=st.nextToken();
							tempBuffer=tempBuffer + quoteString;
							if (quoteString.endsWith("\"")) {
								lineOver = true;
								break;
							} 
						}
						currentToken = currentToken + tempBuffer;
					}
					if(lineOver){
						if (finalToken != null) {
							finalToken = finalToken + currentToken;
						} else {
							finalToken = currentToken;
						}
						// Removes everything up to the first quote and after the last one, so a
						// quoted field "a,b" becomes a,b; a doubled quote inside the value is kept
						// as two quotes.
						finalToken = finalToken.substring(finalToken.indexOf('\"',0) + 1 , finalToken.lastIndexOf('\"'));
						lineValues.add(finalToken);
					}else {
						// quoted value continues on the next line
						line=br.readLine();
						// At end of input the tokenizer stays on the old line, which has no tokens
						// left, so the unfinished quoted value is dropped.
						if (line != null) st=new StringTokenizer(line,",",true);
						if (finalToken == null) {
							finalToken = "";
						}
						finalToken = finalToken + currentToken + "\n";
					}
				} else {
					if (currentToken.equals(",")) {
						// A comma with no value before it, as in "a,,b", is recorded as an empty
						// string.
						if (finalToken == null) {
							finalToken = "";
							lineValues.add(finalToken);
						}
						finalToken=null;
					} else {
						finalToken=currentToken;
						lineValues.add(finalToken);
					}
						
				}
			}
			// While a quoted value is still open, the row is held back and keeps collecting fields
			// from the following lines.
			if (lineOver){
				// A trailing comma means one more empty field; for "a," this gives ["a", ""].
				if(line.endsWith(","))lineValues.add("");
				finalArrayElements.add(lineValues);
				lineValues = new ArrayList();
			}
		}
		
		if (br!=null) br.close();
		CSV csv = new CSV();
		ArrayList[] rows = new ArrayList[finalArrayElements.size()];
		finalArrayElements.toArray(rows);
		csv.setCSVData(rows);
		return csv;
	}
}

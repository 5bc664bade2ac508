/*
 * Converts an HTML-style form layout, parsed as XML with SAX, into a text form description written
 * next to the input with an .fz extension, or .az when the MAF flag is set. parseXml2Asc opens the
 * files and runs the parser with this object as handler; startElement, endElement and characters
 * then fill shared state: form, data region and repeating area attribute sets, per-field attribute
 * sets, list and matrix index ranges, a 24 by 80 grid of static text, and stacks that track div
 * offsets and nested table rows and columns. Pixel positions from style attributes become grid
 * rows and columns through px2rowPos and px2colPos. After parsing, parseXml2Asc uses fixupRows,
 * mergeDataRegionAttrs, writeAttributes and writeNextFormsList to write the header, arrays, fields
 * in FIELD_ORDER and the text grid. Only the constructor and the callbacks set this state, so a
 * second parseXml2Asc call on one instance starts from what the first call left.
 */
package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.FormInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.text.SimpleAttributeSet;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * Uses the SAX1 callback signatures (startElement with an AttributeList), which
 * parser.parse(InputStream, HandlerBase) dispatches to.
 */
public class Xml2Asc extends HandlerBase {
	
	/**
	 * One grid row is 20 px and one grid column is 10 px; rows add 4 px and columns add 2 px
	 * before the integer division, so y=36 gives row (36+4)/20=2 and x=47 gives column
	 * (47+2)/10=4.
	 */
	private static final int GRID_PX_ROW_SIZE = 20;
	private static final int GRID_PX_COL_SIZE = 10;
	private static final int GRID_PX_ROUND = 4;
	private static final int GRID_PX_COL_ROUND = 2;
	
	/*
	 * Attributes that XAttribute does not define.
	 */
	public static final XAttribute COL = new XAttribute("col");
	public static final XAttribute ROW = new XAttribute("row");
	public static final XAttribute WINDOW_WIDTH = new XAttribute("window_width");
	public static final XAttribute WINDOW_HEIGHT = new XAttribute("window_height");
	public static final XAttribute WIDTH = new XAttribute("width");
	public static final XAttribute HEIGHT = new XAttribute("height");	
	/**
	 * Only form attributes get these two, always set to "0".
	 */
	public static final XAttribute ROW_ORIGIN = new XAttribute("row_origin");
	public static final XAttribute COL_ORIGIN = new XAttribute("col_origin");

	private static final String KIND_DIV = "div";
	/**
	 * Tag names are compared case-insensitively in startElement; a radio_group div is relabelled
	 * as FIELD so it goes down the field path.
	 */
	private static final String FORM = "form";  //$NON-NLS-1$
	private static final String FIELD = "input";  //$NON-NLS-1$
	private static final String DIV = "div";  //$NON-NLS-1$
    /**
     * Stays null until a form element starts; if it is still null after parsing, nothing is
     * written and the output file is left empty.
     */
    private SimpleAttributeSet formAttributes = null;
    /**
     * Falls back to the default data region set when no data_region div appears; merged into the
     * form attributes before they are written.
     */
    private SimpleAttributeSet dataRegionAttributes = null;
    /**
     * Created either by a repeating_area div or by a hidden input whose key starts with
     * UnifyRepeatingArea; HEIGHT holds the occurrence count and ROW the start row.
     */
    private SimpleAttributeSet repeatingAreaAttributes = null;
    private SimpleAttributeSet divAttributes = null;
    /**
     * Keyed by the field's key (or name when key is empty); a later field with the same key
     * replaces the earlier one.
     */
    private Hashtable fieldAttributes = new Hashtable();
    /**
     * The Rectangle is used as a range holder: x is the lowest row index, y the highest, width the
     * lowest column index and height the highest, all keyed by display name.
     */
    private Hashtable listFieldAttributes = new Hashtable();
    private Hashtable matrixFieldAttributes = new Hashtable();
    /**
     * Each div start pushes one Point and each div end pops one, so the stack stays balanced;
     * savePosition adds every entry to a new position.
     */
    private Stack offsetsStack = new Stack();
    //
    // Implement a fiction to handle rows and cols in a table.
    private Stack logicalTableRowStack = new Stack();
    /**
     * One entry per open tr, holding the largest extra row count left by a nested table closed
     * inside that row; added to the table's row counter when the tr ends.
     */
    private Stack embeddedRowCountStack = new Stack();
    /**
     * One column counter per open tr; the outermost starts at its grid column, nested ones at -1,
     * and each td adds one.
     */
    private Stack logicalTableColStack = new Stack();
    /**
     * One entry per open table, holding the largest column counter reached by its rows; added to
     * the enclosing row's column counter when the table ends.
     */
    private Stack embeddedColCountStack = new Stack();
    /**
     * Colspan of the most recent td, at least 1; divides a cell field's width when widening
     * columnWidths.
     */
    private int currentColSpan = 1;
    /**
     * Keys of fields placed directly in a td; their COL holds a logical column index that is
     * turned into a character offset when fields are written.
     */
    private Hashtable columnFields = new Hashtable();
    //
	private String m_strXmlPath;  // Xml될 경로
	private String m_strFzPath; // Path of the converted .fz/.az file
	private String m_strFormName; // Name of form
	/**
	 * Output file, created or truncated before parsing begins.
	 */
	private File m_fAscFile;
	private Writer m_writer;
	
	/**
	 * Both change only on start tags, so the previous name is the tag that opened just before,
	 * used to tell whether a field sits directly inside a td.
	 */
	private String m_currentElementName = null;
	private String m_previousElementName = null;
	/**
	 * Pixel position from the last positioned div's style; values the style does not give stay -1.
	 */
	private Rectangle m_currentPosition = new Rectangle();
	/**
	 * Copy of the position at the start of the repeating_area div, kept after the position moves
	 * on.
	 */
	private Rectangle m_repeatingPosition = new Rectangle();
	private static final int MAX_FORM_WIDTH = 80;	
	private static final int MIN_FORM_WIDTH = 10;	
	private static final int MAX_FORM_HEIGHT = 24;
	/**
	 * Grid sizes for the form, width clamped to 10..80 and height to 1..24 when the form element
	 * gives pixel sizes.
	 */
	private int formHeight = MAX_FORM_HEIGHT;
	private int formWidth = MAX_FORM_WIDTH;
	/**
	 * Character width of each logical table column, at least 1; summed to place table-cell fields.
	 */
	private int[] columnWidths = new int[MAX_FORM_WIDTH];
	/**
	 * Set from the repeating area after parsing; iStartRow stays 24 without one, so no trim row
	 * falls inside the repeating range.
	 */
	private int iOccurrences = 0;
	private int iStartRow = MAX_FORM_HEIGHT;
	/**
	 * Lowest grid row reached by any field, including its window height, computed by fixupRows.
	 */
	private int maxRow = 0;
	/**
	 * Depth of divs since the repeating_area div opened: 1 at its start, plus one per nested div,
	 * and back to 0 when its own end tag closes the area.
	 */
	private int calculatingClones = 0;
	/**
	 * Pixel extent of fields inside the repeating area that are not in a table cell; used to
	 * derive the occurrence count for repeat style Fields.
	 */
	private int cloneTop = Integer.MAX_VALUE;
	private int cloneBottom = 0;
	//
	// Used to weed out all but needed attributes from HTML.
	private Hashtable attributesToKeep = new Hashtable();
	//
	// Flag to indicate MAPPER/MAF
	private boolean isMAF = false;

	/**
	 * Static text from nobr elements, indexed [row][column]; space-filled by the constructor, and
	 * trailing spaces are cut when written.
	 */
	private char[][] trim = new char[MAX_FORM_HEIGHT][MAX_FORM_WIDTH];
	

	/**
	 * Constructor
	 * 
	 */
	public Xml2Asc(boolean isMAF) {
		super();
		this.isMAF = isMAF;
		// columnWidths has MAX_FORM_WIDTH entries, so this loop also covers every column of the
		// trim grid.
		for(int i=0; i < columnWidths.length; i++) {
			columnWidths[i] = 1;
			for(int j=0; j < MAX_FORM_HEIGHT; j++) {
				trim[j][i] = ' ';
			}
		}
		// Whitelist of attributes writeAttributes passes through; any other recognised attribute
		// is dropped from the output.
		String[] attributes = {
				XAttribute.ADD_ALLOWED.toString(),
				XAttribute.AUD_ON_ENTRY.toString(),
				XAttribute.AUTO_ACCEPT.toString(),
				XAttribute.AUTO_COMMIT.toString(),
				XAttribute.AUTO_FIND.toString(),
				XAttribute.AUTO_ZOOM.toString(),
				XAttribute.CASE_CONVERSION.toString(),
				XAttribute.CLEAR_AFTER_AU.toString(),
				XAttribute.CLICK_ON_FIELD.toString(),
				XAttribute.DELETE_ALLOWED.toString(),
				XAttribute.DISPLAY_FORMAT.toString(),
				XAttribute.DISPLAY_JUSTIFY.toString(),
				XAttribute.ECHOED.toString(),
				XAttribute.FIELD_LENGTH.toString(),
				XAttribute.FINDABLE.toString(),
				XAttribute.FIND_ALLOWED.toString(),
				XAttribute.FIND_COUNT.toString(),
				XAttribute.FYI_MESSAGE.toString(),
				XAttribute.MENU_LABEL.toString(),
				XAttribute.MULTI_VALUED.toString(),
				XAttribute.REQUIRED.toString(),
				XAttribute.RETRIEVE_VALUE.toString(),
				XAttribute.SQL_COLUMN_CONDITION.toString(),
				XAttribute.SQL_OPTIONAL_CONDITION.toString(),
				XAttribute.SQL_ORDER_BY_CLAUSE.toString(),
				XAttribute.STOP_FOR_INPUT.toString(),
				XAttribute.TAB_STOP.toString(),
				XAttribute.UPDATE_ALLOWED.toString(),
				XAttribute.UPDATEABLE.toString(),
				COL.toString(),
				ROW.toString(),
				WINDOW_WIDTH.toString(),
				WINDOW_HEIGHT.toString(),
				WIDTH.toString(),
				HEIGHT.toString(),
				ROW_ORIGIN.toString(),
				COL_ORIGIN.toString(),
		};
		for(int i=0; i < attributes.length; i++) {
			attributesToKeep.put(attributes[i], attributes[i]);
		}
		
		
	}
	
	
	/**
	 * 요구되어진 Xml 파일을 Asc형식으로 변환시킨다.
	 * 
	 * @param file
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public String parseXml2Asc(File file) throws IOException,SAXException, ParserConfigurationException{

		BufferedInputStream bufferedInput = null;	
		// The extension after the last dot of the full path is replaced, so "forms/order.xml"
		// becomes "forms/order.fz"; the path must contain a dot.
		m_strXmlPath = file.getPath();
		int dot = m_strXmlPath.lastIndexOf(".");					 //$NON-NLS-1$
		m_strFzPath = m_strXmlPath.substring(0, dot );
		m_strFzPath += (isMAF)? ".az" : ".fz";

		// Unlike the path, a file name with no dot is kept whole as the form name.
		m_strFormName = file.getName();
		dot = m_strFormName.lastIndexOf(".");					 //$NON-NLS-1$
		if(dot != -1)
		m_strFormName = m_strFormName.substring(0, dot );
		
		m_fAscFile = new File(m_strFzPath);
	
		// Both streams are opened before the try, so the output file exists even when parsing
		// later fails; OutputStreamWriter here uses the platform default charset.
		FileInputStream is = new FileInputStream(file);
		bufferedInput = new BufferedInputStream(is);
		
		FileOutputStream fileOutput = new FileOutputStream(m_fAscFile);
		BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput);
		m_writer = new OutputStreamWriter(bufferedOutput );
		// The outer finally closes input and output whether parsing succeeds or throws.
		try {

		// Parsing Factory
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// Do not resolve external entities.
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Together these stop the parser from reading external general or parameter entities.
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		// Parser 객체 만들기
        SAXParser parser;
        parser = parserFactory.newSAXParser();		
		try
		{
			

			// xml parsing을 실행한다.
			parser.parse( bufferedInput, this );
			
			if(formAttributes != null) {
				if(isMAF)
					m_writer.write("APPLICATION " + m_strFormName); //$NON-NLS-1$
				else
					m_writer.write("FORM " + m_strFormName); //$NON-NLS-1$
				// TARGET_TABLE is appended to the header line only when it is non-empty.
				Object TARGET_TABLE = formAttributes.getAttribute(XAttribute.TARGET_TABLE);
				if(TARGET_TABLE != null && ! TARGET_TABLE.toString().equals("")) {	//$NON-NLS-1$
					m_writer.write(" TARGET_TABLE " + TARGET_TABLE.toString());
				}
				m_writer.write("\n");
				m_writer.write("    CHARACTERISTICS\n");	//$NON-NLS-1$
				// Defaults used when no repeating area exists: one occurrence, repeating length 0,
				// start row 0.
				String sOccurrences = "1";
				String sReapeatingLength = "0";
				String sReapeatingStart = "0";
				if(repeatingAreaAttributes != null) {
					sReapeatingLength = "1";
					// Fit the repeating area into the form, and calculate form height.
					try {
						// HEIGHT holds the occurrence count and ROW the start row; any failure
						// here, such as a missing ROW or a non-numeric value, is swallowed, which
						// also skips fixupRows and the HEIGHT update.
						sOccurrences = repeatingAreaAttributes.getAttribute(HEIGHT).toString();
						sReapeatingStart = repeatingAreaAttributes.getAttribute(ROW).toString();
						iOccurrences = Integer.parseInt(sOccurrences);
						iStartRow = Integer.parseInt(sReapeatingStart);
						// Clips the area to the 24-row form: start row 20 with 8 occurrences keeps
						// 4.
						if((iOccurrences + iStartRow) > MAX_FORM_HEIGHT) {
							iOccurrences = MAX_FORM_HEIGHT - iStartRow; 
						}
						// The form height shrinks by the rows the repeating area adds, since those
						// rows are written once but shown many times. Example: start row 10 with 5
						// occurrences gives min(formHeight, 24-5+1) = 20.
						formHeight = Math.min(formHeight, MAX_FORM_HEIGHT - iOccurrences + 1);
						// Fields below the area move up before the height check, so maxRow
						// reflects their new rows; maxRow 21 gives formHeight 22.
						fixupRows();
						if(formHeight < maxRow+1) {
							formHeight = maxRow + 1;
						}
						formAttributes.addAttribute(HEIGHT, Integer.toString(formHeight));
						//
						sOccurrences = Integer.toString(iOccurrences);
					} catch(Exception exc) { 
						// Be resilient.
					}
				} else {
					// With iStartRow 24 and iOccurrences 0 no field row qualifies for moving,
					// since rows were clamped to 23, so this only clips window heights and
					// computes maxRow.
					fixupRows();
				}
				if(dataRegionAttributes == null)
					dataRegionAttributes = FormInfo.getDefaultDataRegionAttributeSet();
				// Runs before writeAttributes so data region values appear in the form's
				// characteristics, with form values winning.
				mergeDataRegionAttrs();				
				writeAttributes(formAttributes);
				m_writer.write("    OCCURRENCES " + sOccurrences + "\n");	//$NON-NLS-1$
				m_writer.write("    /* REPEATING_LENGTH " + sReapeatingLength + " */\n");	//$NON-NLS-1$
				m_writer.write("    /* REPEATING_STARTS " + sReapeatingStart + " */\n");	//$NON-NLS-1$
				m_writer.write("\n\n");	//$NON-NLS-1$
				writeNextFormsList();
				// Counts distinct list and matrix display names, each written as one array line
				// below.
				int unsorted = matrixFieldAttributes.size() + listFieldAttributes.size();
				m_writer.write("NUMBER_OF_ARRAYS " + Integer.toString(unsorted) + "\n\n");	//$NON-NLS-1$
				if(matrixFieldAttributes.size() != 0) {
					// Hashtable order is unspecified, so array lines can come out in any order;
					// each reads MATRIX name minRow TO maxRow , minCol TO maxCol.
					for(Iterator iter = matrixFieldAttributes.keySet().iterator(); iter.hasNext(); ) {
					
						Object key = iter.next();
						Rectangle rect = (Rectangle) matrixFieldAttributes.get(key);
						m_writer.write("    MATRIX " + key.toString() + " " + Integer.toString(rect.x) + " TO " + Integer.toString(rect.y) + " , " + Integer.toString(rect.width) + " TO " + Integer.toString(rect.height) + "\n");	//$NON-NLS-1$
					}
				}
				if(listFieldAttributes.size() != 0) {
					for(Iterator iter = listFieldAttributes.keySet().iterator(); iter.hasNext(); ) {
					
						Object key = iter.next();
						Rectangle rect = (Rectangle) listFieldAttributes.get(key);
						// Lists carry only the row range taken from x and y.
						m_writer.write("    LIST " + key.toString() + " " + Integer.toString(rect.x) + " TO " + Integer.toString(rect.y) + "\n");
					}
				}
				//
				// Form header written; write fields.
				ArrayList fieldOrderList = new ArrayList();
				// FIELD_ORDER is a semicolon-separated list of field keys such as "a;b;c"; it
				// alone decides which fields are written and their order.
				Object oFieldOrder = formAttributes.getAttribute(XAttribute.FIELD_ORDER);
				if((oFieldOrder != null) && (oFieldOrder.toString().length() > 0)) {
					StringTokenizer st = new StringTokenizer(oFieldOrder.toString(), ";");
					while(st.hasMoreTokens()) {
						fieldOrderList.add(st.nextToken());
					}
				}
				m_writer.write("\n\n/* NUMBER_OF_SCREEN_FIELDS " + fieldOrderList.size() + " */\n\n");	//$NON-NLS-1$
				SimpleAttributeSet fa = null;
				String sFirstFieldName = null;
				Object xo = null; // Temp
				for(int i=0; i < fieldOrderList.size(); i++) {
					String key = (String)fieldOrderList.get(i);
					fa = (SimpleAttributeSet)fieldAttributes.get(key);
					// A listed key with no recorded field ends the conversion with a SAXException,
					// rethrown after the finally closes both streams.
					UDebug.NXJAssert(fa != null);
					if(fa == null)
						throw new SAXException("Field " + key + " is in field order list but not in field list.");
					Object dspName = fa.getAttribute(XAttribute.DISPLAY_NAME);
					UDebug.NXJAssert(dspName != null);
					String sDspName = dspName.toString();
					UDebug.NXJAssert(sDspName.length() > 0);
					// The first field names the form's FIRST_FIELD, with index suffixes: ROW_INDEX
					// 1 and COLUMN_INDEX 2 give "qty[1][2]"; a column index is appended only after
					// a row index.
					if(i == 0) {
						sFirstFieldName = sDspName;
						String s = sFirstFieldName;
						Object ro = fa.getAttribute(XAttribute.ROW_INDEX);
						if((ro != null) && (ro.toString().length() > 0)) {
							s += "[" + ro.toString() + "]";
							Object co = fa.getAttribute(XAttribute.COLUMN_INDEX);
							if((co != null) && (co.toString().length() > 0)) {
								s += "[" + co.toString() + "]";
							}
						}
						m_writer.write("FIRST_FIELD " + s + "\n\n");	//$NON-NLS-1$	
						m_writer.write("/* SCREEN_FIELD_ORDER ROW */\n"); //$NON-NLS-1$	
					} else {
						// Written after the previous field's attributes, so it lands inside the
						// previous FIELD block and points it at this field.
						m_writer.write("    NEXT_FIELD " + sDspName + "\n");	//$NON-NLS-1$
					}
					m_writer.write("\nFIELD " + sDspName + "\n"); //$NON-NLS-1$	
					m_writer.write("    CHARACTERISTICS\n"); //$NON-NLS-1$	
					// For table-cell fields COL is a logical column index; it is replaced by the
					// sum of the widths of the columns before it, e.g. COL 2 with widths 1 and 12
					// gives 13. A non-numeric COL counts as 0.
					if(! columnFields.isEmpty()) {
						xo = columnFields.get(key);
						if((xo != null) && ! xo.toString().equalsIgnoreCase("")) {
							int nCols = 0;  // Number of columns added up to now.
							xo = fa.getAttribute(COL);
							if((xo != null) && ! xo.toString().equalsIgnoreCase("")) {
								int nCol;
								try {
									nCol = Integer.parseInt(xo.toString());
								} catch(Exception e) {
									nCol = 0;
								}
								nCols = 0;
								for(int j=0; j < nCol; j++) {
									nCols += columnWidths[j];
								}
								// This changes the stored set in fieldAttributes, not a copy.
								fa.addAttribute(COL, Integer.toString(nCols));
							}
						}
					}
					writeAttributes(fa);					
					// The last field points back to the first, closing the NEXT_FIELD chain into a
					// cycle.
					if(i == (fieldOrderList.size() - 1)) {
						m_writer.write("    NEXT_FIELD " + sFirstFieldName + "\n"); 
					}
				}
				//
				// Trim section.
				int nTrim = 0;
				// Only the first formHeight rows of the 24-row grid are written.
				String[] tline = new String[formHeight];
				int nLen;
				for(int i=0; i < formHeight; i++) {
					// Finds the last non-space column; nLen ends at -1 for an all-space row.
					for(nLen=MAX_FORM_WIDTH-1; nLen >= 0; nLen--){
						if(trim[i][nLen] != ' ') {
							break;
						}
					}
					if(nLen < 0) {
						// Empty rows inside the repeating range are dropped entirely, while other
						// empty rows keep their newline.
						if((i >= iStartRow) && (i < (iStartRow + iOccurrences))) {
							tline[i] = "";
						} else {
							tline[i] = "\n";
						}
					} else {
						// A row reading "Name:" becomes "Name:\n", adding 6 to nTrim; the count
						// includes the newlines.
						tline[i] = new String(trim[i], 0, nLen+1);
						tline[i] += "\n";
					}
					nTrim += tline[i].length();		
				}
				// The trim block is written inside a comment so the count and text sit alongside
				// the form definition.
				m_writer.write("\n/* LEN_OF_TRIM " + nTrim + "\n");
				for(int i = 0; i < formHeight; i++) {				
					m_writer.write(tline[i]);
				}		
				m_writer.write("*/\n");
			}
			
            // These closes repeat in the finally below; by the Closeable contract, closing an
            // already closed stream has no effect.
            bufferedInput.close();
	    	m_writer.close();
	    	
		}
		catch( SAXException s ) { 
            // SAXExceptions pass through unchanged.
            throw s; 
       
		}
	
		} finally {
			// The nested finally closes the writer even if closing the input throws.
			try {
				bufferedInput.close();
			} finally {
				m_writer.close();
			}
		}
		// Returns the output path derived above.
		return m_strFzPath;
	}	

	

	/*
	 * The SAX callback routines
	 * 
	 */
	
	/**
	 * Start Element
	 * 
	 */
	public void startElement(String elementName, AttributeList attributes) throws SAXException {
		
		// Every start tag updates these, including the html, body and script wrappers that are
		// otherwise ignored.
		m_previousElementName = m_currentElementName;
		m_currentElementName = elementName;
		SimpleAttributeSet curr = null;
		if(elementName.equalsIgnoreCase("html") || elementName.equalsIgnoreCase("script") || elementName.equalsIgnoreCase("body")) {
			//
			// Ignore these wrappers
		} else if(elementName.equalsIgnoreCase(FORM)) {
			// Form attributes start from defaults and are overlaid by the element's own attributes
			// below.
			curr = FormInfo.getDefaultFormAttributeSet();			
		} else if(elementName.equalsIgnoreCase(DIV)) {
			// A div nested inside the repeating area deepens the count so its end tag does not
			// close the area.
			if(calculatingClones > 0) calculatingClones++;
			// A zero offset pushed for each non-positioned div keeps the pop in endElement
			// balanced.
			Point newOffset = new Point(0,0);
			String computedStyle = attributes.getValue("kind");
			if((computedStyle != null) && computedStyle.equals("data_region")) {
				curr = FormInfo.getDefaultDataRegionAttributeSet();
				offsetsStack.push(newOffset);			
			} else if((computedStyle != null) && computedStyle.equals("radio_group")) {
				// A radio group is recorded like an input field.
				curr = FormInfo.getDefaultFieldAttributeSet();
				offsetsStack.push(newOffset);			
				// Treated as a field below; the current element name stays "div".
				elementName = FIELD;
			} else if((computedStyle != null) && computedStyle.equals("repeating_area")) {
				repeatingAreaAttributes = new SimpleAttributeSet();
				// getBounds gives a new Rectangle, so later changes to m_currentPosition leave
				// this snapshot alone.
				m_repeatingPosition = m_currentPosition.getBounds();
				// Converts the current pixel position to grid units; y=200 gives row
				// (200+4)/20=10.
				int iRow = px2rowPos(m_currentPosition.y);
				int iCol = px2colPos(m_currentPosition.x);
				int iWidth = px2colPos(m_currentPosition.width);
				int iHeight = px2rowPos(m_currentPosition.height);
				repeatingAreaAttributes.addAttribute(COL, Integer.toString(iCol));
				repeatingAreaAttributes.addAttribute(ROW, Integer.toString(iRow));
				repeatingAreaAttributes.addAttribute(WIDTH, Integer.toString(iWidth));
				repeatingAreaAttributes.addAttribute(HEIGHT, Integer.toString(iHeight));
				// 
				// This is not the real height yet; with repeat style
				// "Fields" it is calculated from the clones at the
				// end of the div.
				String sRepeatStyle = attributes.getValue(XAttribute.REPEAT_STYLE.toString());
				if((sRepeatStyle == null) || sRepeatStyle.equalsIgnoreCase("")) {
					// Repeat style defaults to List; only Fields triggers the occurrence recount
					// in endElement.
					sRepeatStyle = "List";
				}
				repeatingAreaAttributes.addAttribute(XAttribute.REPEAT_STYLE, sRepeatStyle);
				// Starts the depth count and returns without copying the element's own attributes.
				calculatingClones = 1;
				offsetsStack.push(newOffset);			
				return;
			} else {
				// Only the first attribute is checked; SAX1 getName returns null when the element
				// has no attributes.
				String sAttr = attributes.getName(0);
				if((sAttr != null) && sAttr.equalsIgnoreCase("style")) {
					//
					// It's one we know...
					String sAttrValue = attributes.getValue(sAttr);
					if(sAttrValue.startsWith("position")) {
						// savePosition pushes this div's origin itself, so no push is needed here.
						savePosition(sAttrValue);						
						// 
						// End all forms of DIV processing for now.
						return;
						//
						// TODO Handle x and y absolute in div.
					} else {
						//
						// Not a plain div.
						offsetsStack.push(newOffset);
						return;
					}
				} else {
					// A div without a style first attribute is recorded as a plain div.
					curr = FormInfo.getDefaultDivAttributeSet();			
					offsetsStack.push(newOffset);			
				}
			}			
		} else if(elementName.equalsIgnoreCase("span")) {
			//
			// The position of a span is not used yet.
			String sAttr = attributes.getName(0);
			if((sAttr != null) && sAttr.equalsIgnoreCase("style")) {
				attributes.getValue(sAttr);
			} 
			// Spans return without recording any attributes.
			return;
		} else if(elementName.equalsIgnoreCase("table")) {
			// The outermost table starts at its own row.
			Integer initialRow = new Integer(-1);
			if(logicalTableRowStack.isEmpty()) {
				int i = px2rowPos(m_currentPosition.y);
				if(i < 0) i = 0;
				initialRow = new Integer(i);
			}
			logicalTableRowStack.push(initialRow);
			Integer iEmbeddedColCount = new Integer(0);
			embeddedColCountStack.push(iEmbeddedColCount);

			return;
		} else if(elementName.equalsIgnoreCase("tr")) {
			// The outermost row's column counter starts at its grid column; nested rows start at
			// -1 so their first td gives column 0 relative to the enclosing cell.
			Integer initialCol = new Integer(-1);
			if(logicalTableColStack.isEmpty()) {
				int j = px2colPos(m_currentPosition.x);
				if(j < 0) j = 0;
				initialCol = new Integer(j);
			}
			logicalTableColStack.push(initialCol);
			Integer iEmbeddedRowCount = new Integer(0);
			embeddedRowCountStack.push(iEmbeddedRowCount);

			if(! logicalTableRowStack.isEmpty()) {
				// Each tr moves its table's row counter down by one.
				int nextRow = (((Integer)logicalTableRowStack.peek()).intValue()) + 1;
				Integer newRow = new Integer(nextRow);
				logicalTableRowStack.setElementAt(newRow, logicalTableRowStack.size()-1);				
			}
			return;
		} else if(elementName.equalsIgnoreCase("td")) {
			// Colspan is reset for each cell; a missing, non-numeric or non-positive value becomes
			// 1.
			currentColSpan = 1;	// Default
			String colspan = attributes.getValue("colspan");
			if((colspan != null) && ! colspan.equalsIgnoreCase("")) {
				try {
					currentColSpan = Integer.parseInt(colspan);
				} catch(Exception exc) {
					currentColSpan = 1;
				}
			}
			if(currentColSpan <= 0) {
				currentColSpan = 1;
			}
			//
			// Advance the logical column.
			if( ! logicalTableColStack.isEmpty()) {
				// Each td moves its row's column counter right by one.
				int nextCol = (((Integer)logicalTableColStack.peek()).intValue()) + 1;
				Integer newCol = new Integer(nextCol);
				logicalTableColStack.setElementAt(newCol, logicalTableColStack.size()-1);				
			}
			return;
		} else if(elementName.equalsIgnoreCase(FIELD) || elementName.equalsIgnoreCase("select") || elementName.equalsIgnoreCase("textarea")) {

			String inputType = attributes.getValue("type");
			// Buttons and dynamic inputs never reach fieldAttributes.
			if((inputType != null) && inputType.equalsIgnoreCase("button")) {
				// Buttons are not exported.
				return;
			}
			
			//if is_dynamic=true, do not export
			String is_dynamic = attributes.getValue("is_dynamic");
			if((is_dynamic != null) && is_dynamic.equalsIgnoreCase("true")) {
				return;
			}
			
			String key = attributes.getValue("key");
			// A key with this prefix marks the repeating area rather than a field: its size is the
			// occurrence count and it is never stored as a field.
			if((key != null) && key.startsWith("UnifyRepeatingArea")) { // TODO: Make this a constant
				String size = attributes.getValue("size");
				if((size != null) && ! size.equalsIgnoreCase("")) {
					if(repeatingAreaAttributes == null) {
						repeatingAreaAttributes = new SimpleAttributeSet();
						// A start row is set only when the area is created here and the input sits
						// directly in a td: one below the cumulative table row, or the pixel row
						// otherwise.
						if(m_previousElementName.equalsIgnoreCase("td")) {
							int iRow = 0;
							if( ! logicalTableRowStack.isEmpty()) {
								iRow = getCumulativeTableRow();
								iRow++;
							} else {
								if(m_currentPosition.y >= 0) {
									iRow = px2rowPos(m_currentPosition.y);
								}
							}
							repeatingAreaAttributes.addAttribute(ROW, Integer.toString(iRow));
						}
					}	
					repeatingAreaAttributes.addAttribute(HEIGHT, size);
				} 
				return;
			}
			// Inputs, selects and textareas start from field defaults.
			curr = FormInfo.getDefaultFieldAttributeSet();
		} 
		if(curr != null) {
			// Only attributes that XAttribute recognises are copied; each replaces the default
			// value for the same attribute.
			for(int i=0; i < attributes.getLength(); i++) {
				String sName = attributes.getName(i);
				String sValue = attributes.getValue(i);
				XAttribute xa = XAttribute.getKey(sName);
				if(xa == null) { // Not an XAttribute
					// TODO: Handle this
					continue;
				}
				Object existingValue = curr.getAttribute(xa);
				if((existingValue != null) && (sValue == existingValue.toString())) { // Same
					continue;
				}
				curr.removeAttribute(xa);
				curr.addAttribute(xa, sValue);
			}			
			if(elementName.equalsIgnoreCase(FORM)) {
				String sMaxPyWidth = null;
				String sMaxHeight = null;
				// FORM_WIDTH in pixels becomes columns clamped to 10..80: 640 px gives
				// (640+2)/10=64; an unparsable value gives 80.
				Object oFormWidth = curr.getAttribute(XAttribute.FORM_WIDTH);
				if((oFormWidth != null) && ! oFormWidth.toString().equals("")) {
					int maxWidth;
					try {
						maxWidth = px2colPos(Integer.parseInt(oFormWidth.toString()));
					} catch (Exception e) {
						maxWidth = MAX_FORM_WIDTH;
					}
					formWidth = Math.max(MIN_FORM_WIDTH, maxWidth);
					formWidth = Math.min(formWidth, MAX_FORM_WIDTH);
					sMaxPyWidth = Integer.toString(formWidth);
				} else {
					sMaxPyWidth = Integer.toString(MAX_FORM_WIDTH);					
				}
				// FORM_HEIGHT in pixels becomes rows clamped to 1..24: 300 px gives (300+4)/20=15;
				// an unparsable value gives 24.
				Object oFormHeight = curr.getAttribute(XAttribute.FORM_HEIGHT);
				if((oFormHeight != null)  && ! oFormHeight.toString().equals("")) {
					try {
						formHeight = px2rowPos(Integer.parseInt(oFormHeight.toString()));
					} catch (Exception e) {
						formHeight = MAX_FORM_HEIGHT;
					}
					formHeight = Math.max(1, formHeight);
					formHeight = Math.min(MAX_FORM_HEIGHT, formHeight);
					sMaxHeight = Integer.toString(formHeight);
				} else {
					sMaxHeight = Integer.toString(MAX_FORM_HEIGHT);
				}
				// The grid sizes replace the pixel attributes, which are removed.
				curr.addAttribute(WIDTH, sMaxPyWidth.toString());
				curr.addAttribute(HEIGHT, sMaxHeight.toString());
				curr.removeAttribute(XAttribute.FORM_HEIGHT);
				curr.removeAttribute(XAttribute.FORM_WIDTH);
				
				//
				// Rows and cols of the form start at 0.
				curr.addAttribute(ROW_ORIGIN, "0");
				curr.addAttribute(COL_ORIGIN, "0");
				//
				formAttributes = new SimpleAttributeSet(curr);
			} else if(elementName.equalsIgnoreCase(DIV)) {
				String sDivKind = attributes.getValue("kind");
				if((sDivKind != null) && sDivKind.equalsIgnoreCase("data_region")) {
					dataRegionAttributes = new SimpleAttributeSet(curr);
				} else {
					divAttributes = new SimpleAttributeSet(curr);
				}			
			} else {
				// The field key falls back to the name attribute when key is absent or empty.
				Object objName = curr.getAttribute(XAttribute.KEY);
				if((objName == null) || objName.toString().equalsIgnoreCase("")) { //$NON-NLS-1$
					objName = curr.getAttribute(XAttribute.NAME);
				}

				// Fields with a row index belong to a list, or to a matrix when a column index is
				// also set; their index range is widened per element.
				Object rowO = curr.getAttribute(XAttribute.ROW_INDEX);
				Object colO = curr.getAttribute(XAttribute.COLUMN_INDEX);
				if((rowO != null) && ! rowO.toString().equals("")) { //$NON-NLS-1$ // $NON-NLS-2$
					Object displayNameO = curr.getAttribute(XAttribute.DISPLAY_NAME);
					Rectangle range = null;
					if((colO != null) && ! colO.toString().equals("")) { //$NON-NLS-1$
						range = (Rectangle)matrixFieldAttributes.get(displayNameO.toString());
					} else {
						range = (Rectangle)listFieldAttributes.get(displayNameO.toString());
					}
					if(range == null) {
						// Starting at MAX_VALUE and MIN_VALUE makes the first update set each
						// bound to the field's own index: rows 1, 3, 2 end as x=1, y=3. List
						// fields keep col 0, so their column bounds become 0.
						range = new Rectangle(Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE); 
					}
					int row = 0;
					int col = 0;
					try {
						row = Integer.parseInt(rowO.toString());
						if((colO != null) && ! colO.toString().equals("")) { //$NON-NLS-1$ // $NON-NLS-2$
							col = Integer.parseInt(colO.toString());
						}
					} catch (Exception e) {
						System.err.println(e.getMessage());
					}
					range.x = Math.min(range.x, row);
					range.y = Math.max(range.y, row);
					range.width = Math.min(range.width, col);
					range.height = Math.max(range.height, col);
					if((colO != null) && ! colO.toString().equals("")) { //$NON-NLS-1$
						matrixFieldAttributes.put(displayNameO.toString(), range);
					} else {
						listFieldAttributes.put(displayNameO.toString(), range);
					}
				}				
				//
				// Calculate col and row.
				int iHtmlRowPos = px2rowPos(m_currentPosition.y);
				int iHtmlColPos = px2colPos(m_currentPosition.x);
				int iHtmlWidth = px2colPos(m_currentPosition.width);
				//
				// HTML
				// size in html is N/2
				String sSize = attributes.getValue("size");
				if((sSize != null) && ! sSize.equalsIgnoreCase("")) {
					try {
						iHtmlWidth = Integer.parseInt(sSize) / 2;
					} catch (Exception exc) {
						// Be resilient - use default.
					}
				}
				// A field directly inside a td takes its row from the table stacks and its logical
				// column from the column stack, instead of pixels.
				if(m_previousElementName.equalsIgnoreCase("td")) {
					iHtmlRowPos = getCumulativeTableRow();
					if( ! logicalTableColStack.isEmpty()) {
						iHtmlColPos = getCumulativeTableCol();
						int iHtmlColSpan = iHtmlWidth/currentColSpan;
						if(iHtmlColPos < MAX_FORM_WIDTH) {
							// Widens the column to this field's share of the span plus one: width
							// 10 over colspan 2 gives 6.
							columnWidths[iHtmlColPos] = Math.max(columnWidths[iHtmlColPos], iHtmlColSpan+1);	
						}
						columnFields.put(objName, objName.toString());
					}
				} else if(calculatingClones > 0) {
					cloneTop = Math.min(cloneTop, m_currentPosition.y);
					cloneBottom = Math.max(cloneBottom, m_currentPosition.y + m_currentPosition.height);
				}					
				if(repeatingAreaAttributes != null) {
					Object oRepeating = curr.getAttribute(XAttribute.REPEATING);
					// Fields marked REPEATING or lying inside the area's pixel rectangle go to the
					// area's row while it is open, and one row below once it has closed.
					if(((oRepeating != null) && oRepeating.toString().equalsIgnoreCase("true")) ||
					   (m_repeatingPosition.contains(m_currentPosition))) { 
						iHtmlRowPos = px2rowPos(m_repeatingPosition.y);
						if(calculatingClones <= 0) {	// Skip line if not just counting dups
							iHtmlRowPos += 1;
						}
					}			
				}
				// Clamps into the form: with formWidth 80, column 75 and width 10 shift left to
				// column 70; rows stop at 23.
				iHtmlColPos = Math.min(iHtmlColPos, formWidth-1);
				iHtmlWidth = Math.min(iHtmlWidth, formWidth);
				if((iHtmlColPos + iHtmlWidth) > formWidth) {
					iHtmlColPos = formWidth - iHtmlWidth;
				}
				iHtmlRowPos = Math.min(iHtmlRowPos, MAX_FORM_HEIGHT -1);
				curr.addAttribute(COL, Integer.toString(iHtmlColPos));
				curr.addAttribute(ROW, Integer.toString(iHtmlRowPos));
				
				// Defaults are added only when the element did not set these attributes.
				if(curr.getAttribute(XAttribute.MULTI_VALUED) == null) {
					curr.addAttribute(XAttribute.MULTI_VALUED, "true"); //$NON-NLS-1$
				}
				if(curr.getAttribute(XAttribute.UPDATEABLE) == null) {
					curr.addAttribute(XAttribute.UPDATEABLE, "true"); //$NON-NLS-1$
				}
				// TODO Grab from style in HTML
				if(curr.getAttribute(WINDOW_WIDTH) == null) {
					curr.addAttribute(WINDOW_WIDTH, Integer.toString(iHtmlWidth)); 
				}
				if(curr.getAttribute(XAttribute.FIELD_LENGTH) == null) {					
					// Field length defaults to three times the window width: width 10 gives 30.
					curr.addAttribute(XAttribute.FIELD_LENGTH, Integer.toString(iHtmlWidth * 3));
				}
				if(curr.getAttribute(XAttribute.ECHOED) == null) {
					Object oPassword = curr.getAttribute(XAttribute.PASSWORD);
					// Any PASSWORD value other than "false" turns echo off.
					if((oPassword != null) && ! oPassword.toString().equalsIgnoreCase("false")) { //$NON-NLS-1$
						curr.addAttribute(XAttribute.ECHOED, "false"); //$NON-NLS-1$
					} else {
						curr.addAttribute(XAttribute.ECHOED, "true"); //$NON-NLS-1$
					}
				}
				if(elementName.equalsIgnoreCase("textarea")) {
					// Textarea cols and rows override the window size; missing or non-numeric
					// values give 1, and cols is clipped to the form width.
					String sCols = attributes.getValue("cols");
					int cols = 1;
					try {
						cols = Integer.parseInt(sCols);
					} catch(Exception e) {
						cols = 1;
					}
					cols = Math.min(cols, formWidth);
					if((iHtmlColPos + cols) > formWidth) {
						int newCol = formWidth - cols;
						curr.addAttribute(COL, Integer.toString(newCol));
					}
					curr.addAttribute(WINDOW_WIDTH, Integer.toString(cols));
					//
					String sRows = attributes.getValue("rows");
					int rows = 1;
					try {
						rows = Integer.parseInt(sRows);
					} catch(Exception e) {
						rows = 1;
					}
					curr.addAttribute(WINDOW_HEIGHT, Integer.toString(rows));				
					//
					curr.addAttribute(XAttribute.ACCELL_TYPE, "TEXT");
					// An empty FIELD_LENGTH is skipped by writeAttributes, and TEXT type skips
					// DB_LENGTH there too.
					curr.addAttribute(XAttribute.FIELD_LENGTH, "");
				}				
				// A copy is stored under the field's key, replacing any earlier field with the
				// same key.
				fieldAttributes.put(objName.toString(), new SimpleAttributeSet(curr));
			}

		} // if curr
	}
	
    /**
     * Ending Element
     *
     * @param str
     */
	public void endElement(String str) {
		// Every div end pops one offset, matching the push made at its start.
		if(str.equalsIgnoreCase("div")) {
			if(calculatingClones > 0) {
				calculatingClones--;
				// The repeating area closes when its own end tag brings the depth back to 0.
				if(calculatingClones == 0) {
					Object objRS = repeatingAreaAttributes.getAttribute(XAttribute.REPEAT_STYLE);
					if((objRS != null) && objRS.toString().equalsIgnoreCase("Fields")) {
						if(cloneBottom != 0) {  // Avoid divide by zero. (Really weird oddity.)
							// Occurrences become area extent below the first clone over the clone
							// height plus 2: area y=100 height=200, clones 110 to 150 give
							// (300-110)/(42)=4. cloneBottom 0 means no clone field was seen.
							int iRealHeight = (m_repeatingPosition.height + m_repeatingPosition.y - cloneTop)/(cloneBottom-cloneTop+2);
							repeatingAreaAttributes.addAttribute(HEIGHT, Integer.toString(iRealHeight));
						}
					}
				}
			}

			if(! offsetsStack.empty()) {
				// Subtracts the popped point, so a child at left 10 inside a parent at left 100
				// sits at x 110 and the parent's sum is restored afterwards.
				Point xPoint = (Point)offsetsStack.pop();
				m_currentPosition.x -= xPoint.x;
				m_currentPosition.y -= xPoint.y;
			}
		} else if(str.equalsIgnoreCase("table")) {
			if( ! logicalTableRowStack.isEmpty()) {
				// A nested table with 3 rows ends its counter at 2; the enclosing row keeps the
				// largest such count from its nested tables.
				Integer iRowTableIncrement = (Integer)logicalTableRowStack.pop();
				//
				// Keep the largest row increment of the embedded
				// tables for the enclosing row.
				if((! embeddedRowCountStack.empty()) && (iRowTableIncrement.intValue() > 0)) {
					int newRow = Math.max(((Integer)embeddedRowCountStack.peek()).intValue(), iRowTableIncrement.intValue());
					Integer iNewRow = new Integer(newRow);
					embeddedRowCountStack.setElementAt(iNewRow, embeddedRowCountStack.size()-1);
				}
			}
			if( ! embeddedColCountStack.isEmpty()) {
				// The widest row of the closing table advances the enclosing row's column counter.
				int iColTableIncrement = ((Integer)embeddedColCountStack.pop()).intValue();
				if((iColTableIncrement > 0) && ! logicalTableColStack.isEmpty()) {
					int newCol = (((Integer)logicalTableColStack.peek()).intValue()) + iColTableIncrement;
					Integer iNewCol = new Integer(newCol);
					logicalTableColStack.setElementAt(iNewCol, logicalTableColStack.size()-1);										
				}
			}
		} else if(str.equalsIgnoreCase("tr")) {
			if( ! embeddedRowCountStack.isEmpty()) {
				// The enclosing table skips the extra rows a nested table used, so its next row
				// follows below them.
				int iRowIncrement = ((Integer)embeddedRowCountStack.pop()).intValue();
				if((iRowIncrement > 0) && ! logicalTableRowStack.isEmpty()) {
					int newRow = (((Integer)logicalTableRowStack.peek()).intValue()) + iRowIncrement;
					Integer iNewRow = new Integer(newRow);
					logicalTableRowStack.setElementAt(iNewRow, logicalTableRowStack.size()-1);										
				}
			} 
			if(! logicalTableColStack.isEmpty()) {
				// The row's final column counter is kept as the maximum for its table, used when
				// that table ends.
				Integer iTableColIncrement = (Integer)logicalTableColStack.pop();
				if( ! embeddedColCountStack.empty()) {
					//
					// If we're in an enclosing table,
					// save the max in the enclosing col pointer.
					if(iTableColIncrement.intValue() > 0) {
						int newCol = Math.max(((Integer)embeddedColCountStack.peek()).intValue(), iTableColIncrement.intValue());
						Integer iNewCol = new Integer(newCol);
						embeddedColCountStack.setElementAt(iNewCol, embeddedColCountStack.size()-1);
					}
				} 
			}
		}
		
		return;
	}

    /**
     * characters
     *
     * @param ch
     * @param start
     * @param length
     */
	public void characters(char[] ch,int start,int length) { 		
		// m_currentElementName changes only on start tags, so text after a nobr's end tag and
		// before the next start tag also counts.
		if((m_currentElementName != null) && 
		   m_currentElementName.equalsIgnoreCase("nobr") && 
		   (new String(ch, start, length)).trim().length() > 0) {
			// Text goes into the grid at the current position's cell; rows 24 and beyond are
			// dropped and columns are cut at 80.
			int iCol = px2colPos(m_currentPosition.x);
			int iRow = px2rowPos(m_currentPosition.y);
			if((iCol < MAX_FORM_WIDTH) && (iRow < MAX_FORM_HEIGHT)) {
				for(int i=0; (i < length) && ((iCol + i) < MAX_FORM_WIDTH); i++) {
					trim[iRow][iCol + i] = ch[start + i];
				}
			}
		}
	}	
	

	/**
	 * Find out if the repeating_area div overlaps the rows
	 * and move the previous rows if so.
	 *
	 *
	 */
	void fixupRows() {
		//
		// Actual repeating rows.
		int iActualOccurrences = px2rowPos(m_repeatingPosition.height);
		// Uses the larger of the area's pixel height in rows and the occurrence count as the rows
		// the area covers.
		int iRepeatOccurrences = iOccurrences;
		if(iActualOccurrences > iOccurrences) {
			iRepeatOccurrences = iActualOccurrences;			
		}
		// Fields at or below iMaxRow move up to follow the start row: start 10 with 5 rows gives
		// iMaxRow 15, so row 17 becomes 12 and row 15 becomes 11 after the clamp.
		int iMaxRow = iStartRow + iRepeatOccurrences;

		//
		// Walk the fields.
		for(Iterator iter = fieldAttributes.keySet().iterator(); iter.hasNext(); ) {				
			Object key = iter.next();
			SimpleAttributeSet sas = (SimpleAttributeSet)fieldAttributes.get(key);
			Object oRow = sas.getAttribute(ROW);
			if((oRow != null) && (oRow.toString().length() > 0)) {
				int nRow = -1;
				try {
					nRow = Integer.parseInt(oRow.toString());						
				} catch(Exception e) {
					nRow = -1;
				}
				// Fields between the start row and iMaxRow keep their rows; unparsable rows stay
				// -1 and are not moved.
				if((nRow != -1) && (nRow > iStartRow) && (nRow >= iMaxRow)) {
					nRow = iStartRow + (nRow - iMaxRow);
					if(nRow <= iStartRow)
						nRow = iStartRow + 1;
					sas.addAttribute(ROW, Integer.toString(nRow));
				}
				//
				// Adjust 
				int iWinHeight = 1;
				Object oWinHeight = sas.getAttribute(WINDOW_HEIGHT);
				if((oWinHeight != null) && (oWinHeight.toString().length() > 0)) {
					try {
						iWinHeight = Integer.parseInt(oWinHeight.toString());
						// Window height is clipped to the form bottom: row 22 with height 4
						// becomes height 2.
						if((nRow + iWinHeight) > MAX_FORM_HEIGHT) {
							iWinHeight = MAX_FORM_HEIGHT - nRow;
							sas.addAttribute(WINDOW_HEIGHT, Integer.toString(iWinHeight));
						}
					} catch (Exception e) {
						iWinHeight = 1;
					}
				}
				//
				// Don't forget the bottom.
				maxRow = Math.max(maxRow, nRow+iWinHeight-1);
			}
		}
	}
	
	/**
	 * Writes one set's lines: derived lines first, then each recognised, non-empty, whitelisted
	 * attribute as an upper-case name and value.
	 */
	void writeAttributes(SimpleAttributeSet sas) {
		Enumeration e = sas.getAttributeNames();
		//
		// Do the DIMENSION LIST/MATRIX, write the actual
		// table variables later
		try {
			Object oRow = sas.getAttribute(XAttribute.ROW_INDEX);
			// Both index attributes present give DIMENSION MATRIX, only a row index gives
			// DIMENSION LIST.
			if((oRow != null) && ! oRow.toString().equals("")) { //$NON-NLS-1$
				Object oCol = sas.getAttribute(XAttribute.COLUMN_INDEX);
				if((oCol != null) && ! oCol.toString().equals("")) { //$NON-NLS-1$
					m_writer.write("    DIMENSION MATRIX " + oRow + " , " + oCol + "\n");	//$NON-NLS-1$
				} else {
					m_writer.write("    DIMENSION LIST " + oRow + "\n");	//$NON-NLS-1$
				}
			}
			//
			// Write ACCELL_TYPE
			Object oAccellType = sas.getAttribute(XAttribute.ACCELL_TYPE);
			if((oAccellType != null) && ! oAccellType.toString().equals("")) { //$NON-NLS-1$
				m_writer.write("    ACCELL_TYPE " + oAccellType.toString().toUpperCase() + "\n");	//$NON-NLS-1$			
			}
			//
			// Write Target Field		
			Object oTarget = sas.getAttribute(XAttribute.TARGET_FIELD);
			// A TARGET_FIELD that is missing, empty or "false" writes nothing.
			if((oTarget == null) || (oTarget.toString().equals("")) || oTarget.toString().equalsIgnoreCase("false")) { //$NON-NLS-1$
				// TODO Remove this in the presence of Target_Table.
			} else {
				m_writer.write("    TARGET_FIELD TRUE\n");	//$NON-NLS-1$
				String sType = "";
				// DB_TYPE falls back to ACCELL_TYPE; DB_LENGTH is skipped for TEXT and falls back
				// to FIELD_LENGTH.
				Object oType = sas.getAttribute(XAttribute.DB_TYPE);
				if((oType != null) && ! oType.toString().equals("")) { //$NON-NLS-1$
					sType = oType.toString().toUpperCase();
					m_writer.write("    DB_TYPE " + sType + "\n");	//$NON-NLS-1$
				} else if((oAccellType != null) && ! oAccellType.toString().equals("")) { //$NON-NLS-1$
					sType = oAccellType.toString().toUpperCase();
					m_writer.write("    DB_TYPE " + sType + "\n");	//$NON-NLS-1$
				}
				//				
				// Write DB_Length - only necessary if not text
				if(! sType.equalsIgnoreCase("text")) { //$NON-NLS-1$
					Object oLen = sas.getAttribute(XAttribute.DB_LENGTH);
					if((oLen == null) || oLen.toString().equals("")) { //$NON-NLS-1$
						oLen = sas.getAttribute(XAttribute.FIELD_LENGTH);
					}
					m_writer.write("    DB_LENGTH " + oLen.toString() + "\n");	//$NON-NLS-1$			
				}
			}
		} catch (IOException e1) {
			// Write failures here are printed, not passed to the caller.
			e1.printStackTrace();
		}

		while(e.hasMoreElements()) {
			Object key = e.nextElement();
			XAttribute xa = XAttribute.getKey(key.toString());
			if(xa == null) {
				// TODO: Write extended attributes
				continue;
			}
			Object oValue = sas.getAttribute(xa);
			if(oValue == null) {
				continue;
			}
			String sValue = oValue.toString();
			if(sValue.length() == 0) {
				continue;
			}
			String sKey = key.toString();			
			// Upper-case all but the free-text attributes.
			if(! sKey.equalsIgnoreCase(XAttribute.NEXT_FIELD.toString()) && 
			   ! sKey.equalsIgnoreCase(XAttribute.FYI_MESSAGE.toString()) &&
			   ! sKey.equalsIgnoreCase(XAttribute.MENU_LABEL.toString())) {
				sValue = sValue.toUpperCase();
			}
			// These values are quoted after the case step, so a fyi_message "Enter qty" becomes
			// 'Enter qty'.
			if(sKey.equalsIgnoreCase(XAttribute.DISPLAY_FORMAT.toString()) ||
			   sKey.equalsIgnoreCase(XAttribute.FYI_MESSAGE.toString()) ||
			   sKey.equalsIgnoreCase(XAttribute.MENU_LABEL.toString())) { // Add in (') quotes
				sValue = "'" + sValue + "'";  //$NON-NLS-1$ $NON-NLS-2$
			}
			//
			// Trim out attributes not needed
			if(attributesToKeep.get(sKey.toLowerCase()) == null) {
				continue;
			}
			try {
					m_writer.write("    " + sKey.toUpperCase() + " " + sValue + "\n");		
			} catch (IOException e3) {
				System.out.println(e3.getMessage());
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Requires both formAttributes and dataRegionAttributes to be set, as parseXml2Asc ensures
	 * before calling.
	 */
	void mergeDataRegionAttrs() {
		Enumeration e = dataRegionAttributes.getAttributeNames();
		while(e.hasMoreElements()) {
			Object key = e.nextElement();
			XAttribute xa = XAttribute.getKey(key.toString());
			if(xa == null) {
				// TODO: Support merging extended attributes
				continue;
			}
			Object oValue = dataRegionAttributes.getAttribute(xa);
			if(oValue == null) {
				continue;
			}
			// Form attributes take precedence.
			if(formAttributes.getAttribute(xa) != null) {
				continue;
			}
			formAttributes.addAttribute(xa, oValue);
		}
		return;	
	}

	/**
	 * Reads a style such as "position:absolute; top:40px; left:100px; width:200px; height:24px"
	 * into y 40, x 100, width 200, height 24.
	 */
	void savePosition(String styleString) {
		StringTokenizer st = new StringTokenizer(styleString, ";");
		// Reset to -1, so any key the style omits stays -1.
		m_currentPosition.setBounds(-1, -1, -1, -1);
		while(st.hasMoreTokens()) {
			String tok = st.nextToken();
			int i = tok.indexOf(':');
			if(i != -1) {
				String attrName = tok.substring(0, i).toLowerCase().trim();
				String attrValue = tok.substring(i+1).trim();
				//
				// Might have word 'px'
				i = attrValue.indexOf("px");
				if(i != -1) {
					attrValue = attrValue.substring(0, i);
				}
				try {
					if(attrName.equalsIgnoreCase("top")) {
						m_currentPosition.y = Integer.parseInt(attrValue);					
					} else if(attrName.equalsIgnoreCase("left")) {
						m_currentPosition.x = Integer.parseInt(attrValue);
					} else if(attrName.equalsIgnoreCase("width")) {
						m_currentPosition.width = Integer.parseInt(attrValue);
					} else if(attrName.equalsIgnoreCase("height")) {
						m_currentPosition.height = Integer.parseInt(attrValue);
					}
				} catch(Exception exc) {
					// An unparsable value is printed and that coordinate stays -1.
					exc.printStackTrace();
				}
			}			
		}
		//
		// Adjust for other offsets
		Point orig = new Point(m_currentPosition.x, m_currentPosition.y);
		if(! offsetsStack.empty()) {
			Point off = null;
			for(int j=0; j < offsetsStack.size(); j++) {
				off = (Point)offsetsStack.elementAt(j);
				m_currentPosition.x += off.x;
				m_currentPosition.y += off.y;
			}
		}
		offsetsStack.push(orig);
	}

	void writeNextFormsList() throws IOException {
		// NEXT_FORMS lists entries separated by semicolons.
		Object offf = formAttributes.getAttribute(XAttribute.NEXT_FORMS);
		if((offf != null) && ! offf.equals("")) {
			String sMAFFormList = offf.toString();
			StringTokenizer st = new StringTokenizer(sMAFFormList, ";");
			ArrayList formList = new ArrayList();
			
			while(st.hasMoreTokens()) {
				formList.add(new String(st.nextToken()));
			}
			if(formList.size() > 0) {
				if(isMAF)
					m_writer.write("CHOOSE FIRST FORM" + "   /* NUMBER_OF_FORMS "); //$NON-NLS-1$
				else 
					m_writer.write("CHOOSE NEXT FORM" + "   /* NUMBER_OF_FORMS "); //$NON-NLS-1$
				m_writer.write(Integer.toString(formList.size()) + " */\n");	//$NON-NLS-1$
				for(int i=0; i < formList.size(); i++) {
					String sMAFForm = (String)formList.get(i);
					// Each entry splits on '=' and '-' into form name, start condition and
					// consistency: "orders=start-none" writes "START TX NO_CONSISTENCY USING
					// orders". All three tokens are required, or nextToken throws
					// NoSuchElementException.
					StringTokenizer st2 = new StringTokenizer(sMAFForm, "=-");
					String sFormName = st2.nextToken();
					String sStartCond = st2.nextToken();
					if(isMAF) {
						// MAF output always uses START, whatever the entry says.
						sStartCond = "start";
					}
					String sConsCond = st2.nextToken();
					m_writer.write("     " + sStartCond.toUpperCase() + " TX "); //$NON-NLS-1$
					// A restart entry omits the consistency word: "audit=restart-full" writes
					// "RESTART TX USING audit".
					if( ! sStartCond.equalsIgnoreCase("restart")) { //$NON-NLS-1$
						if(sConsCond.equalsIgnoreCase("none")) {
							sConsCond = "no";
						}
						m_writer.write(sConsCond.toUpperCase() + "_CONSISTENCY "); //$NON-NLS-1$
					}
					m_writer.write("USING " + sFormName + "\n"); //$NON-NLS-1$
				}
				m_writer.write("\n");
			}
		}
	}
	
	
	/**
	 * Converts pixel rows/cols to grid rows/cols.
	 */
	private int px2rowPos(int iPxRow) {
		// Integer division truncates toward zero, so small negatives such as -1 still map to 0.
		return (iPxRow + GRID_PX_ROUND) / GRID_PX_ROW_SIZE;
	}
	
	private int px2colPos(int iPxCol) {
		return (iPxCol + GRID_PX_COL_ROUND) / GRID_PX_COL_SIZE;
	}
	
	/**
	 * Sums the counters of all open tables, giving the absolute row: outer counter 3 plus nested
	 * counter 1 gives 4; 0 when no table is open.
	 */
	private int getCumulativeTableRow() {
		int iRowPos = 0;
		if( ! logicalTableRowStack.isEmpty()) {
			int iRow = 0;
			for(int i = 0; (i < logicalTableRowStack.size()); i++) {
				iRow += (((Integer)logicalTableRowStack.elementAt(i)).intValue());
			}
			iRowPos = iRow;
		}
		return iRowPos;
	}

	/**
	 * Sums the column counters of all open rows the same way; 0 when no row is open.
	 */
	private int getCumulativeTableCol() {
		int iColPos = 0;
		if( ! logicalTableColStack.isEmpty()) {
			int iCol = 0;
			for(int i = 0; (i < logicalTableColStack.size()); i++) {
				iCol += (((Integer)logicalTableColStack.elementAt(i)).intValue());
			}
			iColPos = iCol;
		}
		return iColPos;
	}

}

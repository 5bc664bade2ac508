package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import jet.api.ParameterInfo;

/** Generates screen layouts for data types.

    @hidden
    */

public class Generate
{
	static final int NONE = -1;
	static final int SINGLE_OCCURRENCE = 0;
	static final int MULTI_OCCURRENCE = 1;
	static final int MULTI_LIST = 2;
	static final int GRID = 3;
	static final int VIEW = 4;
	static final String [] styleDescriptions = {IDEMsg.getMessage("GENERATE_SINGLE"),
											   IDEMsg.getMessage("GENERATE_MULTI"),
											   IDEMsg.getMessage("GENERATE_MULTI_LIST"),
											   IDEMsg.getMessage("GENERATE_MULTI_GRID"),
											   "Multi Occurrence Form With View"};

	private static final int INSET = 10;
	private static final int FIELD_HEIGHT = 21;
	private static final int FIELD_GAP = 30;
	private static final int ROW_GAP = 20;
	private static final int COLUMN_GAP = 10;
	private static final int TEXT_AREA_WIDTH = 50;
	private static final int TEXT_AREA_MO_WIDTH = 100;
	private static final int TEXT_AREA_HEIGHT = 60;
	private static final int TEXT_AREA_GAP = 55;
	private static final int OUTER_DIV_INSET = 10; //width of the margins in each outer div for the absolute multi-occurrence layouts.
	private static final int NAVIGATION_BAR_HEIGHT = 24;
	private static final int NAVIGATION_BAR_GAP = 20;
	private static final int SCROLLBAR_THICKNESS = 20; //(width of a vertical scrollbar)
	private static final int LINK_SIZE = 20; //width (and height) of a link
	private static final Font DEFAULT_TEXTAREA_FONT = new Font("dialog", Font.PLAIN, 12);

	private static int labelCounter;
	private static JComponent theContainer;
	private static String theQualifier;
	private static HashSet namesGenerated = new HashSet();
	private static String repeatingAreaId = "";
	/**
		Name of the repeating area used in field names when compiler reuse is enabled.
	 */
	private static final String REPEATING_AREA_ID = "RepeatingArea1";

	/**
		Table used to look up the accelldata type corresponding to a report parameter type.
	 */
	private static final HashMap reportTypeToAccellType = new HashMap();
	static
	{
		reportTypeToAccellType.put( "Integer", "Numeric" );
		reportTypeToAccellType.put( "Number", "Numeric" );
		reportTypeToAccellType.put( "String", "String" );
		reportTypeToAccellType.put( "Currency", "Amount" );
		reportTypeToAccellType.put( "Boolean", "Bool" );
		reportTypeToAccellType.put( "Date", "Date" );
		// The keys are report parameter type names, matched exactly and with case sensitivity.
		reportTypeToAccellType.put( "Time", "Time" );
		reportTypeToAccellType.put( "DateTime", "DateTime" );

		//Use a 'String' field for these ones.
		reportTypeToAccellType.put( "Parameter", "String" );
	}

	private static void addBoldLabel( StringBuilder buffer, String text, String key )
	{
		if ( LayoutPanel.thePanel.localized )
			text = TagManager.createTagForString( text );

		// Label IDs are made unique from the key, so repeated keys such as "Label" give distinct
		// IDs.
		buffer.append( "<label id=\"" );
		buffer.append( generateUniqueId( key ) );
		buffer.append( "\" class=\"LABEL\" style=\"font-weight: bold\">" );
		buffer.append( text );
		buffer.append( "</label>" );
	}

	private static void addButton( StringBuilder buffer, String text, String command, String key )
	{
		if ( LayoutPanel.thePanel.localized )
			text = TagManager.createTagForString( text );

		// The button's name is its unique ID. The command attribute holds what the button runs,
		// and the value holds its caption.
		buffer.append( "<input type=\"button\" name=\"" );
		buffer.append( generateUniqueId( key ) );
		buffer.append( "\" class=\"button\" command=\"" );
		buffer.append( command );
		buffer.append( "\" value=\"" );
		buffer.append( text );
		buffer.append( "\">" );
	}

	private static void addComponent( StringBuilder buffer, NXJAttributeSet attributes, String type )
	{
		JComponent component = null;
		HTML.Tag tag = null;
		boolean matches = false;
		String fieldName = (String) attributes.getAttribute( HTML.Attribute.NAME );

		if ( type.equals( "TextField" ) )
		{
			addField( buffer, attributes );

			return;
		}

		if ( type.equals( "TextArea" ) )
		{
			addTextArea( buffer, attributes );

			return;
		}
		if ( type.equals( "Checkbox" ) )
		{
			component = new JCheckBox();
			tag = HTML.Tag.INPUT;
			attributes.addAttribute( HTML.Attribute.TYPE, "checkbox" );
			attributes.addAttribute( HTML.Attribute.CLASS, "checkbox" );
		}
		else if ( type.equals( "FileChooser" ) )
		{
			// A file chooser's NAME is replaced by its ID value.
			String byteVarName = (String) attributes.getAttribute( HTML.Attribute.ID );
			component = new FileField();
			tag = HTML.Tag.INPUT;
			attributes.addAttribute( HTML.Attribute.TYPE, "file" );
			attributes.addAttribute( HTML.Attribute.CLASS, "file" );
			attributes.addAttribute( HTML.Attribute.NAME, byteVarName );
		}
		else if ( type.equals( "Link" ) )
		{
			component = new HTMLLink();
			tag = HTML.Tag.A;
			matches = true;
			attributes.addAttribute( HTML.Attribute.ID, fieldName );
			attributes.addAttribute( HTML.Attribute.CLASS, "link" );
			attributes.addAttribute( HTML.Attribute.TARGET, "_blank" );
			attributes.removeAttribute( HTML.Attribute.NAME );

			String operandName = (String) attributes.getAttribute( XAttribute.OPERAND );
			if ( operandName != null && operandName.length() > 0 )
			{
				// A link's href is "=" followed by the normalized operand name.
				String variableName = getNormalizedName( operandName ).toString();
				attributes.addAttribute( HTML.Attribute.HREF, "=" + variableName );
			}
		}
		else if ( type.equals( "Dropdown" ) )
		{
			component = new SizeableComboBox();
			tag = HTML.Tag.SELECT;
			matches = true;
			attributes.addAttribute( HTML.Attribute.ID, fieldName );
			attributes.addAttribute( HTML.Attribute.CLASS, "dropdown_list" );
			attributes.addAttribute( HTML.Attribute.SIZE, "1" );
			attributes.addAttribute( XAttribute.FIELD_TYPE, "SELECT" );
			attributes.removeAttribute( HTML.Attribute.TYPE );
		}
		else if ( type.equals( "IFrame" ) )
		{
			component = new BorderedBasePanel();
			tag = HTMLParser.IFRAME_TAG;
			matches = true;
			attributes.addAttribute( HTML.Attribute.ID, fieldName );
			attributes.addAttribute( HTML.Attribute.CLASS, "iframe" );

			String operandName = (String) attributes.getAttribute( XAttribute.OPERAND );
			if ( operandName != null && operandName.length() > 0 )
			{
				String variableName = getNormalizedName( operandName ).toString();
				// An IFrame's src is "=" followed by the normalized operand name.
				attributes.addAttribute( HTML.Attribute.SRC, "=" + variableName );
			}
		}
		else
		{
			UDebug.log( "Illegal type " + type );
			return;
		}

		// The matches flag marks tags that need an explicit closing tag after the opening tag is
		// written.
		HTMLParser.addTagToBuffer( component, buffer, 0, tag, attributes, true, false );

		if ( type.equals( "Link" ) )
		{
			/*
			 *  There is no 'value' attribute, so chuck in our own text.
			 */
			buffer.append( "<nobr>" );
			// A link has no value attribute, so its visible text is the field name without the
			// trailing '.'.
			buffer.append( fieldName.substring( 0, fieldName.length() - 1 ) );
			buffer.append( "</nobr>" );
		}
		if ( matches )
		{
			buffer.append( "</" );
			buffer.append( tag );
			buffer.append( ">" );
		}

	}

	private static void addField( StringBuilder buffer, AttributeSet attributes )
	{
		HTMLParser.addTagToBuffer(
			new SizeableTextField(), buffer, 0, HTML.Tag.INPUT, attributes, true, false );
	}

	private static void addLabel( StringBuilder buffer, String text, boolean bold, String key )
	{
		if ( LayoutPanel.thePanel.localized )
			text = TagManager.createTagForString( text );

		buffer.append( "<label id=\"" );
		buffer.append( generateUniqueId( key ) );
		buffer.append( "\"" );

		if ( bold )
			buffer.append( " class=\"LABEL\"" );

		buffer.append( "><nobr>" );
		buffer.append( text );
		buffer.append( "</nobr> </label>\n" );
	}

	private static void addImage( StringBuilder buffer, AttributeSet attributes )
	{
		HTMLParser.addTagToBuffer( new ImageObject(), buffer, 0, HTML.Tag.IMG, attributes, true, false );
	}

	private static void addNavigationBar( StringBuilder buffer, int top, int width )
	{
		// The bar spans the width, less a NAVIGATION_BAR_GAP on each side.
		startDiv( buffer, adjustToGrid(NAVIGATION_BAR_GAP), top, width - 2 * NAVIGATION_BAR_GAP, NAVIGATION_BAR_HEIGHT, true );

		buffer.append( "\n<div kind=\"" );
		buffer.append( "navigation_bar" );
		buffer.append( "\" class=\"NAVIGATION\" NavigationType=\"" );
		buffer.append( "rows" );
		buffer.append( "\" id=\"" );
		buffer.append( generateUniqueId( "navigationbar" ) );
		buffer.append("\"> </div>\n");
	}

	private static void addTextArea( StringBuilder buffer, AttributeSet attributes )
	{
		HTMLParser.addTagToBuffer(
			null, buffer, 0, HTML.Tag.TEXTAREA, attributes, true, false );

		// A text area needs an explicit closing tag even when it is empty.
		buffer.append( "</textarea>\n" );
	}
	/**
		Increase the size of a data region. This should change some of its attributes
		(like displaywidth) if necessary.

		@param component the data region to be adjusted.
		@param width the increase in width of the data region.
		@param height the increase in height of the data region.
	*/
	private static void adjustDataRegionSize( JComponent component, int width, int height )
	{
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( LayoutPanel.thePanel.contentPane);
		AttributeSet componentAttributes = LayoutPanel.thePanel.getAttributes( component);

		Rectangle r = LayoutPanel.thePanel.getContentPaneBounds( component );
		String pageDisplayWidth = (String) pageAttributes.getAttribute( "fieldwidth");
		String pageDisplayHeight = (String) pageAttributes.getAttribute( "fieldheight");
		boolean changedSize = false;

		try
		{
			int oldPageDisplayWidth = Integer.parseInt( pageDisplayWidth);
			int oldPageDisplayHeight = Integer.parseInt( pageDisplayHeight);

			// Enlarge the page if the region would extend beyond it.
			if ( ( r.x + r.width + width ) > oldPageDisplayWidth )
			{
				LayoutPanel.thePanel.setComponentAttribute(
					LayoutPanel.thePanel.contentPane, "displaywidth",
					Integer.toString ( r.x + r.width + width + 16 ) );

				changedSize = true;
			}

			if ( ( r.y + r.height + height ) > oldPageDisplayHeight )
			{
				LayoutPanel.thePanel.setComponentAttribute(
					LayoutPanel.thePanel.contentPane, "displayheight",
					 Integer.toString( r.y + r.height + height + 16 ) );

				changedSize = true;
			}

			if ( changedSize )
				LayoutPanel.thePanel.doLayout();

		}
		catch ( Exception e)
		{
			UDebug.log( e );
		}

		// Grow each enclosing region until one is already large enough.
		for ( JComponent area = component; !(area instanceof ContentPane); )
		{
			JComponent parent = (JComponent)area.getParent();
			if (area instanceof Grabber  ||  area instanceof TableCellPanel)
			{
				area = parent;
				continue;
			}
			else if (area instanceof TablePanel)
			{
				((TablePanel)area).resizeToPreferredSize();
				area = parent;
				continue;
			}
			Dimension size = ((Grabber)parent).getNormalSize();

			NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(area);

			String oldDisplayWidth = (String) attributes.getAttribute( "fieldwidth");

			int newWidth = size.width + width;
			int newHeight = size.height + height;

			String s = Integer.toString( newWidth);
			String s1 = Integer.toString( newHeight);

			attributes.addAttribute("displaywidth", s);
			attributes.addAttribute("fieldwidth", s);
			attributes.addAttribute("displayheight", s1);
			attributes.addAttribute("fieldheight", s1);
			// Instance areas also carry instance sizes, which must follow the same new size.
			if ( LayoutPanel.thePanel.isInstance( area ) )
			{
				attributes.addAttribute("instancewidth", s);
				attributes.addAttribute("instanceheight", s1);
			}

			// The recorded display and field sizes above are the normal size plus the increase.
			// The reshape then applies the same increase to the live component.
			LayoutPanel.thePanel.contentPane.doReshapeUnconditional( area, 0, 0, width, height );

			parent.doLayout();

			Rectangle rect = area.getBounds();
			Dimension dimension = parent.getParent().getSize();
			JComponent parentParent = (JComponent) parent.getParent();
			if ( parent instanceof DivPanel )
				rect = ((DivPanel) parent).getAbsoluteBounds();

			// The overflow carried to the next level is measured past the grandparent's size, with
			// a 10 pixel margin. For example, if a region's last pixel column is 209, the test
			// uses 219. In a container 200 wide, the next level then grows by 19.
			int right = rect.x + rect.width - 1;
			int bottom = rect.y + rect.height - 1;
			right += 10;
			bottom += 10;

			// A zero here means this container already holds the grown area, so outer levels are
			// left alone.
			width = dimension.width < right ? right - dimension.width : 0;
			height = dimension.height < bottom ? bottom - dimension.height : 0;

			if ( width == 0  &&  height == 0 )
				break;
			area = (JComponent) (parent.getParent());
		}

		LayoutPanel.thePanel.doLayout();
	}

	/**
		Given a point, adjust it so it lines up with a point on the table grid.
		@param coordinate a position on the form.
		@return the next point on the grid beyond the specified point.
	*/
	private static int adjustToGrid( int coordinate )
	{
		if ( IDEPreferences.snapToGrid )
		{
			int gridSize = IDEPreferences.gridSize;

			// Snaps to the next grid line strictly beyond the coordinate, so an exact multiple
			// still moves up. With a grid size of 10, both 23 and 20 become 30. When snapping is
			// off, the value is returned unchanged.
			return ( (coordinate + gridSize) / gridSize ) * gridSize;
		}
		else
		{
			return coordinate;
		}
	}

	/**
		Returns the normalized value of a user-defined name, by replacing
		invalid characters with '_'.
		@param name a user-defined name.
		@return the normalized value of the name passed as an argument.
	*/
	static StringBuilder getNormalizedName( String name )
	{
		char [] chars = name.toCharArray();
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < chars.length; i++)
		{
			char c = chars[i];

			// The first character must be able to start a Java identifier, and every later
			// character must be able to continue one. Anything else becomes '_'. For example, "1st
			// name" becomes "_st_name". The output always has the same length as the input, and an
			// empty name gives an empty result.
			if ((i == 0  &&  ! Character.isJavaIdentifierStart(c))  ||
															! Character.isJavaIdentifierPart(c))
				buffer.append('_');
			else
				buffer.append(c);
		}

		return buffer;
	}
	/**
		Returns the name of the field to be created for a specified operand.
		@param operandName a user-defined name.
		@param namesGenerated a Set of names already used in this BPMN Activity.
		@param type a control type
		@return the name to be assigned to the field.
	*/

	static String createActivityFieldName( String operandName, Set namesGenerated, String type )
	{
		StringBuilder fieldName = getNormalizedName( operandName );
		// Only Link, IFrame and FileChooser controls get the type as a suffix. An operand "Order
		// Id" shown as a Link therefore becomes "Order_Id_Link".
		if ( type.equals( "Link" ) || type.equals( "IFrame" ) || type.equals( "FileChooser" ) )
			fieldName.append( '_').append( type );

		String name = fieldName.toString();
		// A name already in the set gets the smallest free numeric suffix appended. A second
		// "Order_Id_Link" becomes "Order_Id_Link1", and a third becomes "Order_Id_Link2". The
		// chosen name is added to the set so the next call sees it.
		if ( namesGenerated.contains( name ) )
		{
			for (int suffix = 1; ; suffix++)
			{
				if ( ! namesGenerated.contains( name + suffix ) )
				{
					name = name + suffix;
					break;
				}
			}
		}

		namesGenerated.add( name );
		return name;
	}
	/**
		Create fields for the BPMN Activity Operands selected in
		the specified Panel.
		@param panel the parent Panel for which controls are being constructed
		@param x the x coordinate, in pixels, where the controls should
		       be placed.
		@param y the y coordinate, in pixels, where the controls should
		       be placed.
		@param absolute if true, absolute positioned controls are generated; otherwise,
			control positions are specified by a table.
		@param fieldNames a list of the names of the BPMN Activity Operands to be included.
		@param buttons the names of the commands for which buttons are created, or null if none.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
	*/

	static void createActivityFields( JComponent panel, int x, int y, boolean absolute, ArrayList fieldNames, String[] buttons, boolean allowResize )
	{
		// These statics are shared by every generation method and reset at the start of each one.
		// Two generations must never run interleaved, or IDs and qualifiers would mix.
		theContainer = panel;
		theQualifier = LayoutPanel.thePanel.getQualifier( panel );
		// Clearing the ID set here scopes uniqueness to one generation pass. Uniqueness against
		// controls already on the form is left to generateUniqueDisplayName.
		namesGenerated.clear();
		NXJAttributeSet activityAttributes = LayoutPanel.thePanel.getAttributes( panel );
		String processName = (String) activityAttributes.getAttribute( XAttribute.PROCESS );
		String activityName = (String) activityAttributes.getAttribute( XAttribute.ACTIVITY );

		BPMProcess process = BPMProcess.findOrCreateProcess( processName );
		process.getOperandNames( activityName );
		FormInfo formInfo = new FormInfo( "" );
		HashMap nameMap = new HashMap();

		int size = fieldNames.size();
		String[] labels = new String[ size ];
		String[] types = new String[ size ];
		HashSet fieldNamesGenerated = new HashSet();

		for ( int i = 0; i < size; i++ )
		{
			String name = (String) fieldNames.get( i );
			BPMProcess.OperandInfo info = process.getOperand( name );
			// Field names are made unique within this call only, through the local
			// fieldNamesGenerated set. Two operands that normalize to the same text get suffixes
			// such as "Total" and "Total1".
			String columnName = Generate.createActivityFieldName( name, fieldNamesGenerated, info.control );
			String qualName = theQualifier + columnName + ".";

			labels[ i ] = name;
			int length = info.length;
			types[ i ] = info.control;
			// Every field length is at least 2 characters. The HTML SIZE is then capped at 60, so
			// a 200 character operand displays as 60 wide but keeps a FIELD_LENGTH of 200.
			if ( length < 2 )
				length = 2;

			SimpleAttributeSet attributes = new SimpleAttributeSet();
			attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.INPUT );
			attributes.addAttribute( HTML.Attribute.TYPE, "text" );
			attributes.addAttribute( HTML.Attribute.SIZE, Integer.toString( Math.min( 60, length ) ) );
			attributes.addAttribute( HTML.Attribute.NAME, qualName );
			attributes.addAttribute( XAttribute.FIELD_LENGTH, Integer.toString( length ) );

			// Make all fields multi-valued just like Outline Tree.
			attributes.addAttribute( XAttribute.MULTI_VALUED, "true" );
			attributes.addAttribute( XAttribute.DB_TYPE, "String" ); // Treat all data as Strings.
			attributes.addAttribute( XAttribute.DB_LENGTH, "256" );

			attributes.addAttribute( XAttribute.ACCELL_TYPE, info.nxjType );

			attributes.addAttribute( XAttribute.RETRIEVE_VALUE, "true" ); // Retrieve data in Accell gui by default
			attributes.addAttribute( XAttribute.FINDABLE, Boolean.TRUE );
			attributes.addAttribute( XAttribute.UPDATEABLE, Boolean.TRUE );
			attributes.addAttribute( XAttribute.OPERAND, name ); // Original name of Operand.

			// Justify right for amounts
			if ( info.nxjType.equalsIgnoreCase( "amount") )
					attributes.addAttribute( XAttribute.DISPLAY_JUSTIFY, "Right");

			if ( info.nxjType.equalsIgnoreCase( "text" ) )
			{
				int capacity = 40;
				int fontHeight = 0; //The height of a character.
				int charWidth = 0; //The width of a character.

				NXJTextArea nxjTextArea = new NXJTextArea();
				nxjTextArea.setFont( DEFAULT_TEXTAREA_FONT );
				fontHeight = nxjTextArea.doGetRowHeight();
				charWidth = nxjTextArea.doGetColumnWidth();

				// Text area geometry uses a fixed 40 pixel capacity and the default text area
				// font. For example, a row height of 15 gives 2 rows. A column width of 7 gives
				// (50 - 20) / 7 = 4 columns, after leaving room for the vertical scrollbar.
				int rows = capacity / fontHeight;
				int columns = ( TEXT_AREA_WIDTH - SCROLLBAR_THICKNESS ) / charWidth;

				attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.TEXTAREA );
				attributes.addAttribute( HTML.Attribute.ROWS, Integer.toString( rows ) );
				attributes.addAttribute( HTML.Attribute.COLS, Integer.toString( columns ) );

				attributes.addAttribute( HTML.Attribute.CLASS, "TEXTAREA" );
				attributes.addAttribute( "fieldwidth", Integer.toString( TEXT_AREA_WIDTH ) );
				attributes.addAttribute( "fieldheight", Integer.toString( TEXT_AREA_HEIGHT ) );

				// A text area must not keep the text input's TYPE and SIZE, because they were set
				// for an INPUT tag.
				attributes.removeAttribute( HTML.Attribute.TYPE );	// These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE );	// These can cause invalid mixes in attributes.

			}
			else if ( info.nxjType.equalsIgnoreCase( "binary" ) )
			{
				// Change attributes for a Binary field.
				attributes.addAttribute( HTML.Attribute.ID, qualName );
				attributes.addAttribute( HTML.Attribute.TYPE, "file" );
				attributes.addAttribute( XAttribute.FILE_TARGET, columnName + "_var" );
				attributes.removeAttribute( HTML.Attribute.SIZE );	// These can cause invalid mixes in attributes.
				attributes.removeAttribute( XAttribute.RETRIEVE_VALUE );
				attributes.removeAttribute( XAttribute.FIELD_LENGTH );
				attributes.removeAttribute( XAttribute.ACCELL_TYPE );
				attributes.removeAttribute( XAttribute.TARGET_FIELD );

				// A binary operand is shown as a file input whose upload target is a separate
				// "<column>_var" variable. That variable is created on the panel if it does not
				// exist yet.
				OutlineTree.theTree.createVariableIfNeeded( panel, columnName + "_var", "NullableBinaryVariable" );
			}
			else if ( info.control.equals( "Link" ) || info.control.equals( "IFrame" ) )
			{
				// Change attributes for a Link or IFrame field.
				attributes.removeAttribute( XAttribute.ACCELL_TYPE );
				attributes.removeAttribute( XAttribute.DB_TYPE );
				attributes.removeAttribute( XAttribute.DB_LENGTH );
				attributes.removeAttribute( XAttribute.FIELD_LENGTH );
				attributes.removeAttribute( XAttribute.FINDABLE );
				attributes.removeAttribute( XAttribute.MULTI_VALUED );
				attributes.removeAttribute( XAttribute.RETRIEVE_VALUE );
				attributes.removeAttribute( XAttribute.TARGET_FIELD );
				attributes.removeAttribute( XAttribute.UPDATEABLE );
			}
			else if (info.control.equals( "Dropdown" ) )
			{
				attributes.addAttribute( XAttribute.FIELD_TYPE, "SELECT");
				// Dropdown options come from the operand's value as one ';' separated string, the
				// same format getSizeFromControlType splits.
				attributes.addAttribute( XAttribute.OPTIONS, info.value );	// Use Operand value for combo box options.
			}
			else
				// Define a CLASS for the appearance theme colour set.
				attributes.addAttribute( HTML.Attribute.CLASS, "TEXTFIELD" );

			SimpleAttributeSet attributeSetDummy;
			attributeSetDummy = formInfo.getFieldAttributes( attributes );

			// The map is keyed by the operand's original name, not the normalized field name. The
			// same names are passed as both control names and labels below, so lookups in the
			// layout methods match.
			nameMap.put( name, new NXJAttributeSet( attributes, attributeSetDummy ) );
		}

		// An empty notebook page is always resized to hold the new fields.
		if ( ( panel instanceof NotebookPage ) && ( panel.getComponentCount() == 0 ) )
				allowResize = true;

		// Activity fields always use the single occurrence style. The operand control types are
		// passed through so each field is built as its own control type.
		createFields( panel, x, y, SINGLE_OCCURRENCE, absolute, formInfo, labels, labels, types, nameMap, allowResize, false, buttons );
		return;
	}
	/**
		Returns the name of the field to be created for a specified column
		of the table.
		@param columnName a column name.
		@param namesGenerated a Set of names already used in this data region.
		@return the name to be assigned to the field.
	*/

	static String createTargetFieldName( String columnName, Set namesGenerated )
	{
		String name = Generate.getNormalizedName( columnName ).toString();

		// Same suffix rule as createActivityFieldName, but with no type suffix. Duplicate column
		// "Name" becomes "Name1", then "Name2".
		if (namesGenerated.contains( name ) )
		{
			for (int suffix = 1; ; suffix++)
			{
				if ( ! namesGenerated.contains( name + suffix ) )
				{
					name = name + suffix;
					break;
				}
			}
		}

		namesGenerated.add(name);
		return name;
	}

	/**
		Create fields for the columns in the target table of a search
		(or for the columns in a column set) on the specified panel.
		@param panel the parent panel for which controls are being constructed
		@param targetTableInfo the descriptor for the target table whose fields
		       are to be used.
		@param x the x coordinate, in pixels, where the controls should
		       be placed.
		@param y the y coordinate, in pixels, where the controls should
		       be placed.
		@param style one of the styles SINGLE_OCCURRENCE, MULTI_OCCURRENCE,
		      MULTI_LIST, GRID or VIEW.
		@param absolute if true, absolute positioned controls are generated; otherwise,
			control positions are specified by a table.
		@param selectedColumns a list of the names of the columns in the
			target table which are to be used.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buildingView if true, the panel will later be embedded in a bordered div
			(or parent view embedded in child view).
	*/
	static void createTargetFields( JComponent panel, DataSourceDescriptor targetTableInfo, int x, int y, int style, boolean absolute, ArrayList selectedColumns, boolean allowResize, boolean buildingView )
	{
		theContainer = panel;
		theQualifier = LayoutPanel.thePanel.getQualifier( panel );
		namesGenerated.clear();
		JComponent dataRegion = PropertyTable.getDataRegion( panel );
		AttributeSet regionAttributes = LayoutPanel.thePanel.getAttributes( dataRegion );
		String tableName;
		// The table name is left empty for a resizable panel or for the form's top level
		// component, and comes from the data region's display name otherwise.
		if (allowResize   ||  dataRegion == LayoutPanel.thePanel.topLevelComponent)
			tableName = "";
		else
			tableName = (String) regionAttributes.getAttribute( XAttribute.DISPLAY_NAME );
		FormInfo formInfo = new FormInfo( "" );

		HashMap nameMap = new HashMap();
		int size = selectedColumns.size();
		String[] fieldNames = new String[ size ];
		HashSet fieldNamesGenerated = new HashSet();

		for ( int i = 0; i < size; i++ )
		{
			String name = (String) selectedColumns.get( i );
			String columnName = createTargetFieldName( name, fieldNamesGenerated );
			String qualName = theQualifier + columnName + ".";

			String fullColumnName;
			// When compiler reuse is on, fields in any repeating style are named through the fixed
			// repeating area ID. For example, the qualifier plus "RepeatingArea1:City.". Single
			// occurrence fields use the qualifier plus "City.". The map key stays the bare column
			// name either way.
			if (Project.currentProject.isCompilerReuseEnabled()  &&  style != SINGLE_OCCURRENCE)
				fullColumnName = theQualifier + REPEATING_AREA_ID + ":" + columnName + ".";
			else
				fullColumnName = theQualifier + columnName + ".";
			fieldNames[ i ] = columnName;

			boolean isTargetField = targetTableInfo.isFieldTarget( name );
			int capacity = targetTableInfo.getScalarFieldLength( name );
			String fieldType = targetTableInfo.getScalarFieldType( name );
			int dbLength = targetTableInfo.getScalarFieldDBLength( name ); // For Text and binary
			boolean isFieldUpdateable = targetTableInfo.isFieldUpdateable( name );
			boolean isFieldFindable;
			// Target fields are always findable, whatever the descriptor says. Non-target fields
			// take the descriptor's setting.
			if ( isTargetField )
					isFieldFindable = true; // No point in allowing the user to turn findability on and off for target fields.
			else
				isFieldFindable = targetTableInfo.isFieldFindable( name );

			if ( capacity < 2 )
				capacity = 2;

			SimpleAttributeSet attributes = new SimpleAttributeSet();
			attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.INPUT );
			attributes.addAttribute( HTML.Attribute.TYPE, "text" );
			attributes.addAttribute( HTML.Attribute.SIZE, Integer.toString( Math.min( 60, capacity ) ) );
			attributes.addAttribute( HTML.Attribute.NAME, fullColumnName );
			attributes.addAttribute( XAttribute.FIELD_LENGTH, Integer.toString( capacity ) );
			attributes.addAttribute( XAttribute.FINDABLE, new Boolean( isFieldFindable ) );

			// Target fields exist on the database
			if ( isTargetField )
			{
				attributes.addAttribute( XAttribute.DB_LENGTH, Integer.toString( dbLength ) );
				attributes.addAttribute( XAttribute.MULTI_VALUED, "true" );
				attributes.addAttribute( XAttribute.DB_TYPE, fieldType );
				attributes.addAttribute( XAttribute.ACCELL_TYPE, fieldType );
				attributes.addAttribute( XAttribute.TARGET_FIELD, name );
				attributes.addAttribute( XAttribute.RETRIEVE_VALUE, "true" ); // Retrieve data in Accell gui by default
				attributes.addAttribute( XAttribute.UPDATEABLE, new Boolean( isFieldUpdateable ) );
			}
			// Grid and view layouts show column headers taken from the original column name.
			if ( style == GRID || style == VIEW)
				attributes.addAttribute( "headertitle", name );


			// Justify right for amounts
			if ( fieldType.equalsIgnoreCase( "amount") )
					attributes.addAttribute( XAttribute.DISPLAY_JUSTIFY, "Right");

			if ( fieldType.equalsIgnoreCase( "text" ) )
			{
				int capacityText = 40;
				int fontHeight = 0; //The height of a character.
				int charWidth = 0; //The width of a character.

				NXJTextArea nxjTextArea = new NXJTextArea();
				nxjTextArea.setFont( DEFAULT_TEXTAREA_FONT );
				fontHeight = nxjTextArea.doGetRowHeight();
				charWidth = nxjTextArea.doGetColumnWidth();

				int rows = capacityText / fontHeight;
				// Multi-occurrence text areas are 100 pixels wide instead of 50. Their column
				// count is worked out from that width, minus the scrollbar thickness.
				int textWidth = ( style == MULTI_OCCURRENCE ) ? TEXT_AREA_MO_WIDTH : TEXT_AREA_WIDTH;
				int columns = ( textWidth - SCROLLBAR_THICKNESS ) / charWidth;

				attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.TEXTAREA );
				attributes.addAttribute( HTML.Attribute.ROWS, Integer.toString( rows ) );
				attributes.addAttribute( HTML.Attribute.COLS, Integer.toString( columns ) );

				// Define a CLASS for the appearance theme colour set.
				attributes.addAttribute( HTML.Attribute.CLASS, "TEXTAREA" );
				attributes.addAttribute( "fieldwidth", Integer.toString( textWidth ) );
				attributes.addAttribute( "fieldheight", Integer.toString( TEXT_AREA_HEIGHT ) );

				attributes.removeAttribute( HTML.Attribute.TYPE );	// These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE );	// These can cause invalid mixes in attributes.

			}
			else if ( fieldType.equalsIgnoreCase( "binary" ) )
			{
				// Change attributes for a Binary field.
				String byteVarName = "=&" + name;
				String imageName = generateUniqueId( "Image" );

				attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.IMG );
				attributes.addAttribute( HTML.Attribute.CLASS, "IMAGE" );
				attributes.addAttribute( HTML.Attribute.SRC, byteVarName );
				attributes.addAttribute( HTML.Attribute.ID, imageName );

				attributes.removeAttribute( HTML.Attribute.TYPE );	// These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE );	// These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE );
				attributes.removeAttribute( HTML.Attribute.NAME );
				attributes.removeAttribute( XAttribute.DB_LENGTH );
				attributes.removeAttribute( XAttribute.RETRIEVE_VALUE );
				attributes.removeAttribute( XAttribute.FIELD_LENGTH );
				attributes.removeAttribute( XAttribute.ACCELL_TYPE );
				attributes.removeAttribute( XAttribute.TARGET_FIELD );
			}
			else
			{
				// Define a CLASS for the appearance theme colour set.
				attributes.addAttribute( HTML.Attribute.CLASS, "TEXTFIELD" );
			}

			SimpleAttributeSet attributeSetDummy;
			attributeSetDummy = formInfo.getFieldAttributes( attributes );

			// Unlike the activity path, this map is keyed by the normalized unique column name,
			// which is also the control name passed to createFields.
			nameMap.put( columnName, new NXJAttributeSet( attributes, attributeSetDummy ) );
		}

		// An empty notebook page is always resized to hold the new fields.
		if ( ( panel instanceof NotebookPage ) && ( panel.getComponentCount() == 0 ) )
				allowResize = true;

		createFields( panel, x, y, style, absolute, formInfo, fieldNames, fieldNames, null, nameMap, allowResize, buildingView, null );
	}

	private void createWebServiceRegion( LayoutPanel oldPanel, JComponent panel, String functionName, String propertiesName, int style, boolean absolute, boolean allowResize )
	{
		HashMap boxAttributesMap = new HashMap();
		HashMap attributesMap = new HashMap();
		DataSourceDescriptor dsDescriptor;

		try
		{
			dsDescriptor = new DataSourceDescriptor( functionName, propertiesName, boxAttributesMap, attributesMap, false );
		}
		catch ( ClassNotFoundException ex )
		{
			UDebug.log( ex );
			return ;
		}

		createWebServiceRegion( oldPanel, oldPanel, functionName, dsDescriptor, style, absolute, allowResize, boxAttributesMap, attributesMap );
	}
	/**
		Create a dataview to support calling a web service method. Each composite field
		gets a child data view; scalar fields are presented as controls in the panel.
		A Submit button invoking the method is added below them.
		@param oldPanel the layout panel.
		@param panel the top-level dataview
		@param functionName the web service method, used as the command of the Submit button.
		@param descriptor metadata about the back-end data structure.
		@param style the Generate style to use for creating a form from fields.
		@param absolute if true, absolute positioned controls are generated; otherwise,
			control positions are specified by a table.
	 */
	static void createWebServiceRegion( LayoutPanel oldPanel, JComponent panel, String functionName, DataSourceDescriptor descriptor, int style, boolean absolute, boolean allowResize, HashMap fieldAttributes, HashMap dependencies )
	{
		// Composite fields each become a boxed child data view, filled in recursively by
		// createDetails. Scalar fields are added one at a time, each placed a ROW_GAP below the
		// current bottom of the panel. The fields are processed in the descriptor's unsorted
		// order.
		String[] fieldNames = descriptor.getUnsortedFieldNames();
		// The batch state is read from the passed panel's undo log, but the batch is started and
		// ended on the global panel's log. The two must be the same log for the batch to pair up.
		boolean originalBatchSetting = oldPanel.undoLog.isInBatch();

		if (! originalBatchSetting)
			LayoutPanel.thePanel.undoLog.startBatch();
		for (int i = 0; i < fieldNames.length; i++ )
		{
			String fieldName = fieldNames[ i ];

			if ( descriptor.isFieldComposite( fieldName ) )
			{
				DataSourceDescriptor nextDescriptor = descriptor.getCompositeFieldType( fieldName );
				String nextPrefix = fieldName;
				String boxKey = nextPrefix + "Box";
				String dataViewKey = nextPrefix + "View";
				JComponent dataView = createDataView( panel, null, fieldName, dataViewKey, boxKey, nextDescriptor, true );
				String newPrefix = nextPrefix + "Box." + fieldName + "View";
				createDetails( oldPanel, dataView, newPrefix, nextDescriptor, true );
			}
			else
			{
				ArrayList columnNames = new ArrayList();
				// Each scalar field goes one ROW_GAP below the current bottom, measured again on
				// every pass.
				int y = findBottom( panel ) + ROW_GAP;
				columnNames.add( fieldName );
				createTargetFields( panel, descriptor, INSET, y, style, absolute, columnNames, false, true );
			}
		}

		/*
		 * Align all controls other than labels at the same left position.
		 */
		int left = 0; //The position at which to put the controls.
		Component[] componentsOld = panel.getComponents();

		// Every direct child of the panel is cast to DivPanel, so the panel must contain only div
		// wrapped children at this point. Labels are excluded from the left position. All other
		// controls are later moved to the largest left edge found, so they line up in one column.
		for ( int i = 0; i < componentsOld.length; i++ ) //Figure out the left position
		{
			DivPanel div = (DivPanel) componentsOld[ i ];
			if ( div.getComponent() instanceof Label )
				continue;
			left = Math.max( left, div.getAbsoluteBounds().x );
		}

		componentsOld = panel.getComponents();

		for ( int i = 0; i < componentsOld.length; i++ )
		{
			DivPanel div = (DivPanel) componentsOld[ i ];
			JComponent child = div.getComponent();
			// Labels and bordered frames keep their positions. Every other control's div bounds
			// and recorded left positions are set to the common left edge.
			if ( child instanceof Label ||  child instanceof BorderedBasePanel ) //No frames or labels, please.
				continue;
			Rectangle r = div.getAbsoluteBounds();
			NXJAttributeSet childAttributes = oldPanel.getAttributes( child );
			NXJAttributeSet divAttributes = oldPanel.getAttributes( div );
			r.x = left;
			divAttributes.addAttribute( "bounds", r );
			childAttributes.addAttribute( "fieldleft", Integer.toString( left ) );
			childAttributes.addAttribute( "displayleft", Integer.toString( left ) );
		}

		/*
		 * Add a Submit button
		 */
		SimpleAttributeSet divAttributes = new SimpleAttributeSet();

		// The button is never shown. It only measures the preferred size of a "Submit" button in
		// the current look and feel.
		JButton dummyButton = new JButton( "Submit" ); //Use a generic button to get the preferred size
		String buttonKey = LayoutPanel.thePanel.generateUniqueIdentifier( oldPanel.topLevelComponent, "submit", false );
		SimpleAttributeSet buttonAttributes = new SimpleAttributeSet();
		buttonAttributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.INPUT );
		buttonAttributes.addAttribute( HTML.Attribute.TYPE, "button" );
		buttonAttributes.addAttribute( HTML.Attribute.VALUE, "Submit" );
		buttonAttributes.addAttribute( HTML.Attribute.CLASS, "button" );
		buttonAttributes.addAttribute( HTML.Attribute.NAME, buttonKey );
        buttonAttributes.addAttribute( HTML.Attribute.ID, buttonKey );
        buttonAttributes.addAttribute( XAttribute.KEY.toString(), buttonKey );
		buttonAttributes.addAttribute( XAttribute.COMMAND, functionName );

		DivPanel divPanel = new DivPanel();
		Dimension r = dummyButton.getPreferredSize();

		// The Submit button goes ROW_GAP below the lowest control, and its width is the measured
		// width plus ROW_GAP.
		Rectangle bounds = new Rectangle( ROW_GAP, findBottom( panel ) + ROW_GAP, r.width + ROW_GAP, r.height );
		divAttributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.DIV );
		divAttributes.addAttribute( "bounds", bounds );

		JComponent realButton = LayoutPanel.thePanel.parser.createComponent( HTML.Tag.INPUT, buttonAttributes, true );

		LayoutPanel.thePanel.parser.addComponent( panel, divPanel, divAttributes, true );
		LayoutPanel.thePanel.parser.addComponent( divPanel, realButton, buttonAttributes, true );

		/*
		 * Change the commands attribute of the web service call to include the new call.
		 */
		NXJAttributeSet webServiceCallAttributes = oldPanel.getAttributes( panel );
		String commands = (String) webServiceCallAttributes.getAttribute( XAttribute.COMMANDS );
		// The panel's COMMANDS attribute is a ';' separated list. The new method is appended, so a
		// second call gives "first;second".
		if ( commands == null  ||  commands.length() == 0 )
			commands = functionName;
		else
			commands = commands + ";" + functionName;

		webServiceCallAttributes.addAttribute( XAttribute.COMMANDS, commands );

		/*
		 * Check to see if the new panel is sufficiently large...
		 */
		int phh = 9999;
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );
		int myMax = bounds.y + bounds.height;
		Rectangle r1 = panel.getBounds();

		try
		{
			phh = Integer.parseInt( (String) pageAttributes.getAttribute( "fieldheight" ) );
		}
		catch ( Exception ee )
		{
		}

		// The top level page grows to 10 pixels below the Submit button. A nested region grows by
		// the amount the button overhangs its current height. A ContentPane that is not the top
		// level component is never resized here.
		if ( panel == LayoutPanel.thePanel.topLevelComponent  &&
				( myMax + 10 > phh ) )
			LayoutPanel.thePanel.setComponentAttribute(
					panel, "displayheight", Integer.toString( myMax + 10 ) );
		else if ( myMax > r1.height  &&
				  ! (panel instanceof ContentPane) )
				  adjustDataRegionSize( panel, 0, myMax - r1.height );

		if (! originalBatchSetting)
			LayoutPanel.thePanel.undoLog.endBatch();
	}
	/**
		Create a child dataview.
		@param parent the parent dataview.
		@param parentKeyString key attribute of parent dataview
		@param keyName name of this dataview.
		@param dataViewKey the key attribute of this dataview
		@param boxKey the key attribute of the box to put this dataview on
		@param descriptor class info for the target class for this dataview
		@param audOnEntry true if this dataview will use a detail query to fill itself.
		@return the new child dataview.
	*/
	private static JComponent createDataView( JComponent parent, String parentKeyString, String keyName, String dataViewKey, String boxKey, DataSourceDescriptor descriptor, boolean audOnEntry )
	{
		SimpleAttributeSet dataViewAttributes = new SimpleAttributeSet();
		SimpleAttributeSet detailsAttributes = new SimpleAttributeSet();

		String tableName = descriptor.getConnection();
		// Array descriptors get a grid, and everything else gets a single occurrence layout.
		int style = descriptor.isArray() ? GRID : SINGLE_OCCURRENCE;
		String outlineName;
		// The box title is the key name with only its first letter capitalized. For example,
		// "address" becomes "Address" and "x" becomes "X".
		if ( keyName.length() <= 1 )
			outlineName = keyName.toUpperCase();
		else
			outlineName = keyName.substring( 0, 1 ).toUpperCase() + keyName.substring( 1 );

		/*
		 * Create and position a box for the data view, titled with the
		 * capitalized key name.
		 */
		String boxName = LayoutPanel.thePanel.generateUniqueIdentifier( parent, boxKey, false );
		detailsAttributes.addAttribute( StyleConstants.NameAttribute, HTMLParser.FIELDSET_TAG );
		// The box legend shows the capitalised key name.
		detailsAttributes.addAttribute( "legend", outlineName );
		detailsAttributes.addAttribute( HTML.Attribute.CLASS, "BOX" );
		detailsAttributes.addAttribute( "border-width", "1" );
		detailsAttributes.addAttribute( HTML.Attribute.ID, boxName );
        detailsAttributes.addAttribute( XAttribute.KEY.toString(), boxName );

		DivPanel boxContainer = new DivPanel();
		SimpleAttributeSet divAttributes = new SimpleAttributeSet();
		// Each new box starts at a fixed 120 by 140 pixels, ROW_GAP below the parent's lowest div.
		// createDetails later grows it if its contents need more room.
		Rectangle bounds = new Rectangle( ROW_GAP, findBottom( parent) + ROW_GAP, 120, 140 );
		divAttributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.DIV );
		divAttributes.addAttribute( "bounds", bounds );
		detailsAttributes.addAttribute( StyleConstants.NameAttribute, HTMLParser.FIELDSET_TAG );
		detailsAttributes.addAttribute( "bounds", bounds );

		JComponent box = LayoutPanel.thePanel.parser.createComponent( HTMLParser.FIELDSET_TAG, detailsAttributes, true );

		LayoutPanel.thePanel.parser.addComponent( parent, boxContainer, divAttributes, true );
		LayoutPanel.thePanel.parser.addComponent( boxContainer, box, detailsAttributes, true );

		String dataViewName = LayoutPanel.thePanel.generateUniqueIdentifier( box, dataViewKey, false );
		dataViewAttributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.DIV );
		dataViewAttributes.addAttribute( XAttribute.KIND, "data_region" );
		dataViewAttributes.addAttribute( "border-width", "0" ); // Place a 0 border width attribute into this.
		dataViewAttributes.addAttribute( "border-style", "none" ); // Place a none border style attribute into this.

		dataViewAttributes.addAttribute( HTML.Attribute.CLASS, "DATA_VIEW" );
		// The binding depends on the parent key and the descriptor's connection. With no parent
		// key, the view binds to the class. A parent key with no connection binds to a property of
		// the outer view. A parent key with a connection gives a master/detail connection view.
		if ( parentKeyString == null )
		{
			dataViewAttributes.addAttribute( XAttribute.BINDING_TYPE, "class" );
			dataViewAttributes.addAttribute( XAttribute.BINDING_CLASS, descriptor.getClassName() );
		}
		else if ( tableName == null )
		{
			dataViewAttributes.addAttribute( XAttribute.BINDING_TYPE, "property" );
			dataViewAttributes.addAttribute( XAttribute.BINDING_PROPERTY, keyName );
			dataViewAttributes.addAttribute( XAttribute.BINDING_OUTER, parentKeyString );
			dataViewAttributes.addAttribute( XAttribute.AUD_ON_ENTRY, audOnEntry ? "true" : "false" );
			dataViewAttributes.addAttribute( XAttribute.AUTO_FIND, "true" );
			dataViewAttributes.addAttribute( XAttribute.BINDING_CLASS, descriptor.getClassName() );
		}
		else
		{
			dataViewAttributes.addAttribute( XAttribute.BINDING_TYPE, "connection" );
			dataViewAttributes.addAttribute( XAttribute.BINDING_PROPERTY, keyName );
			// An empty parent key means the master is the form itself, written as "<form>".
			dataViewAttributes.addAttribute( XAttribute.MASTER_REGION, parentKeyString.length() == 0 ? "<form>" : parentKeyString );
			dataViewAttributes.addAttribute( XAttribute.AUD_ON_ENTRY, audOnEntry ? "true" : "false" );
			dataViewAttributes.addAttribute( XAttribute.AUTO_FIND, "true" );
			dataViewAttributes.addAttribute( XAttribute.MASTER_KEYS, descriptor.getMasterKey() );
			dataViewAttributes.addAttribute( XAttribute.DETAIL_KEYS, descriptor.getDetailKey() );
			dataViewAttributes.addAttribute( XAttribute.CONNECTION, tableName );
			dataViewAttributes.addAttribute( XAttribute.TARGET_TABLE, descriptor.getTable() );
		}
		dataViewAttributes.addAttribute( HTML.Attribute.ID, dataViewName );
        dataViewAttributes.addAttribute( XAttribute.KEY.toString(), dataViewName );

		JComponent dataView = LayoutPanel.thePanel.parser.createComponent( HTML.Tag.DIV, dataViewAttributes, true );

		/*
		 * Create a panel and make it cover all of the box.
		 */
		DivPanel divPanel = new DivPanel();
		SimpleAttributeSet componentAttributes = new SimpleAttributeSet();
		// The data view's div starts inset 10 from the left and 30 from the top of the box, at 100
		// by 100 pixels.
		Rectangle rect = new Rectangle( 10, 30, 100, 100 );

		componentAttributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.DIV );
		componentAttributes.addAttribute( "bounds", rect );

		LayoutPanel.thePanel.parser.addComponent( box, divPanel, componentAttributes, true );
		LayoutPanel.thePanel.parser.addComponent( divPanel, dataView, dataViewAttributes, true );

		String[] fieldNames = descriptor.getScalarFieldNames();
		ArrayList scalarFields = new ArrayList( fieldNames.length );

		// Text fields are left out of grid and view layouts.
		for ( int i = 0; i < fieldNames.length; i++ )
		{
			String type = descriptor.getScalarFieldType( fieldNames[ i ] );
			if ( ! ( (style == GRID  ||  style == VIEW)  &&  type.equalsIgnoreCase( "text" ) ) )
				scalarFields.add( fieldNames[ i ] );
		}

		/*
		 * Size the dataview to its div panel, then create the controls.
		 */
		rect = divPanel.getAbsoluteBounds();
		// The data view is sized explicitly to its div here.
		dataView.setSize( new Dimension( rect.width, rect.height ) );
		createTargetFields( dataView, descriptor, 0, 0, style, true, scalarFields, true, true );

		return dataView;
	}

	/*
	 * Creates a child dataview for each composite field of the descriptor, recursively.
	 *   The prefix argument is the key of the dataview for which these are details.
	 *   A field such as wibble gets the key wibbleBox.wibbleView, preceded by
	 *   "prefix." unless the prefix starts with '<'.
	 */
	static void createDetails( LayoutPanel panel, JComponent parent, String prefix, DataSourceDescriptor descriptor, boolean audOnEntry )
	{
		String[] fieldNames = descriptor.getCompositeFieldNames();
		for ( int i = 0; i < fieldNames.length; i++ )
		{
			DataSourceDescriptor nextDescriptor = descriptor.getCompositeFieldType( fieldNames[ i ] );
			String nextPrefix = fieldNames[ i ];
			String boxKey = nextPrefix + "Box";
			String dataViewKey = nextPrefix + "View";
			JComponent dataView = createDataView( parent, prefix, fieldNames[ i ], dataViewKey, boxKey, nextDescriptor, audOnEntry );
			String newPrefix = nextPrefix + "Box." + fieldNames[ i ] + "View";
			// A prefix starting with '<', such as "<form>", is not joined onto child keys. Any
			// other prefix is. For example, prefix "orderBox.orderView" and field "item" give
			// "orderBox.orderView.itemBox.itemView".
			if ( ! prefix.startsWith( "<" ) )
				newPrefix = prefix + "." + newPrefix;

			createDetails( panel, dataView, newPrefix, nextDescriptor, audOnEntry );
		}

		/*
		 * Now, care needs to be taken to be sure that the dataview is big enough.
		 */

		JComponent parentComponent = (JComponent) parent.getParent();

		// After the children are built, the view is grown by however much its contents' extent
		// exceeds its div. Nothing is done when the view's parent is not a div.
		if ( parentComponent instanceof DivPanel )
		{
			Rectangle rec = ((DivPanel) parentComponent).getAbsoluteBounds();
			Dimension aSize = getPreferredSize( parent );
			int changeX = 0;
			int changeY = 0;

			if ( aSize.width > rec.width )
				changeX = aSize.width - rec.width;

			if ( aSize.height > rec.height )
				changeY = aSize.height - rec.height;

			if ( changeX != 0  ||  changeY != 0 )
				adjustDataRegionSize( parent, changeX, changeY );
		}
	}

	/**
		Create fields for the specified set of column names on the
		specified panel.
		@param panel the parent panel for which controls are being constructed
		@param x the x coordinate, in pixels, where the controls should
		       be placed.
		@param y the y coordinate, in pixels, where the controls should
		       be placed.
		@param style one of the styles SINGLE_OCCURRENCE, MULTI_OCCURRENCE,
		      MULTI_LIST , GRID or VIEW.
		@param absolute if true, absolute positioned controls are generated; otherwise,
			control positions for SINGLE_OCCURRENCE and MULTI_OCCURRENCE are specified by a table.
			MULTI_LIST, GRID and VIEW layouts are always absolute.
		@param formInfo the form information used to derive the field attributes.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
		@param labels the labels for the controls.
		@param types A string array giving the type of control to be built for each field. If null,
			the type follows from the data type of the field.
		@param attributesMap associates the names of fields with AttributeSets for
			tags to be used to construct the fields.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buildingView if true, the panel will later be embedded in a bordered div
			(or parent view embedded in child view).
		@param buttons the names of the commands for which buttons are created, or null if none.
	*/
	private static void createFields( JComponent panel, int x, int y, int style, boolean absolute, FormInfo formInfo, String[] controlNames, String[] labels, String[] types, HashMap attributesMap, boolean allowResize, boolean buildingView, String[] buttons )
	{
		int top = 0; //The bottom of the lowest control in the panel.

		Component [] components = panel.getComponents();

		boolean originalBatchSetting = LayoutPanel.thePanel.undoLog.isInBatch();

		// Starts an undo batch only when none is open already. When called from a caller that
		// already holds a batch, such as createWebServiceRegion, all generated controls join the
		// caller's single undo step. The matching endBatch at the end runs only in this same case.
		if (! originalBatchSetting)
		{
			LayoutPanel.thePanel.undoLog.startBatch();
		}

		// Records the content pane's current shape before anything changes, so the batch can
		// restore it on undo.
		LayoutPanel.thePanel.undoLog.reshapeField(LayoutPanel.thePanel.contentPane);

		// top becomes the bottom edge of the lowest existing child. If there are children, a
		// ROW_GAP is added below it. It is used as the starting row only when the panel is empty;
		// otherwise the caller's x and y are used.
		for (int i = 0; i < components.length; i++)
		{
			Rectangle r = components[i].getBounds();
			top = Math.max(top, r.y + r.height - 1);
		}
		if (top != 0)
			top += ROW_GAP;

		Dimension dimension = panel.getSize();
		Rectangle rec;
		// An empty panel places controls at INSET from the left, ignoring the caller's x and y.
		// The available height is reduced by top and by two insets. These sizes can come out
		// negative for a panel that has not been laid out yet; createMultiOccurrenceTable handles
		// that case.
		if (components.length == 0)
		{
			rec = new Rectangle( INSET, top, dimension.width - 2 * INSET, dimension.height - top - 2 * INSET );
		}
		else
			rec = new Rectangle(x, y, dimension.width - 2 * INSET, dimension.height - top - 2 * INSET);

		labelCounter = 0;
		String text = null;

		if ( absolute )
		{
			// MULTI_LIST, GRID and VIEW are always generated with absolute positions. Only
			// SINGLE_OCCURRENCE and MULTI_OCCURRENCE have table forms. Any other style leaves text
			// null, so the string pasted below contains "null".
			switch ( style )
			{
				case SINGLE_OCCURRENCE:
				text = createSingleOccurrenceAbsolute( panel, rec, formInfo, attributesMap, controlNames, labels, types, allowResize , buttons );
				break;

				case MULTI_OCCURRENCE:
				text = createMultiOccurrenceAbsolute( panel, rec, formInfo, attributesMap, controlNames, allowResize, buildingView );
				break;

				case MULTI_LIST:
				text = createMultiListAbsolute( panel, rec, formInfo, attributesMap, controlNames, allowResize, buildingView );
				break;

				case GRID:
				// VIEW is generated by the grid routine, which differs only in the repeat_style it
				// writes.
				case VIEW: // Use the same page generation routine.
				text = createGridAbsolute( panel, rec, formInfo, attributesMap, controlNames, allowResize, buildingView, style );
				break;
			}
		}
		else
		{
			switch ( style )
			{
				case SINGLE_OCCURRENCE:
				text = createSingleOccurrenceTable( panel, rec, formInfo, attributesMap, controlNames, labels, types, allowResize, buttons );
				break;

				case MULTI_OCCURRENCE:
				text = createMultiOccurrenceTable( panel, rec, formInfo, attributesMap, controlNames, allowResize, buildingView );
				break;

				case MULTI_LIST:
				text = createMultiListAbsolute( panel, rec, formInfo, attributesMap, controlNames, allowResize, buildingView );
				break;

				case GRID:
				case VIEW: // Use the same page generation routine.
				text = createGridAbsolute( panel, rec, formInfo, attributesMap, controlNames, allowResize, buildingView, style );
				break;
			}
		}

		// The generated markup is inserted by the normal paste path. The "fields:" prefix and the
		// html/body/form wrapper are the clipboard format that doPaste reads.
		text = "fields:<html>  <body> <form>" + text + "</form> </body> </html>";

		// The panel must be the only selection before pasting, so the pasted controls land inside
		// it rather than in whatever was selected before.
		LayoutPanel.thePanel.contentPane.deselectAll();
		LayoutPanel.thePanel.contentPane.select(panel);
		LayoutPanel.thePanel.setClipboardContents(text);
		LayoutPanel.thePanel.doPaste(false);
		LayoutPanel.thePanel.contentPane.enlargeToContainAll(true);

		// With localization on, label and button texts were replaced by tags while building the
		// markup. Their default values are written out once, after the whole paste.
		if ( LayoutPanel.thePanel.localized )
		{
			TagManager.storeDefaultProperties();
		}
		if (! originalBatchSetting)
			LayoutPanel.thePanel.undoLog.endBatch();
	}

	/**
		Create fields for the specified column names, using absolute
		positioning and a grid layout.
		@param panel the parent (Panel) for which controls are being constructed
		@param rec the rectangle into which the controls are to be placed.
		@param formInfo the form information used to derive the field attributes.
		@param attributesMap associates the names of fields with the AttributeSets for
			tags to be used to construct the fields.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buildingView if true, the panel will later be embedded in a bordered div
			(or parent view embedded in child view).
		@param style one of the styles GRID or VIEW.
	*/
	private static String createGridAbsolute( JComponent panel, Rectangle rec, FormInfo formInfo, HashMap attributesMap, String[] controlNames, boolean allowResize, boolean buildingView, int style )
	{
		AttributeSet panelAttributes = LayoutPanel.thePanel.getAttributes( panel );
		NXJAttributeSet nxjAttributes;

		// Field widths here use the text field's column width. The 'X' width and the label width
		// are computed but not used in the layout.
		FontMetrics fontMetrics = panel.getFontMetrics( new TextPane().getFont() );
		int maxLabelWidth = 0;
		int maxHeight = 0;
		int fieldWidth;
		int fieldHeight;
		int right = 0; //The right coordinate of the grid.
		int left;
		int[] widths = new int[ controlNames.length ];
		int[] heights = new int[ controlNames.length ];
		int[] positions = new int[ controlNames.length ];

		int charWidth = fontMetrics.charWidth( 'X' );
		int colWidth = new SizeableTextField().getColWidth();

		StringBuilder buffer = new StringBuilder();
		boolean isText;
		boolean isBinary;

		left = adjustToGrid( INSET );

		/*
		 * First pass gets all the dimensions.
		 */
		for ( int i = 0; i < controlNames.length; i++ )
		{
			String controlName = controlNames[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( controlName );
			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			if ( isText )
			{
				fieldWidth = TEXT_AREA_MO_WIDTH;
				fieldHeight = TEXT_AREA_HEIGHT;
			}
			else if ( isBinary )
			{
				fieldWidth = LINK_SIZE;
				fieldHeight = LINK_SIZE;
			}
			else
			{
				// A missing SIZE counts as 1 character. The column is never narrower than its bold
				// header label.
				int size = HTML.getIntegerAttributeValue( nxjAttributes, HTML.Attribute.SIZE, 1 );
				fieldWidth = size * colWidth;
				fieldHeight = FIELD_HEIGHT;
			}
			Dimension dim = getLabelSize( controlName, true );
			fieldWidth = Math.max( dim.width, fieldWidth );
			widths[ i ] = fieldWidth;
			heights[ i ] = fieldHeight;
			positions[ i ] = left;
			// Grid columns follow one another with no gap. Each next column starts at the next
			// grid line after the previous column's right edge.
			left = adjustToGrid( left + fieldWidth );
			maxHeight = Math.max( maxHeight, fieldHeight );
		}

		// right is the right edge of the last column, or 0 when there are no columns.
		right = controlNames.length == 0 ? 0 : positions[controlNames.length - 1] + widths[controlNames.length - 1];
		int oldCapacity = 9999;
		int newPageWidth = right + 2 * OUTER_DIV_INSET + SCROLLBAR_THICKNESS;
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );

		try
		{
			// If the width attribute is missing or not a number, it stays at 9999, which keeps the
			// top level page from being widened.
			oldCapacity = (new Integer( (String) pageAttributes.getAttribute( "fieldwidth" ) ) ).intValue();
		}
		catch ( Exception e)
		{
		}

		// When a top level page overflows, its width grows to the content plus both outer margins
		// and a scrollbar. A nested region instead grows by its overflow.
		if ( ( panel == LayoutPanel.thePanel.topLevelComponent  && right + 2 * OUTER_DIV_INSET > rec.width )  &&  newPageWidth > oldCapacity )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displaywidth", Integer.toString( newPageWidth ) );
		else if (allowResize   &&  right + 2 * OUTER_DIV_INSET > rec.width  &&  ! (panel instanceof ContentPane))
		{
			adjustDataRegionSize(panel, right + 2 * OUTER_DIV_INSET - rec.width, 0);
			rec.width = right;
		}

		// The grid is given room for about 8 rows of the tallest control. For example, 21 pixel
		// fields give 168 pixels, unless the available area is already taller.
		int newPageHeight = 8 * maxHeight;
		int h = Math.max( newPageHeight, rec.height  );

		if ( panel instanceof ContentPane  &&  h + 20 > rec.height )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displayheight", Integer.toString( h + 20 ) );
		else if (allowResize   &&  h + 20 > rec.height  &&  ! (panel instanceof ContentPane))
		{
			adjustDataRegionSize(panel, 0, h + 20 - rec.height);
			rec.width = right;
		}

		// Two divs are opened here: an outer positioned div, then the repeating area div. Each
		// gets an endDiv at the end of the method.
		startDiv( buffer, adjustToGrid( INSET ), adjustToGrid( INSET ), right + 2 * OUTER_DIV_INSET, h );

		String kind = style == GRID ? "Grid" : "View";
		buffer.append("<div id=\"");
		buffer.append( generateUniqueId( "RepeatingArea" ) );
		buffer.append("\" kind =\"repeating_area\" repeat_style=\"");
		buffer.append(kind);
		buffer.append("\"");
		buffer.append(" class=\"repeating_area\"");
		buffer.append(" row_class=\"ROW\" alternate_row_class=\"alternate_row\"");
		buffer.append(" selected_row_class=\"selected_row\">\n");

		for ( int i = 0; i < controlNames.length; i++ )
		{
			MutableAttributeSet attributes = (MutableAttributeSet) attributesMap.get( controlNames[ i ] );
			int width = widths[ i ];
			int height = heights[ i ];

			String type = (String) attributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			attributes.addAttribute( HTML.Attribute.TITLE, controlNames[ i ] );

			// Grid cells sit at the top of the repeating area, at y = 0. They describe one row,
			// which the repeating area repeats.
			startDiv( buffer, positions[ i ], 0, width, height );
			if ( isBinary )
				addImage( buffer, attributes );
			else if ( isText )
				addTextArea( buffer, attributes );
			else
				addField( buffer, attributes );

			endDiv( buffer );
		}

		if ( buildingView )
		{
			// The navigation bar sits inside the bottom of the area. Its top is the snapped height
			// minus the inset, less the bar's height.
			h = adjustToGrid( h - INSET ) - NAVIGATION_BAR_HEIGHT;

			addNavigationBar( buffer, h, right );
		}
		endDiv( buffer );
		endDiv( buffer );
		return buffer.toString();
	}

	/**
		Create fields for the specified column names, using absolute
		positioning and a multi-occurrence list layout.
		@param panel the parent (Panel) for which controls are being constructed
		@param rec the rectangle into which the controls are to be placed.
		@param formInfo the form information used to derive the field attributes.
		@param attributesMap associates the names of fields with the AttributeSets for
			tags to be used to construct the fields.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buildingView if true, the panel will later be embedded in a bordered div
			(or parent view embedded in child view).
	*/
	private static String createMultiListAbsolute( JComponent panel, Rectangle rec, FormInfo formInfo, HashMap attributesMap, String[] controlNames, boolean allowResize, boolean buildingView )
	{
		NXJAttributeSet nxjAttributes;

		FontMetrics fontMetrics = panel.getFontMetrics( new TextPane().getFont() );
		int maxLabelWidth = 0;
		int maxHeight = 0;
		int fieldWidth;
		int fieldHeight;
		int right = 0; //The right coordinate of the grid.
		int left;
		int[] widths = new int[ controlNames.length ];
		int[] heights = new int[ controlNames.length ];
		int[] positions = new int[ controlNames.length ];
		int[] labelWidths = new int[ controlNames.length ];

		int charWidth = fontMetrics.charWidth( 'X' );
		int colWidth = new SizeableTextField().getColWidth();

		StringBuilder buffer = new StringBuilder();
		boolean isText;
		boolean isBinary;

		left = adjustToGrid( INSET );

		for (int i = 0; i < controlNames.length; i++)
		{
			String name = controlNames[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( name );
			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			if ( isText )
			{
				fieldWidth = TEXT_AREA_MO_WIDTH;
				fieldHeight = TEXT_AREA_HEIGHT;
			}
			else if ( isBinary )
			{
				fieldWidth = LINK_SIZE;
				fieldHeight = LINK_SIZE;
			}
			else
			{
				int size = HTML.getIntegerAttributeValue( nxjAttributes, HTML.Attribute.SIZE, 1 );
				fieldWidth = size * colWidth;
				fieldHeight = FIELD_HEIGHT;
			}

			Dimension dim = getLabelSize( name, true );
			fieldWidth = Math.max( dim.width, fieldWidth );
			widths[ i ] = fieldWidth;
			heights[ i ] = fieldHeight;
			positions[ i ] = left;
			// List columns are separated by COLUMN_GAP, and each column start is snapped to the
			// grid.
			left = adjustToGrid( left + fieldWidth + COLUMN_GAP );
			labelWidths[ i ] = dim.width;
			// Row height takes the header labels into account as well as the fields.
			maxHeight = Math.max(maxHeight, Math.max( fieldHeight, dim.height ) );
		}

		right = controlNames.length == 0 ? 0 : positions[controlNames.length - 1] + widths[controlNames.length - 1];
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );
		int oldCapacity = 9999;

		int newAreaWidth = right + 2 * OUTER_DIV_INSET + SCROLLBAR_THICKNESS;

		try
		{
			oldCapacity = (new Integer( (String) pageAttributes.getAttribute( "fieldwidth" ) ) ).intValue();
		}
		catch ( Exception e )
		{
		}

		if ( panel == LayoutPanel.thePanel.topLevelComponent  &&  right + 2 * OUTER_DIV_INSET > rec.width  &&
				newAreaWidth > oldCapacity)
			LayoutPanel.thePanel.setComponentAttribute( panel, "displaywidth", Integer.toString(newAreaWidth) );
		else if ( allowResize   &&  right + 2 * OUTER_DIV_INSET > rec.width  &&  ! (panel instanceof ContentPane))
		{
			adjustDataRegionSize( panel, right + 2 * OUTER_DIV_INSET - rec.width, 0 );
			rec.width = right;
		}

		int newAreaHeight = 8 * maxHeight;
		int h = Math.max( newAreaHeight, rec.height );

		if ( panel instanceof ContentPane  &&  h + 20 > rec.height )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displayheight", Integer.toString( h + 20 ) );
		else if ( allowResize   &&  h + 20 > rec.height && ! ( panel instanceof ContentPane))
		{
			adjustDataRegionSize( panel, 0, h + 20 - rec.height );
			rec.width = right;
		}

		startDiv( buffer, adjustToGrid( INSET ), adjustToGrid( INSET ), right + 2 * OUTER_DIV_INSET, h );
		buffer.append("<div id=\"");
		buffer.append( generateUniqueId( "RepeatingArea" ) );
		buffer.append("\" kind =\"repeating_area\" repeat_style=\"List\"");
		buffer.append(" class=\"repeating_area\"");
		buffer.append(" row_class=\"ROW\" alternate_row_class=\"alternate_row\"");
		buffer.append(" selected_row_class=\"selected_row\">\n");

		// The header div spans the columns, less two insets, at the height of the tallest row.
		startDiv( buffer, adjustToGrid( INSET ), adjustToGrid( INSET ), right - 2 * INSET, maxHeight );

		//Header of the list
		String headerId = generateUniqueId( "Box" );

		//Generate a label name based on the panel name.
		int position = headerId.lastIndexOf( LayoutPanel.NAME_DELIMITER_CHAR );

		// Header labels are named after the last part of the header box ID, followed by the name
		// delimiter and "Label". generateUniqueId then makes each label name unique.
		String headerLabel = position == -1 ? headerId : headerId.substring( position + 1 );
		headerLabel = headerLabel + LayoutPanel.NAME_DELIMITER_CHAR + "Label";

		buffer.append( "<fieldset id=\"" );
		buffer.append( headerId );
		buffer.append( "\" kind =\"repeating_area_header\" class=\"HEADER\" style=\"width: " );
		buffer.append( right - 2 * INSET );
		buffer.append( "px; height: " );
		buffer.append( maxHeight );
		buffer.append( "px; border-style: none\">\n" );

		for (int i = 0; i < controlNames.length; i++)
		{
			String text = controlNames[ i ];
			fieldWidth = widths[ i ];
			int labelWidth = labelWidths[ i ];

			// Header labels are shifted left by the outer inset so they sit over their fields
			// inside the header div.
			startCenterredDiv( buffer, positions[ i ] - OUTER_DIV_INSET, 0, widths[ i ], FIELD_HEIGHT );

			addLabel( buffer, text, true, headerLabel );
			endDiv( buffer );
		}

		buffer.append( "</fieldset>\n" );
		endDiv( buffer );

		// Fields in the list row go near the bottom of the area. When a navigation bar is added,
		// they move up by the inset plus the bar height to leave room for it.
		int rows = adjustToGrid( h - FIELD_HEIGHT - INSET );

		if ( buildingView )
		{
			rows -= INSET + NAVIGATION_BAR_HEIGHT;
		}

		for (int i = 0; i < controlNames.length; i++)
		{
			NXJAttributeSet attributes = (NXJAttributeSet) attributesMap.get( controlNames[ i ] );
			int width = widths[ i ];
			int height = heights[ i ];

			String type = (String) attributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			startDiv( buffer, positions[ i ], rows, width, height );
			if ( isBinary )
				addImage( buffer, attributes );
			else if ( isText )
				addTextArea( buffer, attributes );
			else
				addField( buffer, attributes );

			endDiv( buffer );
		}

		if ( buildingView )
		{
			// The bar is placed a fixed 31 pixels below the field row.
			rows += 31;
			addNavigationBar( buffer, rows, right );
		}
		endDiv( buffer );
		endDiv( buffer );
		return buffer.toString();
	}

	/**
		Create fields for the specified column names, using absolute
		positioning and a multi-occurrence layout.
		@param panel the parent (Panel) for which controls are being constructed
		@param rec the rectangle into which the controls are to be placed.
		@param formInfo the form information used to derive the field attributes.
		@param attributesMap associates the names of fields with the AttributeSets for
			tags to be used to construct the fields.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
	    @param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buildingView if true, the panel will later be embedded in a bordered div
			(or parent view embedded in child view).
	*/
	private static String createMultiOccurrenceAbsolute( JComponent panel, Rectangle rec, FormInfo formInfo, HashMap attributesMap, String[] controlNames, boolean allowResize, boolean buildingView )
	{
		AttributeSet panelAttributes;
		NXJAttributeSet nxjAttributes;

		TextPane textPane = new TextPane( );
		FontMetrics fontMetrics = panel.getFontMetrics( panel.getFont() );
		int newPageWidth;
		int newPageHeight;
		int maxLabelWidth = 0;
		int maxHeight = 0;
		int fontHeight = 0;
		int fieldWidth;
		int fieldHeight;
		int capacity;
		int areaHeight;
		int right = 0; //The right coordinate of the grid.
		int left;
		int[] widths = new int[ controlNames.length ];
		int[] positions = new int[ controlNames.length ];
		int[] labelWidths = new int[ controlNames.length ]; //Width of the labels.

		SizeableTextField textField = new SizeableTextField();
		int charWidth = fontMetrics.charWidth( 'X' );
		int colWidth = textField.getColWidth();
		charWidth = Math.max( charWidth, colWidth );

		StringBuilder buffer = new StringBuilder();
		boolean isText;
		boolean isBinary;

		left = adjustToGrid( INSET );

		for ( int i = 0; i < controlNames.length; i++ )
		{
			String controlName = controlNames[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( controlName );
			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );
			Dimension dim = getLabelSize( controlName, true );

			if ( isText )
			{
				fieldWidth = TEXT_AREA_MO_WIDTH;
				fieldHeight = TEXT_AREA_HEIGHT;
			}
			else if ( isBinary )
			{
				fieldWidth = LINK_SIZE;
				fieldHeight = LINK_SIZE;
			}
			else
			{
				int size = HTML.getIntegerAttributeValue( nxjAttributes, HTML.Attribute.SIZE, 1 );
				fieldWidth = size * charWidth;
				fieldHeight = dim.height;
			}

			fieldWidth = Math.max( dim.width, fieldWidth );
			// The SIZE attribute is rewritten from the final pixel width, so the field fills its
			// column even when the header label made the column wider.
			nxjAttributes.addAttribute( HTML.Attribute.SIZE, Integer.toString( textField.getSizeFromWidth( fieldWidth ) ) );
			widths[ i ] = fieldWidth;
			positions[ i ] = left;
			labelWidths[ i ] = dim.width;
			left += fieldWidth;
			maxHeight = Math.max( maxHeight, fieldHeight );
		}

		right = controlNames.length == 0 ? 0 : positions[ controlNames.length - 1] + widths[ controlNames.length - 1 ];
		// Every row uses the tallest control's height, snapped to the grid.
		fieldHeight = adjustToGrid( maxHeight );
		int oldCapacity = 9999;

		// The top level page is widened to the content plus both outer margins and a fixed 50
		// pixels.
		newPageWidth = right + 2 * OUTER_DIV_INSET + 50;
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );

		try
		{
			oldCapacity = ( new Integer( (String) pageAttributes.getAttribute( "fieldwidth" ) ) ).intValue();
		}
		catch ( Exception e)
		{
		}

		if ( ( panel == LayoutPanel.thePanel.topLevelComponent  && right + 2 * OUTER_DIV_INSET > rec.width ) &&
				( oldCapacity < newPageWidth) )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displaywidth", Integer.toString( newPageWidth ) );
		else if ( allowResize )
		{
			// A region is widened with four outer margins of room, and only when resizing is
			// allowed.
			if (right + 4 * OUTER_DIV_INSET > rec.width  &&  ! (panel instanceof ContentPane))
				adjustDataRegionSize( panel, right + 4 * OUTER_DIV_INSET - rec.width, 0);
		}

		/*
		 * Use enough space for four occurrences plus the margins.
		 */
		newPageHeight = 4 * fieldHeight + 2 * OUTER_DIV_INSET;

		if ( buildingView )
		{
			newPageHeight += NAVIGATION_BAR_GAP + NAVIGATION_BAR_HEIGHT;
		}
		// The region grows to the four-row height, but the area is never made shorter than the
		// available rectangle.
		if ( allowResize )
			if ( newPageHeight > rec.height  &&  ! (panel instanceof ContentPane))
				adjustDataRegionSize( panel, 0, newPageHeight - rec.height );

		newPageHeight = Math.max( newPageHeight, rec.height);
		startDiv( buffer, adjustToGrid( INSET ), adjustToGrid( INSET ), right + INSET + 2 * OUTER_DIV_INSET, newPageHeight );

		// Find the first repeating area key that is unique.
		for (int i = 0; ! formInfo.isKeyUnique( "RepeatingArea" + i ); i++)
		{
		}
		buffer.append("<div id=\"");
		buffer.append( generateUniqueId( "RepeatingArea" ) );
		buffer.append("\" kind =\"repeating_area\" repeat_style=\"Fields\">\n");

		/*
		 * Header with the labels of the columns.
		 */

		startDiv( buffer, adjustToGrid( INSET ), adjustToGrid( INSET ), right, fieldHeight );

		String headerId = generateUniqueId( "Box" );

		//Generate a label name based on the panel name.
		int position = headerId.lastIndexOf(LayoutPanel.NAME_DELIMITER_CHAR);

		String headerLabel = position == -1 ? headerId : headerId.substring( position + 1 );
		headerLabel = headerLabel + LayoutPanel.NAME_DELIMITER_CHAR + "Label";

		buffer.append( "<fieldset id=\"" );
		buffer.append( headerId );
		buffer.append( "\" kind =\"repeating_area_header\" class=\"HEADER\" style=\"width: ");
		buffer.append( right );
		buffer.append( "px; height: " );
		buffer.append( fieldHeight );
		buffer.append( "px; border-style: none\">\n" );

		for (int i = 0; i < controlNames.length; i++)
		{
			String text = controlNames[ i ];
			fieldWidth = widths[ i ];
			int labelWidth = labelWidths[ i ];
			// The centring offset is computed, but the label is centred by the div's align
			// instead.
			int positionInDiv = ( fieldWidth - labelWidth ) / 2;

			startCenterredDiv( buffer, positions[ i ] - adjustToGrid( INSET ), 0, widths[ i ], fieldHeight );

			addLabel( buffer, text, true, headerLabel );

			endDiv( buffer );
		}

		// This closes the header fieldset, then its div wrapper.
		buffer.append( "</fieldset>\n" );
		endDiv( buffer );

		for ( int i = 0; i < controlNames.length; i++ )
		{
			NXJAttributeSet attributes = (NXJAttributeSet) attributesMap.get( controlNames[ i ] );
			fieldWidth = widths[ i ];
			String type = (String) attributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );


			/*
			 *  Set the field size to fit the column width.
			 */
			startDiv( buffer, positions[ i ], fieldHeight + ROW_GAP, fieldWidth, isText ? TEXT_AREA_HEIGHT : FIELD_HEIGHT );
			attributes.addAttribute( HTML.Attribute.SIZE, Integer.toString( textField.getSizeFromWidth( fieldWidth ) ) );

			if ( isText )
				addTextArea( buffer, attributes );
			else if ( isBinary )
				addImage( buffer, attributes );
			else
				addField( buffer, attributes );

			endDiv( buffer );
		}

		if ( buildingView )
		{
			// The bar sits INSET above the bottom of the area.
			addNavigationBar( buffer, newPageHeight - NAVIGATION_BAR_HEIGHT - INSET, right );

		}
		endDiv( buffer );
		endDiv( buffer );

		return buffer.toString();
	}

	/**
		Create fields for the specified column names, using a table
		and a multi-occurrence layout.
		@param panel the parent (Panel) for which controls are being constructed
		@param rec the rectangle into which the controls are to be placed.
		@param formInfo the form information used to derive the field attributes.
		@param attributesMap associates the names of fields with the AttributeSets for
			tags to be used to construct the fields.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
	    @param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buildingView if true, the panel will later be embedded in a bordered div
			(or parent view embedded in child view).
	*/
	private static String createMultiOccurrenceTable( JComponent panel, Rectangle rec, FormInfo formInfo, HashMap attributesMap, String[] controlNames, boolean allowResize, boolean buildingView )
	{
		AttributeSet panelAttributes;
		NXJAttributeSet nxjAttributes;

		FontMetrics fontMetrics = panel.getFontMetrics( panel.getFont() );
		int newPageWidth;
		int newPageHeight;
		int maxLabelWidth = 0;
		int maxHeight = 0;
		int fieldWidth;
		int capacity;
		int areaHeight;
		int right = 0; //The right coordinate of the grid.
		int totalWidth = 0;
		int[] widths = new int[ controlNames.length ];

		int charWidth = fontMetrics.charWidth( 'X' );
		int colWidth = new SizeableTextField().getColWidth();
		charWidth = Math.max( charWidth, colWidth );

		StringBuilder buffer = new StringBuilder();
		boolean isText;
		boolean isBinary;
		// Row height starts at a text field's preferred height plus 2. It rises to the text area
		// height plus 2 if any column is a text area, and every row then uses that height.
		int height = new SizeableTextField().getPreferredSize().height + 2;
		int labelHeight = getLabelSize( "", true ).height; //This is as good a guess as any of the height.

		for ( int i = 0; i < controlNames.length; i++)
		{
			String controlName = controlNames[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( controlName );
			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );
			Dimension dim = getLabelSize( controlName, true );

			if ( isText )
				fieldWidth = TEXT_AREA_MO_WIDTH;
			else if ( isBinary )
				fieldWidth = LINK_SIZE;
			else
			{
				int size = HTML.getIntegerAttributeValue( nxjAttributes, HTML.Attribute.SIZE, 1 );
				fieldWidth = size * colWidth;
			}

			fieldWidth = Math.max( dim.width, fieldWidth);
			// Each column gets 5 pixels of slack on each side. The total adds 2 more per column
			// for borders.
			fieldWidth += 2 * 5; //Allow for the fields that fill each column not to fill it completely.
			totalWidth += fieldWidth + 2;
			widths[ i ] = fieldWidth;

			if ( isText )
				height = Math.max( height, TEXT_AREA_HEIGHT + 2 );
		}

		int rectWidth = rec.width;
		int oldCapacity = 9999;
		int oldPageHeight = 9999;

		newPageWidth = totalWidth + 2 * OUTER_DIV_INSET + SCROLLBAR_THICKNESS;
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );

		try
		{
			oldCapacity = (new Integer( (String) pageAttributes.getAttribute( "fieldwidth" ))).intValue();
			oldPageHeight = (new Integer( (String) pageAttributes.getAttribute( "fieldheight" ) )).intValue();
		}
		catch (Exception e)
		{
		}

		/*
		 *  A negative size means the panel has no usable size yet; use the page size instead.
		 */
		if ( rec.width < 0 )
		{
			rec.width = oldCapacity;
			rectWidth = oldCapacity;
		}

		if ( rec.height < 0 )
			rec.height = oldPageHeight;

		if (panel == LayoutPanel.thePanel.topLevelComponent  && newPageWidth > oldCapacity)
		{
			LayoutPanel.thePanel.setComponentAttribute( panel, "displaywidth", Integer.toString( newPageWidth ) );
			rectWidth = newPageWidth;
		}
		else if (allowResize   &&  totalWidth + 2 * OUTER_DIV_INSET > rec.width  &&  ! (panel instanceof ContentPane))
			adjustDataRegionSize( panel, newPageWidth - rec.width, 0);

		/*
		 * Use enough space for four occurrences, 10 inset...
		 */
		capacity = 4 * height + labelHeight;
		newPageWidth = totalWidth;

		if ( allowResize   &&  capacity + 2 * OUTER_DIV_INSET > rec.height  && ! (panel instanceof ContentPane))
		{
			adjustDataRegionSize( panel, 0, capacity + 2 * OUTER_DIV_INSET - rec.height );
		}

		// The repeating area's outer div is the column total plus an inset and one outer margin.
		newPageWidth += INSET + OUTER_DIV_INSET;
		newPageHeight = capacity + 2 * OUTER_DIV_INSET;

		newPageHeight = Math.max( newPageHeight, rec.height );
		startDiv( buffer, adjustToGrid( INSET ), adjustToGrid( INSET ), newPageWidth, newPageHeight );
		int margin = INSET;

		// The field area sits inside an INSET margin on every side. With a navigation bar, another
		// margin and the bar's height are taken off the bottom.
		areaHeight = newPageHeight - 2 * margin;

		if ( buildingView )
		{
			areaHeight -= margin + NAVIGATION_BAR_HEIGHT;
		}

		// This is the number of extra field rows after the header and the first row. For example,
		// area 200, label 20 and row 30 give (200 - 20 - 30) / 30 = 5 extra rows, so 6
		// occurrences. A result that is negative before division rounds toward zero.
		int maxRows = ( areaHeight - labelHeight - height ) / height;

		// Find the first repeating area key that is unique.
		for (int i = 0; ! formInfo.isKeyUnique( "RepeatingArea" + i ); i++)
		{
		}

		buffer.append( "<div id=\"" );
		buffer.append( generateUniqueId( "RepeatingArea" ) );
		buffer.append( "\" kind =\"repeating_area\" repeat_style=\"Fields\"" );
		buffer.append( " occurrences=\"" );
		buffer.append( maxRows + 1 ); //Includes the first row of fields.
		buffer.append( "\">\n" );

		startDiv( buffer, margin, margin, totalWidth, areaHeight );

		String tableId = startTable( buffer );
		// The trailing '.' is dropped from the table ID so cell IDs can be built from it.
		tableId = tableId.substring( 0, tableId.length() - 1 );

		//Create labels for the fields
		startRow( buffer );

		for (int i = 0; i < controlNames.length; i++)
		{
			String text = controlNames[ i ];
			fieldWidth = widths[ i ];
			String attrs = "class=\"HEADER\" align=\"center\"";
			startCell( buffer, widths[i], labelHeight, attrs );

			addLabel( buffer, text, true, "Label" );

			endCell( buffer );
		}
		endRow( buffer );

		//Create fields.
		String[] cellIds = new String[ controlNames.length ];
		startRow( buffer );

		for ( int i = 0; i < controlNames.length; i++ )
		{
			NXJAttributeSet r1 = (NXJAttributeSet) attributesMap.get( controlNames[ i ] );
			fieldWidth = widths[ i ];
			String attrs = "align=\"center\"";

			String type = (String) r1.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );
			String widthString = Integer.toString( fieldWidth );
			// The first-row attribute sets are modified directly, so these widths stay in the
			// caller's map.
			r1.addAttribute( "fieldwidth", widthString ); //Make sure the real sizes match...
			r1.addAttribute( "displaywidth", widthString );

			// Each column's first cell gets a unique ID. Later rows reuse that ID with the row
			// number appended, for example "...cell0", "...cell1".
			cellIds[ i ] = generateUniqueId( tableId + "_cell" );
			startCell( buffer, fieldWidth, height, attrs, cellIds[ i ] );

			if ( isText )
				addTextArea( buffer, r1 );
			else if ( isBinary )
				addImage( buffer, r1 );
			else
				addField( buffer, r1 );

			endCell(buffer);
		}

		endRow(buffer);

		for (int row = 0; row < maxRows; row++ )
		{
			startRow( buffer );

			for (int i = 0; i < controlNames.length; i++)
			{
				String name = controlNames[i];

				fieldWidth = widths[ i ];
				String attrs = "align=\"center\"";
				// Later rows work on copies so row-specific names do not change the first row's
				// attributes. Each copy is named "<field>.<row>" and carries its row index.
				NXJAttributeSet r1 = (NXJAttributeSet) ((NXJAttributeSet) attributesMap.get( name )).copyAttributes();
				String type = (String) r1.getAttribute( XAttribute.DB_TYPE);
				isText = type.equalsIgnoreCase( "text" );
				isBinary = type.equalsIgnoreCase( "binary" );
				String rowString = Integer.toString( row );
				String controlName = name + "." + rowString;

				r1.addAttribute( XAttribute.REP_ROW, rowString );
				r1.addAttribute( HTML.Attribute.NAME, controlName );
                r1.addAttribute( XAttribute.KEY.toString(), controlName );

				String cellId = cellIds[ i ];

				startCell( buffer, fieldWidth, height, attrs, cellId + row );

				if ( isText )
					addTextArea( buffer, r1 );
				else if ( isBinary )
					addImage( buffer, r1 );
				else
					addField( buffer, r1 );

				endCell( buffer );
			}

			endRow( buffer );
		}

		endTable( buffer );
		endDiv( buffer );

		if ( buildingView )
		{
			// The bar goes just below the field area, inside the outer div.
			addNavigationBar( buffer, margin + areaHeight, totalWidth );
		}

		endDiv( buffer );
		endDiv( buffer );

		return buffer.toString();
	}

	/**
		Create parameter fields for the specified parameter list of a report.
		@param panel the parent panel for which controls are being constructed
		@param x the x coordinate, in pixels, where the controls should
		       be placed.
		@param y the y coordinate, in pixels, where the controls should
		       be placed.
		@param absolute if true, absolute positioned controls are generated; otherwise,
			control positions are specified by a table.
		@param parameters a list of the parameters for a report.
		@return the names of fields that were created to hold the parameter values.
	*/

	static String[] createParameterFields( JComponent panel, int x, int y, boolean absolute, ParameterInfo[] parameters )
	{
		theContainer = panel;
		theQualifier = LayoutPanel.thePanel.getQualifier( panel );
		namesGenerated.clear();
		JComponent dataRegion = PropertyTable.getDataRegion( panel );
		AttributeSet tree = LayoutPanel.thePanel.getAttributes( dataRegion);
		String tableName = "";
		FormInfo formInfo = new FormInfo( tableName );

		HashMap nameMap = new HashMap();
		int size = parameters.length;
		String[] fieldNames = new String[ size ];
		String[] labelNames = new String[ size ];
		HashSet fieldNamesGenerated = new HashSet();

		for ( int i = 0; i < size; i++ )
		{
			ParameterInfo parameter = parameters[ i ];
			String name = parameter.getName();
			String columnName = createTargetFieldName( name, fieldNamesGenerated );
			String qualName = theQualifier + columnName + ".";
			// The qualified name is the qualifier, the column name and a trailing '.', the same
			// form generateUniqueId produces.
			String fullColumnName = theQualifier + columnName + ".";

			fieldNames[ i ] = columnName;

			String promptString = parameter.getPrompt().trim();
			// Map the report parameter type to an equivalent accelldata type.
			String fieldType = (String) reportTypeToAccellType.get( parameter.getType() );

			// A prompt has one trailing ':' removed, because the layout adds its own colon. An
			// empty prompt falls back to the parameter name.
			if ( promptString.endsWith( ":" ) )
				labelNames[ i ] = promptString.substring( 0, promptString.length() - 1 ).trim();
			else if (promptString.length() == 0)
				labelNames[ i ] = name;
			else
				labelNames[ i ] = promptString;

			SimpleAttributeSet attributes = new SimpleAttributeSet();
			attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.INPUT );
			attributes.addAttribute( HTML.Attribute.TYPE, "text" );
			attributes.addAttribute( HTML.Attribute.SIZE, "25" ); //Make it a regular size.
			attributes.addAttribute( HTML.Attribute.NAME, fullColumnName );

			attributes.addAttribute( XAttribute.FIELD_LENGTH, "25" ); //Make it a regular size.

			// A parameter is single valued
			attributes.addAttribute( XAttribute.MULTI_VALUED, "false" );

			attributes.addAttribute( XAttribute.DB_TYPE, fieldType );
			attributes.addAttribute( XAttribute.ACCELL_TYPE, fieldType );
			attributes.addAttribute( XAttribute.UPDATEABLE, Boolean.TRUE );

			// Justify right for amounts
			if ( fieldType.equalsIgnoreCase( "amount" ) )
				attributes.addAttribute( XAttribute.DISPLAY_JUSTIFY, "Right" );

			if ( fieldType.equalsIgnoreCase( "text" ) )
			{
				int capacityText = 40;
				int fontHeight = 0; //The height of a character.
				int charWidth = 0; //The width of a character.

				NXJTextArea textArea = new NXJTextArea();
				textArea.setFont( DEFAULT_TEXTAREA_FONT );
				fontHeight = textArea.doGetRowHeight();
				charWidth = textArea.doGetColumnWidth();

				int rows = capacityText / fontHeight;
				int columns = ( TEXT_AREA_WIDTH - SCROLLBAR_THICKNESS ) / charWidth;

				attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.TEXTAREA );

				attributes.addAttribute( HTML.Attribute.ROWS, Integer.toString( rows ) );
				attributes.addAttribute( HTML.Attribute.COLS, Integer.toString( columns ) );

				// Define a CLASS for the appearance theme colour set.
				attributes.addAttribute( HTML.Attribute.CLASS, "TEXTAREA" );
				attributes.addAttribute( "fieldwidth", Integer.toString( TEXT_AREA_WIDTH ) );
				attributes.addAttribute( "fieldheight", Integer.toString( TEXT_AREA_HEIGHT ) );

				attributes.removeAttribute( HTML.Attribute.TYPE ); // These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE ); // These can cause invalid mixes in attributes.
			}
			else if ( fieldType.equalsIgnoreCase( "binary" ) )
			{
				// Change attributes for a Binary field.
				String byteVarName = "=&" + name;
				String imageName = generateUniqueId( "Image" );

				attributes.addAttribute( StyleConstants.NameAttribute, HTML.Tag.IMG );
				attributes.addAttribute( HTML.Attribute.CLASS, "IMAGE" );
				attributes.addAttribute( HTML.Attribute.SRC, byteVarName );
				attributes.addAttribute( HTML.Attribute.ID, imageName );

				attributes.removeAttribute( HTML.Attribute.TYPE ); // These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE ); // These can cause invalid mixes in attributes.
				attributes.removeAttribute( HTML.Attribute.SIZE );
				attributes.removeAttribute( HTML.Attribute.NAME );
				attributes.removeAttribute( XAttribute.DB_LENGTH );
				attributes.removeAttribute( XAttribute.RETRIEVE_VALUE );
				attributes.removeAttribute( XAttribute.FIELD_LENGTH );
				attributes.removeAttribute( XAttribute.ACCELL_TYPE );
				attributes.removeAttribute( XAttribute.TARGET_FIELD );
			}
			else
			{
				// Define a CLASS for the appearance theme colour set.
				attributes.addAttribute( HTML.Attribute.CLASS, "TEXTFIELD" );
			}

			SimpleAttributeSet attributeSetDummy;
			attributeSetDummy = formInfo.getFieldAttributes( attributes );

			nameMap.put( columnName, new NXJAttributeSet( attributes, attributeSetDummy ) );
		}

		// Parameter panels always use the single occurrence style and always allow resizing.
		createFields( panel, x, y, SINGLE_OCCURRENCE, absolute, formInfo, fieldNames, labelNames, null, nameMap, true, false, null );
		return fieldNames;
	}

	/**
		Create fields for the specified column names, using absolute
		positioning and a single-occurrence layout.
		@param panel the parent (Panel) for which controls are being constructed
		@param rec the rectangle into which the controls are to be placed.
		@param formInfo the form information used to derive the field attributes.
		@param attributesMap associates the names of fields with the AttributeSets for
			tags to be used to construct the fields.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
		@param labels the labels for the controls.
		@param types A string array giving the type of control to be built for each field. If null,
			the type follows from the data type of the field.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buttons the names of the commands for which buttons are created, or null if none.
	*/
	private static String createSingleOccurrenceAbsolute( JComponent panel, Rectangle rec, FormInfo formInfo, HashMap attributesMap, String[] controlNames, String[] labels, String[] types, boolean allowResize, String[] buttons )
	{
		FontMetrics fontMetrics = panel.getFontMetrics( panel.getFont() );
		int maxLabelWidth = 0;
		int fieldWidth;
		int newPageWidth;

		int charWidth = fontMetrics.charWidth( 'X' );

		StringBuilder buffer = new StringBuilder( );
		boolean isText;
		boolean isBinary;

		// The label column is as wide as the widest "label:" text in plain font, snapped to the
		// grid. All fields start FIELD_GAP to the right of it.
		for ( int i = 0; i < labels.length; i++ )
		{
			String controlName = labels[ i ];
			Dimension dim = getLabelSize( controlName + ":", false );
			maxLabelWidth = Math.max( maxLabelWidth, dim.width );
		}

		maxLabelWidth = adjustToGrid( maxLabelWidth );

		int left = rec.x + INSET + maxLabelWidth + FIELD_GAP;
		int top = adjustToGrid( rec.y + INSET );

		int newLabelWidth = 0; //The right edge of the widest control.

		for ( int i = 0; i < controlNames.length; i++ )
		{
			String labelText = controlNames[ i ];
			NXJAttributeSet attributes = (NXJAttributeSet) attributesMap.get( labelText );
			int width;
			int height;

			String type = (String) attributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			// When control types are given, they decide the size and kind of control, overriding
			// the database type.
			if ( types != null )
			{
				Dimension dim = getSizeFromControlType( attributes, types[ i ], charWidth );
				width = dim.width;
				height = dim.height;
			}
			else if ( isText )
			{
				width = TEXT_AREA_WIDTH;
				height = TEXT_AREA_HEIGHT;
			}
			else if ( isBinary )
			{
				width = LINK_SIZE;
				height = LINK_SIZE;
			}
			else
			{
				width = HTML.getIntegerAttributeValue( attributes, HTML.Attribute.SIZE, 1 ) * charWidth;
				height = FIELD_HEIGHT;
			}

			// This tracks the rightmost field edge, which is used to widen the page or region
			// afterwards.
			newLabelWidth = Math.max( newLabelWidth, left + width );

			startDiv( buffer, adjustToGrid( INSET + rec.x ), top, maxLabelWidth, FIELD_HEIGHT );

			addLabel( buffer, labels[ i ] + ":", true, "Label" );
			endDiv( buffer );

			startDiv( buffer, left, top, width, height);
			if ( types != null )
				addComponent( buffer, attributes, types[ i ] );
			else if ( isText )
				addTextArea( buffer, attributes );
			else if ( isBinary )
				addImage( buffer, attributes );
			else
				addField( buffer, attributes );

			endDiv( buffer );

			// Each row advances by the field height plus ROW_GAP, snapped to the grid. For
			// example, 21 + 20 = 41 becomes 50 on a 10 pixel grid.
			top += adjustToGrid( height + ROW_GAP );
		}

		if ( buttons != null )
		{
			JButton button = new JButton();
			left = 2 * INSET;
			int buttonHeight = 0;
			top = top + ROW_GAP;

			for ( int i = 0; i < buttons.length; i++ )
			{
				String name = buttons[ i ];
				String label;

				// Special button names in angle brackets map to a fixed caption and command. Any
				// other name gets the command "Complete Activity <name>", with the name as its
				// caption.
				if ( name.equals( "<Cancel>" ) )
				{
					label = "Cancel Activity";
					name = "Cancel";
				}
				else if ( name.equals( "<Start>" ) )
				{
					label = "Start Process";
					name = "Start";
				}
				else if ( name.equals( "<Acquire>" ) )
				{
					label = "Acquire Lock";
					name = "Acquire";
				}
				else if ( name.equals( "<Release>" ) )
				{
					label = "Release Lock";
					name = "Release";
				}
				else
					label = "Complete Activity " + name;

				// A single JButton measures every caption. Each div is 10 pixels wider than the
				// preferred width, and buttons are spaced 5 pixels apart.
				button.setText( name );

				Dimension dim = button.getPreferredSize();
				dim.width += 10;
				buttonHeight = 27;
				startDiv( buffer, left, top, dim.width, buttonHeight );
				addButton( buffer, name, label, "Button" );
				endDiv( buffer );

				left += dim.width + 5;
			}

			top += buttonHeight;
			newLabelWidth = Math.max( left, newLabelWidth );
		}

		newPageWidth = newLabelWidth + 2 * INSET;
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );
		int oldCapacity = 9999;
		try
		{
			oldCapacity = (new Integer( (String) pageAttributes.getAttribute( "fieldwidth" ) ) ).intValue();
		}
		catch ( Exception e)
		{
		}

		// This widens only when the rightmost field passes the available width and the new page
		// width exceeds the recorded page width.
		if ( ( panel == LayoutPanel.thePanel.topLevelComponent  && newLabelWidth > rec.width ) &&
				( newPageWidth > oldCapacity) )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displaywidth", Integer.toString( newPageWidth ) );
		else if ( allowResize   &&  newLabelWidth > rec.width  &&  ! (panel instanceof ContentPane))
			adjustDataRegionSize(panel, newLabelWidth - rec.width, 0);

		oldCapacity = 9999;
		pageAttributes = LayoutPanel.thePanel.getAttributes( panel );
		try
		{
			oldCapacity = ( new Integer( (String) pageAttributes.getAttribute( "fieldheight" ) ) ).intValue();
		}
		catch ( Exception e)
		{
		}

		// The page is grown only when it is the top level component, the content overflows, and
		// the current height attribute is at least 10 below the bottom. The new height adds an
		// INSET margin.
		if ( ( panel == LayoutPanel.thePanel.topLevelComponent  && top > rec.height) &&
				( top + 10 > oldCapacity))
			LayoutPanel.thePanel.setComponentAttribute( panel, "displayheight", Integer.toString( top + INSET ) );
		else if ( allowResize   &&  top > rec.height  &&  ! ( panel instanceof ContentPane))
			adjustDataRegionSize( panel, 0, top - rec.height );

		return buffer.toString();
	}

	/**
		Create fields for the specified column names, using a table
		and a single-occurrence layout.
		@param panel the parent (Panel) for which controls are being constructed
		@param rec the rectangle into which the controls are to be placed.
		@param formInfo the form information used to derive the field attributes.
		@param attributesMap associates the names of fields with the AttributeSets for
			tags to be used to construct the fields.
		@param controlNames the names of the controls to be created, in the order
		       in which they should appear.
		@param labels the labels for the controls.
		@param types the form control type for each field.
		@param allowResize if true, the size of the panel will be adjusted
			to contain all of the added controls.
		@param buttons the names of the commands for which buttons are created, or null if none.
	*/
	private static String createSingleOccurrenceTable( JComponent panel, Rectangle rec, FormInfo formInfo, HashMap attributesMap, String[] controlNames, String[] labels, String[] types, boolean allowResize, String[] buttons )
	{
		NXJAttributeSet nxjAttributes;
		FontMetrics fontMetrics = panel.getFontMetrics( panel.getFont() );
		int maxLabelWidth = 0;
		int fontWidth = 0;
		int fieldWidth;
		int newPageHeight = 0;
		int newPageWidth = 0;
		int height = 30;

		int charWidth = fontMetrics.charWidth( 'X' );
		StringBuilder buffer = new StringBuilder( );
		boolean isText;
		boolean isBinary;

		for ( int i = 0; i < labels.length; i++ )
		{
			String labelText = labels[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( controlNames[ i ] );
			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );
			// Only used to size the page: text areas count as TEXT_AREA_WIDTH, and everything else
			// counts as SIZE characters times the 'X' width.
			int width = isText?TEXT_AREA_WIDTH : HTML.getIntegerAttributeValue( nxjAttributes, HTML.Attribute.SIZE, 1 ) * charWidth;
			Dimension dim = getLabelSize( labelText + ":", false );
			maxLabelWidth = Math.max( maxLabelWidth, dim.width );
			fontWidth = Math.max( fontWidth, width );
		}

		newPageWidth = maxLabelWidth + 2 * INSET + FIELD_GAP + fontWidth;
		// This first estimate allows 50 pixels per control. It is replaced only when buttons are
		// added.
		newPageHeight = adjustToGrid( rec.y + INSET ) + 50 * controlNames.length;

		/*
		 * Get proper dimensions for the panel in which the controls will be placed,
		 * then place controls in it.
		 */
		int v = 0;
		// v is the table's total height: a 75 pixel row for a text area, and otherwise the row's
		// content height plus two insets.
		for (int i = 0; i < controlNames.length; i++)
		{
			String controlName = controlNames[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( controlName );
			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			if ( types != null )
			{
				Dimension dim = getSizeFromControlType( nxjAttributes, types[ i ], charWidth );
				v += dim.height + INSET * 2;
			}
			else if ( isText )
				v += 75;
			else
				v += 1 * height + INSET * 2;
		}

		// The table div is at least as wide as the available rectangle.
		startDiv( buffer, rec.x, rec.y + INSET, Math.max( newPageWidth, rec.width ), v );
		// The label cell's width includes the field gap, so fields line up past the labels.
		maxLabelWidth = maxLabelWidth + FIELD_GAP;
		startTable( buffer );

		for ( int i = 0; i < controlNames.length; i++ )
		{
			String name = controlNames[ i ];
			String text = labels[ i ];
			nxjAttributes = (NXJAttributeSet) attributesMap.get( name );

			String type = (String) nxjAttributes.getAttribute( XAttribute.DB_TYPE);
			isText = type.equalsIgnoreCase( "text" );
			isBinary = type.equalsIgnoreCase( "binary" );

			int size = HTML.getIntegerAttributeValue( nxjAttributes, HTML.Attribute.SIZE, 1 );
			fieldWidth = size * charWidth;

			if ( types != null )
			{
				Dimension dim = getSizeFromControlType( nxjAttributes, types[ i ], charWidth );
				fieldWidth = dim.width;
				height = dim.height;
			}
			else if ( isText )
			{
				height = TEXT_AREA_GAP;
				fieldWidth = TEXT_AREA_WIDTH;
			}
			else
				height = 30;

			startRow( buffer );
			startCell( buffer, maxLabelWidth + INSET * 2, height + INSET * 2 );

			addLabel( buffer, text + ":", true, "Label" );

			endCell( buffer );

			startCell( buffer, fieldWidth, height + INSET * 2 );

			if ( types != null )
				addComponent( buffer, nxjAttributes, types[ i ] );
			else if ( isText )
				addTextArea( buffer, nxjAttributes );
			else if ( isBinary )
				addImage( buffer, nxjAttributes );
			else
			{
				String fieldWidthString = Integer.toString( fieldWidth );

				nxjAttributes.addAttribute( "fieldwidth", fieldWidthString ); //Make sure the real sizes match...
				nxjAttributes.addAttribute( "displaywidth", fieldWidthString );
				addField( buffer, nxjAttributes );
			}

			endCell( buffer );
			endRow( buffer );
		}

		endTable( buffer );
		endDiv( buffer );

		if ( buttons != null )
		{
			JButton button = new JButton( );
			int left = 2 * INSET;
			int height2 = 27;
			Dimension dim;

			// This first pass only measures the total width of the button strip. left is then
			// reset by the loop below, which keeps adding to it.
			for ( int i = 0; i < buttons.length; i++ )
			{
				button.setText( buttons[ i ] );
				left += button.getPreferredSize().width + 5;
			}

			// The button strip starts ROW_GAP below the table. The page height then ends at its
			// bottom.
			startDiv( buffer, rec.x, rec.y + v + ROW_GAP, left, height2 );

			newPageHeight = rec.y + v + ROW_GAP + height2;

			startTable( buffer );
			startRow( buffer );

			for ( int i = 0; i < buttons.length; i++ )
			{
				String name = buttons[i];
				String label;

				if ( name.equals( "<Cancel>" ) )
				{
					label = "Cancel Activity";
					name = "Cancel";
				}
				else if ( name.equals( "<Start>" ) )
				{
					label = "Start Process";
					name = "Start";
				}
				else if ( name.equals( "<Acquire>" ) )
				{
					label = "Acquire Lock";
					name = "Acquire";
				}
				else if ( name.equals( "<Release>" ) )
				{
					label = "Release Lock";
					name = "Release";
				}
				else
					label = "Complete Activity " + name;

				button.setText( name );
				dim = button.getPreferredSize();
				startCell( buffer, dim.width + 5, height2 );
				addButton( buffer, name, label, "Button" );
				endCell( buffer );

				left += dim.width + 5;
			}
			endRow( buffer );

			endTable( buffer );
			endDiv( buffer );

			newPageWidth = Math.max( left, newPageWidth );
		}

		int pageWidthWithMargin = newPageWidth + 2 * INSET;
		int pageLeft = 9999;
		int oldCapacity = 9999;
		NXJAttributeSet pageAttributes = LayoutPanel.thePanel.getAttributes( panel );
		try
		{
			// Despite its name, pageLeft holds the page's field width. It stays 9999 when that is
			// missing or unparsable, and then no widening happens.
			pageLeft = ( new Integer( (String) pageAttributes.getAttribute( "fieldwidth" ) ) ).intValue();
		}
		catch ( Exception e)
		{
		}

		// The top level page is widened to the content plus two insets, and only when that exceeds
		// the recorded width.
		if ( ( panel == LayoutPanel.thePanel.topLevelComponent  && newPageWidth > rec.width) &&
				( pageWidthWithMargin > pageLeft ) )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displaywidth", Integer.toString( pageWidthWithMargin ) );
		else if ( allowResize   &&  newPageWidth > rec.width  &&  ! (panel instanceof ContentPane) )
			adjustDataRegionSize( panel, newPageWidth - rec.width, 0 );

		pageAttributes = LayoutPanel.thePanel.getAttributes( panel );
		try
		{
			oldCapacity = (new Integer( (String) pageAttributes.getAttribute( "fieldheight" ) )).intValue();
		}
		catch ( Exception e)
		{
		}

		if ( ( panel == LayoutPanel.thePanel.topLevelComponent  &&  newPageHeight > rec.height) &&
				( newPageHeight + 10 > oldCapacity ) )
			LayoutPanel.thePanel.setComponentAttribute( panel, "displayheight", Integer.toString( newPageHeight + INSET ) );
		else if ( allowResize   &&  newPageHeight > rec.height  &&  ! (panel instanceof ContentPane) )
			adjustDataRegionSize( panel, 0, newPageHeight - rec.height );

		return buffer.toString();
	}

	private static void endCell(StringBuilder buffer)
	{
		buffer.append( "</td>\n" );
	}

	private static void endDiv(StringBuilder buffer)
	{
		buffer.append( "</div>\n" );
	}

	/**
	 * Same closing tag as endDiv, because a repeating area is itself a div.
	 */
	private static void endRepeatingArea(StringBuilder buffer)
	{
		buffer.append( "</div>\n" );
	}

	private static void endRow(StringBuilder buffer)
	{
		buffer.append( "</tr>\n" );
	}

	private static void endTable(StringBuilder buffer)
	{
		buffer.append( "</table>\n" );
	}

	/**
	 * Only div wrapped children are counted. The result is the last pixel row used, or 0 for a
	 * panel with no such children.
	 */
	private static int findBottom( JComponent panel )
	{
		Component[] components = panel.getComponents();
		int maxY = 0;

		for ( int i = 0; i < components.length; i++ )
		{
			if ( components[ i ] instanceof DivPanel )
			{
				Rectangle r = ( (DivPanel) components[ i ] ).getAbsoluteBounds();
				maxY = Math.max( maxY, r.y + r.height - 1 );
			}
		}

		return maxY;
	}
	/**
		Generate a unique ID for a control.
		@param userName a user-defined name to use as the basis for
		       the ID value.
		@return a unique ID value.
		@see generateUniqueId(String, boolean)
	*/
	private static String generateUniqueId( String userName )
	{
		return generateUniqueId( userName, true );
	}
	/**
		Generate a unique ID for a control over all namespaces in the
		document containing the control.
		@param userName a user-defined Name to use as the basis for
		       the ID value.
		@param makeUnique if true, generate a unique name; otherwise, use the
		       name as is.
		@return a unique ID value.
		@see generateUniqueId(String)
	*/
	private static String generateUniqueId( String userName, boolean makeUnique )
	{
		// Every generated name is stored in the shared namesGenerated set, so later calls in the
		// same generation pass never reuse it. The returned ID is the container qualifier, then
		// the name, then a trailing '.'. Callers that need the bare name strip that last
		// character.
		String name = LayoutPanel.thePanel.generateUniqueDisplayName( theContainer, userName, makeUnique, namesGenerated );
		namesGenerated.add( name.toLowerCase() );
		// The trailing '.' is relied on elsewhere. Link text and getRepeatingAreaName drop the
		// final character, and the multi-occurrence table cuts it off the table ID before building
		// cell IDs.
		name = theQualifier + name + ".";

		// Remember the last repeating area generated.
		if ( userName.equals (  "RepeatingArea" ) )
			repeatingAreaId = name;

		return name;
	}

	private static Dimension getLabelSize( String text, boolean isBold )
	{
		Label label = new Label( LayoutPanel.thePanel );
		Font font = label.getFont();

		label.setText( text );

		if ( isBold )
			label.setFont( new Font( font.getFamily(), Font.BOLD, font.getSize() ) );

		Dimension dim = label.getPreferredSize();

		//Add space for the baseline, and cap line of the text.
		dim.height += dim.height / 4;
		dim.width += dim.width / 3;

		return dim;
	}

	private static int getMaximumLabelWidth( JComponent panel, Set controlNames )
	{
		FontMetrics fontMetrics = panel.getFontMetrics( panel.getFont() );
		Iterator iterator = controlNames.iterator();
		int maxWidth = 0;

		for ( ; iterator.hasNext(); )
		{
			String labelText = (String) iterator.next();
			Dimension labelSize = getLabelSize( labelText, true );
			maxWidth = Math.max( maxWidth, labelSize.width );
		}

		return maxWidth;
	}
	/**
		Returns the minimum desirable size of a container panel on which
		controls have been placed.
		@param panel the container to be tested.
		@return the minimum desirable size for the container.
	*/

	static Dimension getPreferredSize( JComponent panel )
	{
		Component[] components = panel.getComponents();
		int maxX = 0;
		int maxY = 0;

		for ( int i = 0; i < components.length; i++ )
		{
			if ( components[ i ] instanceof DivPanel )
			{
				Rectangle rec = ( (DivPanel) components[ i ] ).getAbsoluteBounds();
				maxX = Math.max( maxX, rec.x + rec.width - 1 );
				maxY = Math.max( maxY, rec.y + rec.height - 1 );
			}
		}

		return new Dimension( maxX, maxY );
	}

	/**
		Returns the name of the repeating area.
	*/
	static String getRepeatingAreaName()
	{
		// The trailing '.' added by generateUniqueId is removed. A name with no dot is returned as
		// it is.
		if (repeatingAreaId == null)
			return "";

		int dot = repeatingAreaId.lastIndexOf( '.' );

		return dot == -1 ? repeatingAreaId : repeatingAreaId.substring( 0, dot );
	}
	/**
		Returns the size of a div to contain a control of a specified type.
		@param attributes attributes for the control.
		@param type the type of control ("TextField", "TextArea", "Checkbox",
			"FileChooser", "Link", "Dropdown" or "IFrame").
		@param charWidth the width of the letter 'X' in the font, in pixels.
	*/

	private static Dimension getSizeFromControlType( AttributeSet attributes, String type, int charWidth )
	{
		if ( type.equals( "TextField" ) )
			return new Dimension( HTML.getIntegerAttributeValue( attributes, HTML.Attribute.SIZE, 1 ) * charWidth, FIELD_HEIGHT );
		else if ( type.equals( "TextArea" ) )
			return new Dimension( TEXT_AREA_WIDTH, TEXT_AREA_HEIGHT );
		else if ( type.equals( "Checkbox" ) )
			return new JCheckBox().getPreferredSize();
		else if ( type.equals( "FileChooser" ) )
			return new FileField().getPreferredSize();
		else if ( type.equals( "Link" ) )
		{
			HTMLLink link = new HTMLLink();
			String text = (String) attributes.getAttribute( HTML.Attribute.NAME );
			// Link text is the control name without its final character, the '.' added to every
			// generated name.
			link.setText( text.substring( 0, text.length() - 1 ) );
			return link.getPreferredSize();
		}
		else if ( type.equals( "Dropdown" ) )
		{
			JComboBox combo = new JComboBox();
			String options = (String) attributes.getAttribute( XAttribute.OPTIONS );
			StringTokenizer tokens = new StringTokenizer( options, ";" );

			while ( tokens.hasMoreTokens() )
				combo.addItem( tokens.nextToken() );

			Dimension dim = combo.getPreferredSize();
			// The combo is widened by its own height plus 10 pixels beyond the width of its widest
			// option.
			dim.width += dim.height + 10;
			return dim;
		}
		else if ( type.equals( "IFrame" ) )
			return new Dimension( 200, 200 ); //The default size of an IFrame.
		else
		{
			UDebug.log( "Illegal type " + type );
			// An unknown type is logged and given a 100 by 25 pixel placeholder.
			return new Dimension( 100, 25 );
		}
	}

	private static String startCell( StringBuilder buffer, int width, int height )
	{
		// Each call uses up a fresh "Cell" name from the current generation pass.
		String id = generateUniqueId( "Cell", true );
		buffer.append( "<td id=\"" );
		buffer.append( id );
		buffer.append( "\" width=\"" );
		buffer.append( width );
		buffer.append( "\" height=\"" );
		buffer.append( height );
		buffer.append( "\">\n" );
		return id;
	}

	/**
		Start a cell in a table.
		@param width the width of the cell.
		@param height the height of the cell.
		@param attributeText additional attributes to be placed within the cell tag.
		@return the control name generated for the table cell
	*/

	private static String startCell( StringBuilder buffer, int width, int height, String attributeText )
	{
		String id = generateUniqueId( "Cell", true );
		startCell( buffer, width, height, attributeText, id );
		return id;
	}
	/**
		Start a cell in a table.
		@param width the width of the cell.
		@param height the height of the cell.
		@param attributeText additional attributes to be placed within the cell tag.
		@param id the name to give the control
		@return the control name of the table cell
	*/

	private static String startCell( StringBuilder buffer, int width, int height, String attributeText, String id )
	{
		buffer.append( "<td id=\"" );
		buffer.append( id );
		buffer.append( "\" width=\"" );
		buffer.append( width );
		buffer.append( "\" height=\"" );
		buffer.append( height );
		buffer.append( "\" " );
		buffer.append( attributeText );
		buffer.append( ">\n" );

		return id;
	}

	private static void startDiv( StringBuilder buffer, int left, int top, int width, int height )
	{
		startDiv( buffer, left, top, width, height, false );
	}

	/**
	 * Every div here is absolutely positioned by an inline style. The navigation bar's container
	 * is also marked so the bar can be recognised.
	 */
	private static void startDiv( StringBuilder buffer, int left, int top, int width, int height, boolean navbarContainer )
	{
		buffer.append( "<div style=\"position: absolute; top: " );
		buffer.append( top );
		buffer.append( "px; left: " );
		buffer.append( left );
		buffer.append( "px; width: " );
		buffer.append( width );
		buffer.append( "px; height: " );
		buffer.append( height );
		buffer.append( "px\"" );

		if (  navbarContainer )
		{
			buffer.append( " navbarcontainer=\"true\"" );
		}

		buffer.append( ">\n" );
	}

	private static void startCenterredDiv( StringBuilder buffer, int left, int top, int width, int height )
	{
		buffer.append( "<div align=\"center\" style=\"position: absolute; top: " );
		buffer.append( top );
		buffer.append( "px; left: " );
		buffer.append( left );
		buffer.append( "px; width: " );
		buffer.append( width );
		buffer.append( "px; height: " );
		buffer.append( height );
		buffer.append( "px\">\n" );
	}

	private static void startRow( StringBuilder buffer )
	{
		buffer.append( "<tr>\n" );
	}
	private static void startRow( StringBuilder buffer, String text )
	{
		buffer.append( "<tr ");
		buffer.append( text );
		buffer.append( ">\n" );
	}

	/**
	 * Cells and spacing are set to zero so the given cell widths and heights match the pixel sizes
	 * worked out above.
	 */
	private static String startTable( StringBuilder buffer )
	{
		String id = generateUniqueId( "Table" );
		buffer.append( "<table cellpadding=\"0\" cellspacing=\"0\" id=\"" );
		buffer.append( id );
		buffer.append( "\">\n" );
		return id;
	}
}

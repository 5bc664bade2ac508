/*
 * Reads a UTF-8 XML description of tables backed by Java classes, using SAX callbacks, and
 * registers one target adapter per target-table element on the parent data source adapter.
 * startElement opens per-element state: a new column binding, a cleared relationship pair, or a
 * new table whose Java class is loaded by name. endElement takes the trimmed text gathered by
 * characters, assigns it to the open column or relationship, and closes that element. At the end
 * of a target-table, its columns and relationships become an NXJJavaClassTargetAdapter. All parse
 * state lives in instance fields set by parse, so one instance handles one document at a time.
 */
package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.util.Trace;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

public final class NXJJavaClassDataSourceXmlReader extends HandlerBase {

	//	------------ PUBLIC METHODS ------------

	public void parse(java.io.InputStream inStream, NXJJavaClassDataSourceAdapter parentDataSource, NXJSessionContext sessionContextArg) throws org.xml.sax.SAXException, java.io.IOException, javax.xml.parsers.ParserConfigurationException
		{
		// Stays null until wrapping succeeds, so the finally block closes only a reader that was
		// actually created.
		InputStreamReader wrapperStream = null;
		dsAdapter = parentDataSource;
		sessionContext = sessionContextArg;
		// A fresh buffer per parse keeps text left over from an earlier document out of this one.
		charBuffer = new StringBuffer();
		try	{
			javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
			// external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			javax.xml.parsers.SAXParser saxParser = factory.newSAXParser();
			// The parser reads characters from this reader, so the input is decoded as UTF-8
			// whatever encoding the XML declaration names.
			wrapperStream = new InputStreamReader(new BufferedInputStream(inStream), "UTF8");
			InputSource is = new InputSource(wrapperStream);
			// The parser calls back into this object's characters, startElement and endElement
			// methods for the whole document before returning.
			saxParser.parse(is, this);
			}
		finally	{
			// A failure while closing is swallowed so it cannot replace an exception thrown by the
			// parse.
			if(wrapperStream != null)
				try	{
					wrapperStream.close();
					}
				catch (IOException ignore)	{
					}
			}
		}

	//	------------ DefaultHandler METHODS ------------

	public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException
		{
		// A single text node may arrive in several chunks, so chunks are appended rather than
		// stored.
		charBuffer.append(ch, start, length);
		}

	public void startElement(String name, AttributeList attributes) throws org.xml.sax.SAXException 
		{
		// Together with the reset in endElement, this keeps only the text since the last tag, so a
		// container element sees only the text after its last child.
		charBuffer.setLength(0);
		if(name.equals("target-column"))	{
			// The column-* and binding elements that follow write into this open binding, so they
			// must appear inside a target-column.
			currentColumn = new NXJJavaClassColumnBinding();
			currentColumn.setName(attributes.getValue("name"));
			}
		else if(name.equals("master-relationship"))	{
			// Cleared so a missing name or detail table is detected when the relationship closes.
			relationshipName = null;
			relationshipDetailTable = null;
			}
		else if(name.equals("target-table"))	{
			columnList = new ArrayList();
			relationshipList = new ArrayList();
			String tableName = attributes.getValue("java-class");
			Class cls = null;
			try	{
				// A missing java-class attribute or an unloadable class name both end the parse
				// with a localized SAXException.
				cls = Class.forName(tableName);
				}	
			catch(Exception e)	{
				String msg = sessionContext.us$getMessage("ERROR_LOADING_JAVA_DATA_SOURCE_CLASS", new Object[] {tableName});
				throw new org.xml.sax.SAXException(msg, e);
				}
			currentJavaRecordClass = cls;
			currentTargetTableName = tableName;
			}
		}

	public void endElement (String name) throws org.xml.sax.SAXException 
		{
		// Example: "<column-type> INTEGER </column-type>" gives "INTEGER".
		String characters = charBuffer.toString();
		charBuffer.setLength(0);
		if(characters != null)
			characters = characters.trim();

		if(name.equals("target-column"))	{
			columnList.add(currentColumn);
			currentColumn = null;
			}
		else if(name.equals("column-type"))	{
			currentColumn.setNXJType(NXJType.parseTypeName(characters));
			}
		else if(name.equals("column-length"))	{
			try	{
				// Text such as "abc" or an empty element fails, and the message names the column.
				currentColumn.setDisplayLength(Integer.parseInt(characters));
				}
			catch(NumberFormatException e)	{
				String msg = sessionContext.us$getMessage("DATA_SOURCE_XML_INVALID_COLUMN_LENGTH", new Object[] {currentColumn.getName()});
				throw new org.xml.sax.SAXException(msg, e);
				}
			}
		else if(name.equals("column-findable"))	{
			// Only "true", in any case, makes the column findable; any other text, including
			// empty, makes it not findable.
			currentColumn.setFindable(characters.equalsIgnoreCase("true"));
			}
		else if(name.equals("column-updateable"))	{
			// The value is inverted: "TRUE" leaves the column writable, while "no" or an empty
			// element makes it read-only.
			currentColumn.setReadOnly(characters.equalsIgnoreCase("true") == false);
			}
		else if(name.equals("field-binding"))	{
			currentColumn.setJavaFieldName(characters);
			}
		else if(name.equals("getter-method"))	{
			currentColumn.setJavaGetterMethodName(characters);
			}
		else if(name.equals("setter-method"))	{
			currentColumn.setJavaSetterMethodName(characters);
			}
		else if(name.equals("column-binding"))	{
			// A setter method alone is not enough; the binding needs a field or a getter set
			// before this end tag.
			if(currentColumn.getJavaFieldName() == null && currentColumn.getJavaGetterMethodName() == null)	{
				String tableName = currentColumn.getName();
				String msg = sessionContext.us$getMessage("DATA_SOURCE_XML_MISSING_COLUMN_BINDING", new Object[] {tableName});
				throw new org.xml.sax.SAXException(msg);
				}
			}
		else if(name.equals("master-relationship"))	{
			// Each pending value is copied and cleared before checking, so the next relationship
			// starts empty even if this check fails.
			String thisRelationshipName = relationshipName;
			relationshipName = null;
			if(thisRelationshipName == null)	{
				String msg = sessionContext.us$getMessage("DATA_SOURCE_XML_MISSING_RELATIONSHIP_NAME", new Object[] {currentTargetTableName});
				throw new org.xml.sax.SAXException(msg);
				}
			String thisRelationshipDetailTableName = relationshipDetailTable;
			relationshipDetailTable = null;
			if(thisRelationshipDetailTableName == null)	{
				String msg = sessionContext.us$getMessage("DATA_SOURCE_XML_MISSING_DETAIL_TABLE_NAME", new Object[] {currentTargetTableName, thisRelationshipName});
				throw new org.xml.sax.SAXException(msg);
				}
			RelationshipXmlInfo info = new RelationshipXmlInfo(thisRelationshipName, thisRelationshipDetailTableName);
			relationshipList.add(info);
			}
		else if(name.equals("detail-table-name"))	{
			relationshipDetailTable = characters;
			}
		else if(name.equals("master-relationship-name"))	{
			relationshipName = characters;
			}
		else if(name.equals("target-table"))	{
			// Columns keep their document order.
			NXJJavaClassColumnBinding bindings[] = (NXJJavaClassColumnBinding[]) columnList.toArray(new NXJJavaClassColumnBinding[columnList.size()]);
			columnList = null;
			List relationshipListTmp = relationshipList;
			relationshipList = null;
			String targetTableName = currentTargetTableName;
			currentTargetTableName = null;
			Class targetClass = currentJavaRecordClass;
			currentJavaRecordClass = null;
			NXJJavaClassTargetAdapter adapter = null;
			NXJJavaClassDataSourceAdapter dataSource = dsAdapter;
			try	{
				// Any failure during construction, relationship setup or controller creation is
				// wrapped with the table's class name.
				adapter = new NXJJavaClassTargetAdapter(dataSource, targetClass, bindings);
				Iterator iterator = relationshipListTmp.iterator();
				while (iterator.hasNext())	{
					RelationshipXmlInfo info = (RelationshipXmlInfo)iterator.next();
					adapter.addMasterRelationship(info.getRelationshipName(), info.getDetailTableName());
					}
				adapter.setController(dataSource.getDataSource().createTargetController(targetTableName));
				}
			catch(Exception e)	{
				String msg = sessionContext.us$getMessage("ERROR_CREATING_JAVA_DATA_SOURCE_TABLE", new Object[] {targetTableName});
				throw new org.xml.sax.SAXException(msg, e);
				}
			// The adapter is registered only after every step above has succeeded.
			dataSource.addTargetAdapter(adapter);				
			} 
		else 	{
			// Other element names are ignored; they are traced only when tracing is on, and the
			// root data-source-metadata element is not traced.
			if(Trace.isTraceEnabled((short) 23, 2))
				if(!name.equals("data-source-metadata"))	{
					String msg = "NXJJavaClassDataSourceXmlReader.startElement: unrecognized element name '" + name + "'";
					Trace.trace((short) 23, 2, msg);
					}
			}
		}

	//	------------ PRIVATE DATA ------------

	private NXJJavaClassDataSourceAdapter dsAdapter;
	private NXJSessionContext sessionContext;
	private StringBuffer charBuffer;
	private NXJJavaClassColumnBinding currentColumn;
	private List columnList;
	/**
	 * Holds relationship text until master-relationship closes.
	 */
	private String relationshipName;
	private String relationshipDetailTable;
	private List relationshipList;
	private String currentTargetTableName;
	/**
	 * The class loaded for the open target-table, passed to the adapter when that table closes.
	 */
	private Class currentJavaRecordClass;

	//	------------ PRIVATE CLASS(ES) ------------

	private final class RelationshipXmlInfo
		{
		/**
		 * Throws so that every instance is built with both names.
		 */
		private RelationshipXmlInfo() {
			throw new IllegalStateException();
			}
		private RelationshipXmlInfo(String relationshipName, String detailTableName)
			{
			this.relationshipName = relationshipName;
			this.detailTableName = detailTableName;
			}
		public String getRelationshipName()
			{ return relationshipName; }
		public String getDetailTableName()
			{ return detailTableName; }
		private String relationshipName;
		private String detailTableName;
		} // RelationshipXmlInfo

} // NXJJavaClassDataSourceXmlReader

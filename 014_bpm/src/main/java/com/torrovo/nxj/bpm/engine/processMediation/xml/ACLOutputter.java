package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Generates an XML representation of an access control list for the BPM Engine.
 *
 * @see ACE
 */
public class ACLOutputter extends ObjectOutputter
{
	/**
	 * Constructs an ACLOutputter using default xml version
	 */
	public ACLOutputter()
	{
		super();
	}
	
	/**
	 * Constructs an ACLOutputter using the given xml version.
	 * @param xmlVersion
	 */
	public ACLOutputter( int xmlVersion )
	{
		super( xmlVersion );
	}
	
	/**
	 * Converts the given ACL into XML.
	 * @param acl
	 * @return JDOM Document
	 */
	public Document outputDocument( ACL acl )
	{
		Element element = outputElement( acl );
		if ( element == null )
			throw new Error( "null was passed to outputter" );
		return new Document( element );
	}
	
	/**
	 * Converts the given ACL into XML
	 * @param acl
	 * @return String representation of the XML
	 * @see com.torrovo.nxj.bpm.xml.XMLObjectOutputter
	 */
	public String outputString( ACL acl )
	{
		XMLObject xo = outputXMLObject( acl );
		if ( xo == null )
			throw new Error( "null was passed to outputter" );
		return xo.toString();
	}
	
	/**
	 * Converts the given ACL into an XML Object
	 * @param acl
	 * @return XML object representation of the ACL
	 * @see com.torrovo.nxj.bpm.xml.XMLObjectOutputter
	 */
	public XMLObject outputXMLObject( ACL acl )
	{
		Element element = outputElement( acl );
		if ( element == null )
			throw new Error( "null was passed to outputter" );
		return new XMLObject( element );
	}
	
	/**
	 * Returns the ACL as a JDOM Element
	 * @param acl
	 * @return JDOM Element of the ACL
	 */
	public Element outputElement( ACL acl )
	{
		ACEOutputter aceOutputter = new ACEOutputter( xmlVersion );
		
		Element aclEle = new Element( "acl", BPMNamespaces.BPM_COMMON );
		
		// A null ACL gives an empty acl element rather than an error, so the null checks in the
		// callers never fire.
		if ( acl != null )
		{
			Iterator iterator = acl.iterator();
			while ( iterator.hasNext() )
			{
				// Each entry must be an ACE; the cast fails for any other element type.
				Element ele = aceOutputter.outputElement( (ACE) iterator.next() );
				aclEle.addContent( ele );
			}
		}
		return aclEle;
	}
}

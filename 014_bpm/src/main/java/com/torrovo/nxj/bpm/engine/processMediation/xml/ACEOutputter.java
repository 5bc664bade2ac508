package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Generates an XML representation of an access control element for the BPM Engine.
 *
 * @see ACE
 */
public class ACEOutputter extends ObjectOutputter
{
	/**
	 * Constructs an ACEOutputter 
	 */
	public ACEOutputter()
	{
		super();
	}
	
	/**
	 * Constructs an ACEOutputter 
	 * @param xmlVersion
	 */
	public ACEOutputter( int xmlVersion )
	{
		super( xmlVersion );
	}
	
	/**
	 * Converts the given access control element into XML.
	 * @param ace Access control element
	 * @return XML JDOM document
	 */
	public Document outputDocument( ACE ace )
	{
		Element element = outputElement( ace );
		if ( element == null )
			throw new Error( "null was passed to outputter" );
		return new Document( element );
	}
	
	/**
	 * Converts the given ACE into an XML string
	 * @param ace Access control element
	 * @return String representation of the XML
	 * @see com.torrovo.nxj.bpm.xml.XMLObjectOutputter
	 */
	public String outputString( ACE ace )
	{
		XMLObject xo = outputXMLObject( ace );
		if ( xo == null )
			throw new Error( "null was passed to outputter" );
		return xo.toString();
	}
	
	/**
	 * Converts the given ACE into an XML Object
	 * @param ace Access control element
	 * @return XML object representation of the ACE
	 * @see com.torrovo.nxj.bpm.xml.XMLObjectOutputter
	 */
	public XMLObject outputXMLObject( ACE ace )
	{
		Element element = outputElement( ace );
		if ( element == null )
			throw new Error( "null was passed to outputter" );
		return new XMLObject( element );
	}
	
	/**
	 * This method will generate an XML representation of the provided access control {@link Element element}. 
	 * @param ace ACE to be XMLified
	 * @return JDOM Element of an ACE
	 */
	public Element outputElement( ACE ace )
	{
		// Children are written as profile, role, then optional filter; the builder looks them up
		// by name, so this order is only for readability.
		Element aceEle = new Element( "ace", BPMNamespaces.BPM_COMMON );

		aceEle.addContent( createProfile( ace ) );
		aceEle.addContent( createRole( ace ) );
		// The filter element appears only when a name is set, matching the builder, which reads an
		// absent or empty name as no filter.
		if ( ace.getFilterName() != null )
			aceEle.addContent( createFilter( ace ) );
		return aceEle;
	}

	/**
	 * Create the profile portion of the ACE.
	 * @param ace ACE to get profile from
	 * @return JDOM Element for the profile
	 */
	protected Element createProfile(ACE ace)
	{
		Element idEle = null;
		// Exactly one type element is written; an ACE matching none of the four types is a hard
		// Error, not a checked exception.
		if ( ace.isUser() )
			idEle = new Element( "user", BPMNamespaces.BPM_COMMON );
		else if ( ace.isTitle() )
			idEle = new Element( "title", BPMNamespaces.BPM_COMMON );
		else if ( ace.isGroup() )
			idEle = new Element( "group", BPMNamespaces.BPM_COMMON );
		else if ( ace.isApplicationRole() )
			idEle = new Element( "application_role", BPMNamespaces.BPM_COMMON );
		else
			throw new Error( "ACE is not user, title, group, or application role (" + ace + ")" );
		idEle.addContent( ace.getName() );
		Element profileEle = new Element( "profile", BPMNamespaces.BPM_COMMON );
		profileEle.addContent( idEle );
		return profileEle;
	}
	
	/**
	 * Create a role element with the role value that was set in the ace.
	 * @param ace ACE to get profile from
	 * @return JDOM Element for the role object
	 */
	protected Element createRole(ACE ace)
	{
		Element e = new Element( "role", BPMNamespaces.BPM_COMMON );
		e.addContent( ace.getRole() );
		return e;
	}

	/**
	 * Create a filter element from the ace object
	 * @param ace ACE to hold filter elements
	 * @return JDOM Element for the filter set that is attached to the ace
	 */
	protected Element createFilter(ACE ace)
	{
		Element filterElement = new Element( "filter", BPMNamespaces.BPM_COMMON );
		
		Element filterName = new Element( "name", BPMNamespaces.BPM_COMMON ) ;
		Element filterValue = new Element( "value", BPMNamespaces.BPM_COMMON ) ;
		
		filterName.addContent( ace.getFilterName() );
		// The value is written even if it is null, so a filter with a name and no value still
		// yields both child elements.
		filterValue.addContent( ace.getFilterValue() );
		
		filterElement.addContent( filterName );
		filterElement.addContent( filterValue );
		return filterElement;
	}
}

package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.xml.XMLObject;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Constructs a access control element from an XML snippet
 * 
 * @see ACE
 */
public class ACEBuilder extends ObjectBuilder
{
	/**
	 * Constructs a builder that expects the latest xml version
	 */
	public ACEBuilder()
	{
		super();
	}

	/**
	 * 
	 * @param xmlVersion
	 */
	public ACEBuilder( int xmlVersion )
	{
		super( xmlVersion );
	}
	
	/**
	 * Builds an access control element from the XML string.
	 * 
	 * @param xml
	 *            String representation of an ACE
	 * @return The parsed access control element
	 * @throws ACEConstructionException
	 *             Thrown if the XML string provided doesn't build a valid
	 *             ACE
	 */
	public ACE build( String xml )
			throws ACEConstructionException
	{
		if ( xml == null )
			throw new ACEConstructionException( "XML string was null" );
		return this.build( new XMLObject( xml ) );
	}

	/**
	 * Builds an access control element from the JDOM Document.
	 * 
	 * @param document
	 * @return
	 * @throws ACEConstructionException
	 */
	public ACE build( Document document )
			throws ACEConstructionException
	{
		if ( document == null )
			throw new ACEConstructionException( "XML document was null" );
		return this.build( document.getRootElement() );
	}

	/**
	 * Builds an access control element from the given XML object.
	 * 
	 * @param xo
	 *            XML object
	 * @return The parsed access control element
	 * @throws ACEConstructionException
	 *             Thrown if the XML string provided doesn't build a valid
	 *             ACE
	 */
	public ACE build( XMLObject xo )
			throws ACEConstructionException
	{
		if ( xo == null )
			throw new ACEConstructionException( "XML object was null" );
		return this.build( xo.toElement() );
	}

	/**
	 * Builds an access control element from the given element.
	 * 
	 * @param element
	 *            ACE element
	 * @return The parsed access control element
	 * @throws ACEConstructionException
	 *             Thrown if the XML string provided doesn't build a valid
	 *             ACE
	 */
	public ACE build( Element element )
			throws ACEConstructionException
	{
		if ( element == null )
			throw new ACEConstructionException( "element was null" );

		Element profileEle = element.getChild( "profile",
				BPMNamespaces.BPM_COMMON );
		if ( profileEle == null )
			throw new ACEConstructionException(
					"element profile was not present" );

		// try each profile type in turn
		Element profileTypeEle = profileEle.getChild( "user",
				BPMNamespaces.BPM_COMMON );
		if ( profileTypeEle == null )
			profileTypeEle = profileEle.getChild( "title",
					BPMNamespaces.BPM_COMMON );
		if ( profileTypeEle == null )
			profileTypeEle = profileEle.getChild( "group",
					BPMNamespaces.BPM_COMMON );
		if ( profileTypeEle == null )
			profileTypeEle = profileEle.getChild( "application_role",
					BPMNamespaces.BPM_COMMON );
		if ( profileTypeEle == null )
			throw new ACEConstructionException(
					"profile type was not user, title, group, or application role" );

		String type = profileTypeEle.getName();
		if ( type == null )
			throw new ACEConstructionException(
					"name of profile type was null" );
		// Stays 0 only if the name matches none of the four types, which the lookups above already
		// rule out.
		int typeInt = 0;
		if ( type.equals( "user" ) )
			typeInt = 3;
		else if ( type.equals( "title" ) )
			typeInt = 4;
		else if ( type.equals( "group" ) )
			typeInt = 5;
		else if ( type.equals( "application_role" ) )
			typeInt = 6;

		// JDOM returns an empty string rather than null for an empty element, so an empty profile
		// id gets past this check.
		String id = profileTypeEle.getTextTrim();
		if ( id == null )
			throw new ACEConstructionException( "content of profile " + type
					+ " was null" );

		// A missing role element yields null and is rejected, whereas an empty role is accepted.
		String role = element.getChildTextTrim( "role",
				BPMNamespaces.BPM_COMMON );
		if ( role == null )
			throw new ACEConstructionException( "role was null" );

		// optional filter part
		Element filterElement = element.getChild( "filter",
				BPMNamespaces.BPM_COMMON );
		String filterName = null;
		String filterValue = null;
		if ( filterElement != null )
		{
			filterName = filterElement.getChildTextTrim( "name",
					BPMNamespaces.BPM_COMMON );
			filterValue = filterElement.getChildTextTrim( "value",
					BPMNamespaces.BPM_COMMON );
			// An empty filter name turns the whole filter off, so the value is dropped even when
			// it is present.
			if ( filterName != null && filterName.length() == 0 )
			{
				// empty, so turn off
				filterName = null;
				filterValue = null;
			}
		}
		return new ACE( typeInt, id, role, filterName, filterValue );
	}
}

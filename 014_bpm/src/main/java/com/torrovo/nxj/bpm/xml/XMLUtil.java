/*
 * Helpers over W3C DOM elements: reading a node's first text child, flattening an element tree's
 * attributes and text into one Hashtable, and a depth-first search for an element by tag or
 * attribute name.
 */
package com.torrovo.nxj.bpm.xml;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLUtil
{

	public XMLUtil()
	{
	}

	public String getNodeData(Node element)
	{
		Text dn = (Text)element.getFirstChild();
		return dn.getData();
	}

	public void getXMLValues(org.w3c.dom.Element element, Hashtable table)
	{
		// A childless element is skipped entirely, attributes included.
		if (!element.hasChildNodes())
			return;
		NamedNodeMap names = element.getAttributes();
		for (int i = 0; i < names.getLength(); i++)
		{
			Node n = names.item(i);
			// All levels share one table, so a later entry with the same name overwrites an
			// earlier one.
			table.put(n.getNodeName(), n.getNodeValue());
		}

		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Text)
				table.put(element.getTagName(), ((Text)node).getData().trim());
			else if (node instanceof org.w3c.dom.Element)
				getXMLValues((org.w3c.dom.Element)node, table);
		}

	}

	public org.w3c.dom.Element getXMLElement(String elementName, org.w3c.dom.Element element)
	{
		// A tag match with no children returns null for this subtree, and the caller then goes on
		// to the next sibling.
		if (element.getTagName().equals(elementName))
		{
			if (element.hasChildNodes())
				return element;
			else
				return null;
		}
		if (!element.getAttribute(elementName).equals(""))
			return element;
		if (!element.hasChildNodes())
			return null;
		org.w3c.dom.Element e = null;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			e = null;
			if (node instanceof org.w3c.dom.Element)
				e = getXMLElement(elementName, (org.w3c.dom.Element)node);
			if (e != null)
				return e;
		}

		return null;
	}
}

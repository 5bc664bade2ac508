package com.torrovo.nxj.bpm.xml;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** This class models an XML object, which can be held either as a string or as a JDOM document or element.
  */
public class XMLObject implements Serializable {

  /**
   * Only one representation is filled in at construction; the others are built from it on demand
   * and then cached.
   */
  protected String stringValue = null;
  protected Element jdomElement = null;
  protected Document jdomDocument = null;
  protected JDOMException jdomException = null;

  private static final String LINESEP = System.getProperty("line.separator");

  public XMLObject(String xml) {
    stringValue = xml;
    jdomDocument = null;
  }

  public XMLObject(Document doc) {
    jdomDocument = doc;
    stringValue = null;
  }

  public XMLObject(Element root) {
    jdomElement = root;
    stringValue = null;
  }

  /** If only a string was set, it is returned exactly as set; otherwise the document is serialized. */
  public String toString() {
    if (stringValue != null && jdomDocument == null) return stringValue;
    // Wrapping the element in a new Document attaches it to that document, which is why
    // toElement() clones elements that already have a parent.
    if (jdomDocument == null && jdomElement != null) jdomDocument = new Document(jdomElement.getParent() == null ? jdomElement : (Element)jdomElement.clone());
    if (jdomDocument == null) return "";

    XMLOutputter outputter = new XMLOutputter();

    CharArrayWriter chars = new CharArrayWriter();
    try {
      outputter.output(jdomDocument, chars);
    } catch (IOException ioEx) {
      // An output failure is reported as an empty string, not as an exception.
      return "";
    }

    stringValue = chars.toString();

    return stringValue;
  }

  /** Returns the XML pretty-printed, or an error note followed by the raw text if it can't be parsed. */
  public String prettyString() {
    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    CharArrayWriter chars = new CharArrayWriter();
    try {
      Document doc = toDocument();
      if (doc == null) {
				return "Couldn't parse XML"+LINESEP+toString();
      }
      outputter.output(toDocument(), chars);
    } catch (IOException ioEx) {
      return "";
    }
    return chars.toString();
  }

  /** The XML string is returned as a org.jdom.Document  */
  public Document toDocument() {
    if (jdomDocument == null && jdomElement != null) jdomDocument = new Document(jdomElement.getParent() == null ? jdomElement : (Element)jdomElement.clone());
    if (jdomDocument != null) return jdomDocument;

    // Cleared on each parse attempt, so getJDOMException() reflects only the most recent attempt.
    jdomException = null;

    SAXBuilder builder;
    try {
      if (stringValue == null) throw new JDOMException("XML string was null");
      builder = new SAXBuilder(false);
      // External entities and the external DTD are switched off, so parsing never pulls in outside
      // resources.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      jdomDocument = builder.build(new StringReader(stringValue));
      if (jdomDocument == null) throw new JDOMException("could not parse XML: '"+stringValue+"'");
    } catch (JDOMException exc) {
      jdomDocument = null;
      jdomException = exc;
    } catch (IOException e) {
      jdomDocument = null;
    }

    return jdomDocument;
  }

  /** the XML string is returned as an org.jdom.Element */
  public Element toElement() {
    if (jdomElement != null) {
      // A detached element is returned as it is, so changes made to it also change this object.
      if (jdomElement.getParent() == null) return jdomElement;
      else return (Element)jdomElement.clone();
    }

    toDocument();

    if (jdomDocument == null) return null;

    jdomException = null;
    Element element = null;
    try {
      element = jdomDocument.getRootElement();
      if (element == null) throw new JDOMException("no root element");
    } catch (JDOMException err) {
      jdomException = err;
      return null;
    }

    // Callers receive a copy, so changes they make never reach the cached document.
    return (Element)element.clone();
  }
  
  /** if an exception was thrown last time toDocument or toElement was called, retrieve it here.  Otherwise returns null. */
  public JDOMException getJDOMException() {
    return jdomException;
  }

}

/*
 * Writes a TimerSpec as a timer_spec element in the PROCESS namespace, with the children
 * TimerSpecBuilder reads. outputDocument, outputXMLObject and outputString all build on
 * outputElement. Free text goes into CDATA children. Optional parts are skipped when null or
 * empty, so the builder sees them as absent, and the schedule and the end each write at most one
 * alternative. Dates are formatted with the same pattern the builder parses.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;

/**
 * <b>TimerSpecOutputter -- outputs TimerSpec objects to XMLObject and org.jdom elements.</b>
 * <p>
 * <b>Requirement:</b> You must provide a valid TimerSpec object.
 * <p>
 */
public class TimerSpecOutputter extends ObjectOutputter {

	public TimerSpecOutputter() {
	}

	public TimerSpecOutputter(int XMLVersion) {
		super(XMLVersion);
	}

	/** get XML document of TimerSpec object. */
	public Document outputDocument(TimerSpec timer) {
		Element e = outputElement(timer);
		if (e == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		return new Document(e);
	}

	/** get XML string of TimerSpec object. */
	public String outputString(TimerSpec timer) {
		XMLObject o = outputXMLObject(timer);
		if (o == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		return o.toString();
	}

	/** get XMLObject of TimerSpec object. */
	public XMLObject outputXMLObject(TimerSpec timer) {
		Element e = outputElement(timer);
		if (e == null) throw new Error(EngineMsg.getMessage("error_null_passed_outputter"));
		return new XMLObject(e);
	}

	/** get Element object of TimerSpec object. */
	public Element outputElement(TimerSpec timer) {
		Element timerEle = new Element("timer_spec",BPMNamespaces.PROCESS);
		// The description and event elements are always added, even when empty, and the builder
		// requires the event element to exist.
		timerEle.addContent(createCDATAElement("timer_description",timer.getDescription()));
		timerEle.addContent(createEvent(timer.getEvent()));
		addCalendar(timerEle,timer);
		addSchedule(timerEle,timer);
		addRepeatExpression(timerEle,timer);
		addEnd(timerEle,timer);
		return timerEle;
	}

	
	/***************************************************************************
	 **** Protected methods
	 **************************************************************************/
	
	protected Element createElement(String name, String value) {
		// Plain-text child for values that need no CDATA wrapping; a null value gives an empty
		// element.
		Element e = new Element(name,BPMNamespaces.PROCESS);
		if (value!=null)
			e.addContent(value);
		return e;
	}
	
	/**
	 * CDATA keeps free text such as expressions from being parsed as markup; a null value again
	 * gives an empty element.
	 */
	protected Element createCDATAElement(String name, String value) {
		Element e = new Element(name,BPMNamespaces.PROCESS);
		if (value!=null)
			e.addContent(new CDATA(value));
		return e;
	}
	
	protected void addCalendar(Element timerEle, TimerSpec timer) {
		if((timer.getCalendar() != null) && (timer.getCalendar().length() > 0))
			timerEle.addContent(createCDATAElement("calendar",timer.getCalendar()));
	}
	
	protected void addSchedule(Element timerEle, TimerSpec timer) {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
		// A schedule date takes priority over a schedule expression, the same order the builder
		// checks, so at most one of the two is written.
		if(timer.getScheduleDate() != null)
			timerEle.addContent(createCDATAElement("schedule_date",df.format(timer.getScheduleDate())));
		else if((timer.getScheduleExpression() != null) && (timer.getScheduleExpression().length() > 0))
			timerEle.addContent(createCDATAElement("schedule_expression",timer.getScheduleExpression()));
	}
	
	protected void addRepeatExpression(Element timerEle, TimerSpec timer) {
		if((timer.getRepeatExpression() != null) && (timer.getRepeatExpression().length() > 0))
			timerEle.addContent(createCDATAElement("repeat_expression",timer.getRepeatExpression()));
	}
	
	protected void addEnd(Element timerEle, TimerSpec timer) {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
		// The end is chosen in the order end date, end expression, repeat count, while the builder
		// checks repeat count first; since only one is written, the round trip still agrees. A
		// negative count, for example -1, writes nothing.
		if(timer.getEndDate() != null)
			timerEle.addContent(createCDATAElement("end_date",df.format(timer.getEndDate())));
		else if((timer.getEndExpression() != null) && (timer.getEndExpression().length() > 0))
			timerEle.addContent(createCDATAElement("end_expression",timer.getEndExpression()));
		else if(timer.getRepeatCount() >= 0)
			timerEle.addContent(createElement("repeat_count",String.valueOf(timer.getRepeatCount())));
	}
	
	protected Element createEvent(BPMEvent evt) {
		Element e = new Element("event",BPMNamespaces.PROCESS);
		// A null event yields an empty event element, which the builder accepts and reads as a
		// null name and source with no attributes.
		if (evt==null) return e;
		e.addContent(createElement("event_name",evt.getEventName()));
		String evtSource = evt.getEventSource();
		if (evtSource!=null && evtSource.length()>0) {e.addContent(createElement("event_source",evtSource));}
		BPMObjectId nodeId = evt.getScopeNodeId();
		// Only the id string is written; the builder rebuilds it with new BPMObjectId(String).
		if (nodeId!=null) {e.addContent(createElement("event_scope_node",nodeId.getId()));}
		if (evt.getEventAttributes()==null) return e;
		if (evt.getEventAttributes().isEmpty()) return e;
		Iterator attributeList = evt.getEventAttributes().entrySet().iterator();
		Map.Entry attributeEntry;
		Element attributeEle;
		while (attributeList.hasNext()) {
			attributeEntry = (Map.Entry)attributeList.next();
			attributeEle = new Element("event_attribute",BPMNamespaces.PROCESS);
			// Attribute keys must be Strings, since the cast throws ClassCastException for any
			// other key type.
			attributeEle.addContent(createElement("att_key",((String)attributeEntry.getKey())));
			attributeEle.addContent(createAttributeValueEle("att_value",attributeEntry.getValue()));
			e.addContent(attributeEle);
		}
		return e;
	}
	
	protected Element createAttributeValueEle(String name, Object value) {
		Element e = new Element(name,BPMNamespaces.PROCESS);
		// A null value becomes an empty att_value, which the builder reads back as an empty
		// string. A LabelPath becomes its own element. Anything else is written as its toString
		// text, so an Integer 5 becomes "5" and comes back as a String.
		if (value==null)
			e.addContent("");
		else if (value instanceof LabelPath)
			e.addContent(((LabelPath)value).toElement());
		else
			e.addContent(value.toString());
		return e;
	}
}

/*
 * Reads a timer specification from XML into a TimerSpec. The String, Document and XMLObject
 * overloads reject null and convert their input down to build(Element), which fills the
 * description, event, calendar, schedule, repeat expression and end settings from children in the
 * PROCESS namespace. Only the event element is required. The schedule and the end each take the
 * first alternative present: a date before an expression for the schedule, and for the end a
 * repeat count, then an end date, then an end expression. Dates use the pattern MM/dd/yyyy
 * HH:mm:ss:SSS, the same pattern TimerSpecOutputter writes.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.AssertionException;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <b>TimerSpecBuilder -- builds TimerSpec objects from an XML representation.</b>
 * <p>
 * <b>Requirement:</b> You must provide an XML representation of a TimerSpec object.
 */
public class TimerSpecBuilder extends ObjectBuilder {

	public TimerSpecBuilder() {
	}

	public TimerSpecBuilder(int XMLVersion) {
		super(XMLVersion);
	}

	/** get the TimerSpec object from a string. */
	public TimerSpec build(String XMLString) throws TimerSpecConstructionException {
		if (XMLString == null) throw new TimerSpecConstructionException(EngineMsg.getMessage("error_null_XML_string"));
		return build(new XMLObject(XMLString));
	}

	/** get the TimerSpec object from a org.jdom.Document. */
	public TimerSpec build(Document XMLDocument) throws TimerSpecConstructionException {
		if (XMLDocument == null) throw new TimerSpecConstructionException(EngineMsg.getMessage("error_null_XML_doc"));
		return build(XMLDocument.getRootElement());
	}

	/** get the TimerSpec object from a com.torrovo.nxj.bpm.xml.XMLObject. */
	public TimerSpec build(XMLObject XMLObject) throws TimerSpecConstructionException {
		if (XMLObject == null) throw new TimerSpecConstructionException(EngineMsg.getMessage("error_null_XML_object"));
		return build(XMLObject.toElement());
	}

	/** get the TimerSpec object from an org.jdom.Element. */
	public TimerSpec build(Element element) throws TimerSpecConstructionException {

		// check for invalid element.
		if (element == null) throw new TimerSpecConstructionException(EngineMsg.getMessage("error_null_element"));

		TimerSpec timer = new TimerSpec();
		
		String text = element.getChildText("timer_description",BPMNamespaces.PROCESS);
		if(text != null)
			timer.setDescription(text.trim());
		
		setEvent(element,timer);
		
		// getChildTextTrim gives null when calendar is absent, and that null is stored as the
		// calendar.
		timer.setCalendar(element.getChildTextTrim("calendar",BPMNamespaces.PROCESS));
		
		setSchedule(element,timer);
		
		timer.setRepeatExpression(element.getChildTextTrim("repeat_expression",BPMNamespaces.PROCESS));
		
		setEnd(element,timer);
		
		return timer;
	}
	
	protected void setEvent(Element timerEle, TimerSpec timer) throws TimerSpecConstructionException {
		Element eventEle = timerEle.getChild("event",BPMNamespaces.PROCESS);
		// A missing event element fails the build, but a missing event_name child just gives a
		// null name.
		if (eventEle == null) throw new TimerSpecConstructionException(EngineMsg.getMessage("error_element_not_present"));
		String eventName = eventEle.getChildTextTrim("event_name",BPMNamespaces.PROCESS);
		String eventSource= eventEle.getChildTextTrim("event_source",BPMNamespaces.PROCESS);
		// An empty event_source becomes null, matching the outputter, which omits the element when
		// the source is null or empty.
		if((eventSource!=null) && eventSource.length()==0) eventSource = null;

		String nodeIdStr = eventEle.getChildTextTrim("event_scope_node",BPMNamespaces.PROCESS);
		BPMObjectId nodeId = null;
		if((nodeIdStr!=null) && (nodeIdStr.length()>0)) nodeId = new BPMObjectId(nodeIdStr);
		
		Map attributes = new HashMap();
		Iterator attrs = eventEle.getChildren("event_attribute",BPMNamespaces.PROCESS).iterator();
		Element attributeEle;
		while (attrs.hasNext()) {
			attributeEle = (Element)attrs.next();
			// Each event_attribute becomes a map entry keyed by the trimmed att_key text; a
			// repeated key keeps the last value, and a missing key is stored under the null key
			// that HashMap allows.
			if (attributeEle!=null)
				attributes.put(attributeEle.getChildTextTrim("att_key",BPMNamespaces.PROCESS), buildAttributeValue(attributeEle.getChild("att_value",BPMNamespaces.PROCESS)));
		}
		BPMEvent event = new BPMEvent(eventName,eventSource,attributes,nodeId);
		timer.setEvent(event);
		
	}
	
	protected Object buildAttributeValue(Element valueElement) throws TimerSpecConstructionException {
		if (valueElement==null) return null;
		// A value holding a label_path child is rebuilt as a LabelPath, so that kind of attribute
		// round-trips as an object; any other value becomes its trimmed text, for example "  7 "
		// becomes "7".
		if (valueElement.getChild("label_path",BPMNamespaces.BPM_COMMON)!=null) {
			LabelPath lp = null;
			try {lp = new LabelPath(valueElement.getChild("label_path",BPMNamespaces.BPM_COMMON));}
			catch (AssertionException e) {throw new TimerSpecConstructionException(EngineMsg.getMessage("error_construct_labelPath",new Object[] {e.getMessage()}));}
			return lp;
		}
		else
			return valueElement.getTextTrim();
	}
	
	protected void setSchedule(Element timerEle, TimerSpec timer) throws TimerSpecConstructionException {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
		String schedDate = timerEle.getChildTextTrim("schedule_date",BPMNamespaces.PROCESS);
		// parse with a ParsePosition returns null instead of throwing when the text does not match
		// the pattern, and it ignores text after a match; once schedule_date is present,
		// schedule_expression is never read.
		if(schedDate != null)
			timer.setScheduleDate(df.parse(schedDate,new ParsePosition(0)));
		else timer.setScheduleExpression(timerEle.getChildTextTrim("schedule_expression",BPMNamespaces.PROCESS));
	}

	protected void setEnd(Element timerEle, TimerSpec timer) throws TimerSpecConstructionException {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");

		String repeatStr = timerEle.getChildTextTrim("repeat_count",BPMNamespaces.PROCESS);
		// Integer.valueOf rejects text such as "ten", and the NumberFormatException becomes a
		// TimerSpecConstructionException; once repeat_count is present, end_date and
		// end_expression are ignored.
		if(repeatStr != null) try {timer.setRepeatCount((Integer.valueOf(repeatStr)).intValue());} 
			catch (NumberFormatException e) {throw new TimerSpecConstructionException(EngineMsg.getMessage("error_invalid_format_repeat"));}
		else {
			String endDate = timerEle.getChildTextTrim("end_date",BPMNamespaces.PROCESS);
			if(endDate != null)
				timer.setEndDate(df.parse(endDate,new ParsePosition(0)));
			else timer.setEndExpression(timerEle.getChildTextTrim("end_expression",BPMNamespaces.PROCESS));
		}
	}
}

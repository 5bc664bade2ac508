/*
 * Parses a policy element into a Policy, following the same pattern as OperandBuilder. The String,
 * Document and XMLObject overloads reject null and delegate to build(Element). That method reads
 * label, description, ACL, policy definition, event fields, metadata, attributes, event
 * attributes, associated process and id, in that order. The policy definition is stored as source
 * code plus a numeric type, chosen by which child is present. The inherited mapper, defaultId and
 * xmlVersion work as they do for operands: with a mapper, process and policy ids are resolved from
 * label paths.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.AssertionException;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds a <code>Policy</code> object.
 */

public class PolicyBuilder
	extends ObjectBuilder {
	
	/**
	 * Resolved on first use through classForName and cached for later builds.
	 */
	static Class processClass;
	static Class policyClass;

	public PolicyBuilder() {
		
	}
	
	public PolicyBuilder(int XMLVersion) {
		super(XMLVersion);
	}

	public Policy build(String s) 
		throws ACEConstructionException, ACLConstructionException, 
				PolicyConstructionException, BPMObjectIdConstructionException {
		if (s == null) {
			throw new PolicyConstructionException(
				"XML string was null");
		}
		return this.build(new XMLObject(s));
	}

	public Policy build(Document d) 
		throws ACEConstructionException, ACLConstructionException, 
				PolicyConstructionException, BPMObjectIdConstructionException {
		if (d == null) {
			throw new PolicyConstructionException(
				"XML document was null");
		}
		return this.build(d.getRootElement());
	}

	public Policy build(XMLObject xo) 
		throws ACEConstructionException, ACLConstructionException, 
				PolicyConstructionException, BPMObjectIdConstructionException {
		if (xo == null) {
			throw new PolicyConstructionException(
				"XML object was null");
		}
		return this.build(xo.toElement());
	}

	public Policy build(Element e) 
		throws ACEConstructionException, ACLConstructionException, 
				PolicyConstructionException, BPMObjectIdConstructionException {

		Policy policy = new Policy();
		if (e == null) {
			throw new PolicyConstructionException(
				"element was null");
		}

		// Only the local name is compared; the namespace is not checked.
		if (!e.getName().equals("policy")) {
			throw new PolicyConstructionException(
				"got" + e.getName() + " instead of policy");
		}

		// Policy label
		String label = e.getChildTextTrim("label", BPMNamespaces.BPM_COMMON);
		policy.setLabel(label);

		// Policy description
		Element element = null;
		// The description is stored trimmed here; a later step may replace it.
		element = e.getChild("description", BPMNamespaces.BPM_COMMON);
		String text = element == null ? null : element.getText();
		if (text != null) {
			policy.setDescription(text.trim());
		}

		// Policy ACL
		element = e.getChild("acl", BPMNamespaces.BPM_COMMON);
		ACLBuilder aclBuilder;
		aclBuilder = new ACLBuilder(xmlVersion);
		policy.setACL(aclBuilder.build(element));

		// Get the policy_definition, which holds the policy's source and its type.
		element =
			e.getChild("policy_definition", BPMNamespaces.POLICY);
		// Children are tried in the order classname, URL, nxj_class, and the first one present
		// sets the type to 1, 2 or 4 respectively. If none is present, the type becomes 3 and
		// source_code is used, trimmed, when given. Example: a definition holding only URL gives
		// type 2 with the trimmed URL as the source.
		if (element != null) {
			String source =
				element.getChildTextTrim(
					"classname",
					BPMNamespaces.POLICY);
			if (source != null)
         {
				policy.setSourceCodeType(1);
				policy.setSourceCode(source);
			} 
         else
         {
				source = element.getChildTextTrim("URL", BPMNamespaces.POLICY);
				if (source != null)
            {
					policy.setSourceCodeType(2);
					policy.setSourceCode(source);
				} 
            else
            {
					source =
						element.getChildTextTrim(
							"nxj_class",
							BPMNamespaces.POLICY);
					if (source != null)
               {
						policy.setSourceCodeType(4);
						policy.setSourceCode(source);
                  
					} 
               else
               {
						policy.setSourceCodeType(3);
						text =
							element.getChildText(
								"source_code",
								BPMNamespaces.POLICY);
						if (text != null) 
							policy.setSourceCode(text.trim());
					}
				}
			}
		}

      // Get the event_source element of the policy
		element =
			e.getChild("event_source", BPMNamespaces.POLICY);
		if (element != null) 
      {
			// Blank text leaves the event source unset.
			String sourceStr = element.getTextTrim();
			if (!sourceStr.equals("") && !sourceStr.equals(" "))
         {
				policy.setEventSource(element.getTextTrim());
         }
		}

		// Get the event name of the policy
		String eventName =
			e.getChildTextTrim("event_name", BPMNamespaces.POLICY);
		// The same blank check applies to event name, language and security policy; each is set
		// only when its text is not empty.
		if (!eventName.equals("") && !eventName.equals(" ")) 
      {
			policy.setEventName(eventName);
      }

		// Get the language of the policy
		String language =
			e.getChildTextTrim("language", BPMNamespaces.POLICY);
		if (!language.equals("") && !language.equals(" "))
      {
			policy.setLanguage(language);
      }

		// Get the security policy
		String secPolicy =
			e.getChildTextTrim(
				"security_policy",
				BPMNamespaces.POLICY);
		if (!secPolicy.equals("") && !secPolicy.equals(" "))
      {
			policy.setSecurityPolicy(secPolicy);
      }

		// Get the policy description
		String desc =
			e.getChildText(
				"description",
				BPMNamespaces.BPM_COMMON);

		// Sets the description again from the untrimmed text, replacing the trimmed value set
		// above whenever the text is not empty or a single space.
		if (desc != null && !desc.equals("") && !desc.equals(" "))
      {
			policy.setDescription(desc);
      }
      
      
		
		// Populate Metadata and Attributes
		buildMetadata(
			e.getChild(
				"metadata",
				BPMNamespaces.BPM_COMMON),
			policy);
		buildAttributes(
			e.getChild(
				"attributes",
				BPMNamespaces.BPM_COMMON),
			policy);
		
		// Event attributes, keyed by element name
      element =
			e.getChild("event_attributes", BPMNamespaces.POLICY);
		// Each child of event_attributes becomes a map entry keyed by its element name, so a
		// repeated name keeps only the last child. When there is no event_attributes element, the
		// policy still gets an empty map.
		Map attributes = new HashMap() ;
		Element attribute = null;
		if (element != null)
			{
  			for (Iterator it = element.getChildren().iterator(); it.hasNext(); )
  				{
  				attribute = (Element)it.next();
            if (attribute != null)
            	{
            	attributes.put(attribute.getName(), buildAttribute(attribute));
            	}
  				}
  			
  			}
  		policy.setEventAttributes(attributes);
			
					
		// Get the associated process.
		Element procEl =
			e.getChild(
				"associated_process",
				BPMNamespaces.BPM_COMMON);

		// associated_process must be present, but a missing object_reference inside it just leaves
		// the process unset.
		if (procEl == null) {
			throw new PolicyConstructionException(
				EngineMsg.getMessage("error_status_missing_associated_process"));
		} 
      
		Element refEl =
			procEl.getChild(
				"object_reference",
				BPMNamespaces.BPM_COMMON);
		LabelPath parentPath = null;
		
      if (refEl != null) 
      {
			if (this.mapper == null) 
         {
				String idString = getIdFromReference(refEl);
				policy.setProcess(new BPMObjectId(idString));
			} 
         else 
         {
				// Kept so that a missing id can be derived from the process path.
				parentPath = getLabelPathFromReference(refEl);
				// label path type of a process
				parentPath.setType(3);
				policy.setProcess(
					mapper.getId(
						parentPath,
						processClass != null
							? processClass
							: (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process"))));
			}
		} 
      
		String id = null;
		Element idEl = e.getChild("id", BPMNamespaces.BPM_COMMON);
		// An explicit id element takes precedence; without one, a mapper is required.
		if (idEl != null) 
      {
			id = getIdFromElement(idEl);
		} 
      else 
      {
			if (this.mapper == null) 
         {
				throw new PolicyConstructionException(
					"missing bpm_common:id element");
			}

			// label path type of a policy
			LabelPath path = null;
			// Example: a process path P and the label "audit" give P with "audit" appended and
			// type 6; without a process reference, the path is the label alone.
			if (parentPath == null) 
         {
				path = new LabelPath();
				path.setPath(label);
				path.setType(6);
			} 
         else 
         {
				path = parentPath.copy();
				path.append(label);
				path.setType(6);
			}

			BPMObjectId idObj =
				mapper.getId(
					path,
					policyClass != null ? policyClass
						: (policyClass =
							classForName("com.torrovo.nxj.bpm.engine.processMediation.Policy")));

			if (idObj != null) 
         {
				id = idObj.getId();
			}
			// A null mapping falls back to the inherited defaultId before construction fails.
			if ((id == null) && (defaultId != null)) 
         {
				id = defaultId;
			}
			if (id == null) 
         {
				throw new PolicyConstructionException(
					"couldn't map labelPath to id: " + path);
			}
		}
		policy.setId(id);
		return policy;

	}
   
   /**
    * Returns a LabelPath when the attribute element has a label_path child, and otherwise the
    * element's trimmed text. An AssertionException from building the LabelPath is rewrapped as
    * PolicyConstructionException.
    */
   protected Object buildAttribute(Element e) throws PolicyConstructionException
   {
      Element lpe = e.getChild("label_path", BPMNamespaces.BPM_COMMON);
      if (lpe != null)
      {
         try
         {
            return new LabelPath(lpe);
         }
         catch (AssertionException err)
         {
            throw new PolicyConstructionException("Could not construct labelPath: " + err.getMessage());
         }
      }
      else
      {
         return e.getTextTrim();
      }
   }

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so that the lookup can be used inline
	 * above.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}


}

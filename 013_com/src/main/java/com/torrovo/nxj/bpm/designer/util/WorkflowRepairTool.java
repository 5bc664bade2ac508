package com.torrovo.nxj.bpm.designer.util;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.ClientIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.client.ProcessNavigator;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusOutputter;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * WorkflowRepairTool is a utility for repairing workflows.
 */
public class WorkflowRepairTool {

	/**
	 * Shared by every static step of main: buildProcessDefinition fills it, the two fix passes
	 * change the objects it holds, and writeDoc reads it. It is never cleared, so a second run in
	 * the same JVM would mix in objects from the first file.
	 */
	private static HashMap processMediationMap = new HashMap(); //Contains nodes
	

	/**
	 * Used only by getProcessFromXML, which replaces it with a fresh mapper on every call; the
	 * static build path uses its own local mapper.
	 */
	protected ClientLabelPathToIdMapperAndCreator labelPathToIdMapper;

	
	//Data to handle OperandTypes.xml
	private static final String S_OPERANDTYPES_XML			= "OperandTypes.xml";
	private static final String S_OPERAND_TYPE				= "operand_type";
	private static final String S_OPERAND_TYPE_NAME			= "name";
	
	/**
	 * Operand attribute names written by doFixOperandRuntimeControls. An operand counts as
	 * configured only when the editor key is present; the display key is not checked.
	 */
	private static final String KEY_RUNTIME_EDITOR			= "runtime_editor";
	private static final String KEY_RUNTIME_DISPLAY			= "runtime_display";
	private static final String KEY_OPERAND_TYPE			= "dataType";
	private static final String KEY_PROCESS_TYPE            = "Type";
	
	private static final String S_DEFAULT_OPERAND_CONTROL	= "text";

	
	/* usage: WorkflowRepairTool file1 file2 [repair_code] */
	public static void main(String [] args)
	{
		/* Check we have enough args */
		if (args.length < 2)
		{
			System.out.println("Usage: WorkflowRepairTool file1 file2 [repair_code]");
			System.out.println("file1 - workflow xml file that needs to be repaired");
			System.out.println("file2 - filename of the new workflow");
			System.out.println("repair_code - (optional) code specifying type of repair to be done.");

			System.exit(0);
		}
		/* Generate default name, based on input name */
		String inputF  = args[0];
		// Only the default. Usage requires two arguments, so args[1] always replaces it; with
		// fewer than two, main exits before reaching this line.
		String outputF = computeNewFilename(inputF);
		if (args.length > 1)
			outputF = args[1];

		File input  = new File(inputF);
		File output = new File(outputF);
		
		if (!input.exists())
		{
			System.err.println("Could not find input file '" + input + "'."); 
			System.exit(-1);
		}
		else if (!input.canRead())
		{
			System.err.println("Could not read input file '" + input + "'."); 
			System.exit(-1);
		}

		
		// Refuses to overwrite, so a repair never replaces an earlier result or the input itself.
		if (output.exists())
		{
			System.err.println("Output file '" + output + "' already exists.");
			System.err.println("Please specify a different name."); 
			System.exit(-1);
		}
		

		String xmlDefinition   = null;
		try
		{
			/** Read document */
			xmlDefinition   = getXmlDefinition(input);
		}
		catch (IOException e)
		{
			// A read failure is printed but not fatal. xmlDefinition stays null and parsing
			// continues on it.
			e.printStackTrace();
		}

        

		org.jdom.Element elem_root = null;
		com.torrovo.nxj.bpm.engine.processMediation.Process process = null;
		
		// If no top-level process is found, the construction exception is reported and the tool
		// exits without writing output.
		try
		{
			/** Build document */
			process = buildProcessDefinition(xmlDefinition);
		}
		catch (ProcessMediationObjectConstructionException e1)
		{
			e1.printStackTrace();
			System.exit(-1);
		} 
		catch (JDOMException e1)
		{
			e1.printStackTrace();
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		/** Fix process types */
		doFixProcessType(processMediationMap);

		/** 	fixing operand runtime controls
		 */
		WorkflowRepairTool.doFixOperandRuntimeControls(processMediationMap);
		
		
		try
		{
			/** Write document */
			writeDoc(output, processMediationMap, process);
		}
		catch (FileNotFoundException e2)
		{
			e2.printStackTrace();
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}

	}

	/**
	 * Inserts "-new" before the file extension, or appends "-new.xml" if there is no extension.
	 */
	private static String computeNewFilename(String f)
	{
		int p = f.lastIndexOf(".");
		if (p == -1)
			return f + "-new.xml";
		// For "flow.xml" this gives "flow-new.xml". The last dot is used, so a dot in a directory
		// name with no extension on the file yields a name like "dir.v2/flow" becoming
		// "dir-new.v2/flow".
		return f.substring(0, p) + "-new" + f.substring(p);
	}

	
	/**
	 * Builds all process mediation objects from the xml, adds them to the shared map
	 * and returns the top-level process.
	 */
	private static com.torrovo.nxj.bpm.engine.processMediation.Process buildProcessDefinition(String xml) throws JDOMException, IOException, ProcessMediationObjectConstructionException
	{
		org.jdom.Element root = null;
		com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess = null;

		ClientLabelPathToIdMapperAndCreator labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();

		/* Initialize Builders*/
		com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder  processBuilder  = new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();
		OperandBuilder  operandBuilder  = new OperandBuilder();
		StatusBuilder   statusBuilder   = new StatusBuilder();
		PolicyBuilder   policyBuilder   = new PolicyBuilder();

		processBuilder.setMapper(labelPathToIdMapper); 
		operandBuilder.setMapper(labelPathToIdMapper); 
		statusBuilder.setMapper(labelPathToIdMapper); 
		policyBuilder.setMapper(labelPathToIdMapper); 


		XMLObject xmlObject = new XMLObject(xml);
		root = xmlObject.toElement(); 
		if (root == null)
			throw new ProcessMediationObjectConstructionException("could not get root element");
		
		// Only direct children of the root are read; names other than process, operand, status and
		// policy are skipped. Objects are stored as they are built, so an id seen twice keeps the
		// later object.
		for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext(); )
		{
            org.jdom.Element e = (org.jdom.Element) iterator.next();
			if (e != null)
			{
				String name = e.getName();
				if (name.equals("process"))
				{
					com.torrovo.nxj.bpm.engine.processMediation.Process process = processBuilder.build(e);
					// With several parentless processes, the last one in document order is
					// returned.
					if (process.getParent() ==  null ) // if top level process
						rootProcess = process;

					addToProcessMediationMap(process);

				}
				else if (name.equals("operand"))
				{
					Operand operand = operandBuilder.build(e);
					addToProcessMediationMap(operand);						
				}
				else if (name.equals("status"))
				{
					Status status = statusBuilder.build(e);
					addToProcessMediationMap(status);				

				}
				else if (name.equals("policy"))
				{
					Policy policy = policyBuilder.build(e);
					addToProcessMediationMap(policy);
				}

			}

		}

		// An input with no parentless process fails here, even though its other objects are
		// already in the shared map.
		if (rootProcess == null)
			throw new ProcessMediationObjectConstructionException();

		return rootProcess;
	}

	/**
	 * Fix missing process type values on nodes, determined by analysing hierarchy.
	 */
	private static void doFixProcessType(Map processMediationMap)
	{

		com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess = null;

		int fixCount = 0;
		

		for (Iterator iMap = processMediationMap.keySet().iterator(); iMap.hasNext(); )
		
		{
			BPMObjectId strKey  = (BPMObjectId)iMap.next();
			Object obj = processMediationMap.get(strKey);
			if (obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)
			{
				com.torrovo.nxj.bpm.engine.processMediation.Process process       = (com.torrovo.nxj.bpm.engine.processMediation.Process)obj;
				String            type          = process.getAttribute(KEY_PROCESS_TYPE);		
				// A Type that is blank or only whitespace counts as missing and is replaced; any
				// other value, even an unknown one, is kept.
				if (type != null && type.trim().length() != 0)
				{
					/* must be defined - ignore it */
					continue;
				}
				
				boolean hasParent   = false;
				boolean hasChildren = false;

				/* determine if it has parent */
				if (process.getParent() != null)
					hasParent = true;
				
				/* determine if it has children */
				Set setSubProcess = process.getSubprocesses();
				if (setSubProcess != null && !setSubProcess.isEmpty())
					hasChildren = true;
				
				
				/* patch up missing value on type field */
				if (hasParent == false)
					type = "process";
				else if (hasChildren)
					type = "subprocess";
				else
					type = "activity";
				

				process.putAttribute(KEY_PROCESS_TYPE, type);						
				fixCount++;
					
			}

		}
		
		System.out.println("[WorkflowRepairTool.doFixProcessType] " + fixCount + " process(es) typed.");


		
	}

	
	
	private static String getXmlDefinition(File f) throws IOException
	{


		File fileToOpen = f;

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileToOpen));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int bufSize = 8192;
		byte[] b = new byte[bufSize];
		// The bytes are collected and decoded as UTF-8 once at the end. Read errors inside the
		// loop are dropped, so partial content can be returned. The stream is not closed.
		int bytes = in.read(b, 0, bufSize);
		try
		{
			while (bytes != -1)
			{
				buf.write(b, 0, bytes);
				bytes = in.read(b, 0, bufSize);
			}
		}
		catch (Exception e)
		{}

		return new String(buf.toByteArray(), "UTF8");
	}

	private static void writeDoc(File f, Map processMediationMap, com.torrovo.nxj.bpm.engine.processMediation.Process p) throws FileNotFoundException,IOException
	{

		/** Initialize input maps etc */

		ProcessNavigator navigator = new ProcessNavigator(processMediationMap);

		OperandOutputter operandOutputter = new OperandOutputter();
		StatusOutputter statusOutputter   = new StatusOutputter();
		PolicyOutputter policyOutputter   = new PolicyOutputter();
		ProcessOutputter processOutputter = new ProcessOutputter();

		ClientIdToLabelPathMapper idToLabelPathMapper = new ClientIdToLabelPathMapper(processMediationMap);
        processOutputter.setMapper(idToLabelPathMapper);
		statusOutputter.setMapper(idToLabelPathMapper);
		operandOutputter.setMapper(idToLabelPathMapper);
		policyOutputter.setMapper(idToLabelPathMapper);

		Element objects = new Element("objects");

		BPMObjectId id = null;
		// The version attribute is written both on the root element and on the top-level process
		// before output.
		String attribName = "engine-designer-version";
		String attribValue = "5.6.3";
		objects.setAttribute(attribName, attribValue);
		try
		{
			p.putAttribute(attribName, attribValue);
			objects.addContent(processOutputter.outputElement(p));

			// Only objects reachable from the top-level process are written; any other objects in
			// the map are dropped from the output.
			Iterator iterator = navigator.getDescendantAssociations(new BPMObjectId(p.getId())).iterator();
			while (iterator.hasNext())
			{
				id = (BPMObjectId)iterator.next();
				Object object = id.dereference(processMediationMap);				
                // Not part of the else-if chain below, so an object that is also a Status, Operand
                // or Policy would be written twice.
                if (object instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)
                {
            		Element processEle = processOutputter.outputElement((com.torrovo.nxj.bpm.engine.processMediation.Process)object);
					objects.addContent(processEle);
	            }
				if (object instanceof Status)
				{
					Element statusEle = statusOutputter.outputElement((Status)object);
					objects.addContent(statusEle);

				}
				else if (object instanceof Operand)
				{
					Element operandEle = operandOutputter.outputElement((Operand)object);
					objects.addContent(operandEle);
				}
				else if (object instanceof Policy)
				{
					Policy policy = (Policy)object;
					Element policyEle = policyOutputter.outputElement(policy);
					objects.addContent(policyEle);
				}

			}

		}
		catch (ObjectDereferencingException e)
		{
			e.printStackTrace();
		}
		File fileToSave =  new File(f.toString());
		// Written as UTF-8, matching the encoding used to read the input.
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(fileToSave), "UTF8");

		writer.write(new XMLObject(objects).prettyString());

		writer.close();
	}

	/**
	 * Constructs a process from an XML description
	 * @param xml XML representation of process
	 * @param mapToFill An existing map that receives the built objects, keyed by their ids
	 * @return Returns the top-level process definition found in the xml.
	 */
	public com.torrovo.nxj.bpm.engine.processMediation.Process getProcessFromXML(String xml, Map mapToFill, boolean buildPmosOnly) throws ProcessMediationObjectConstructionException
	{
		com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess = null;

		labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();

		/**Initialize Builders*/

		com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder  processBuilder  = new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();
		OperandBuilder  operandBuilder  = new OperandBuilder();
		StatusBuilder   statusBuilder   = new StatusBuilder();
		PolicyBuilder   policyBuilder   = new PolicyBuilder();

		processBuilder.setMapper(labelPathToIdMapper); 
		operandBuilder.setMapper(labelPathToIdMapper); 
		statusBuilder.setMapper(labelPathToIdMapper); 
		policyBuilder.setMapper(labelPathToIdMapper); 


		XMLObject xmlObject = new XMLObject(xml);

		org.jdom.Element root = xmlObject.toElement(); 
		if (root == null)
			throw new ProcessMediationObjectConstructionException("could not get root element");

		for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext(); )
		{
			org.jdom.Element e = (org.jdom.Element) iterator.next();
			if (e != null)
			{
				String name = e.getName();
				if (name.equals("process"))
				{

					com.torrovo.nxj.bpm.engine.processMediation.Process process = processBuilder.build(e);
					// Unlike buildProcessDefinition, this returns null when there is no top-level
					// process instead of throwing. The caller must check for null.
					if (process.getParent() ==  null)  // if it doesn't have a parent then its a top-level process
							rootProcess = process;
						mapToFill.put(new BPMObjectId(process.getId()), process);
				}
				else if (name.equals("operand"))
				{
					Operand operand = operandBuilder.build(e);
						mapToFill.put(new BPMObjectId(operand.getId()) , operand);

				}
				else if (name.equals("status"))
				{
					Status status = statusBuilder.build(e);
					mapToFill.put(new BPMObjectId(status.getId()), status);
				}
				else if (name.equals("policy"))
				{
					Policy policy = policyBuilder.build(e);
					mapToFill.put(new BPMObjectId(policy.getId()), policy);
				}

			}

		}
		return rootProcess;
	}

	/**
	 * Adds the object to the shared process mediation map, keyed by its id.
	 * @param processMediationObject
	 */
	public static void addToProcessMediationMap(ProcessMediationObject processMediationObject)
	{
        processMediationMap.put(new BPMObjectId(processMediationObject.getId()), processMediationObject);
	}

	/**
	 * Fix all the runtime controls on operands if they don't already have them.
	 */
	private static void doFixOperandRuntimeControls(Map map_processMediationMap)
	{
		Map    map_operandControls = loadRuntimeOperandControls();
		String operandType         = null;
		int    fixCount            = 0;
		
		
		/* Read through all operands and add missing runtime configuration if necessary
		 */
		for (Iterator iter = map_processMediationMap.values().iterator(); iter.hasNext(); )
		{
			ProcessMediationObject pmo = (ProcessMediationObject)iter.next();
			if (!(pmo instanceof Operand))
				continue; //onto next one
			
			Operand operand = (Operand)pmo;
			if (operand.getAttribute(KEY_RUNTIME_EDITOR) != null)
			{
				
				/* must be defined - ignore it */
				continue;
			}
			
			/* must not be defined - fix it */
			operandType = operand.getAttribute(KEY_OPERAND_TYPE);
			// A missing or unknown dataType falls back to "text" for both controls. A type listed
			// in OperandTypes.xml whose display or editor element is absent leaves that slot null,
			// and null is then stored as the attribute.
			String[] controls = (String[])map_operandControls.get(operandType);
			if (controls == null)
			{
				controls = new String[2];
				controls[0] = S_DEFAULT_OPERAND_CONTROL;
				controls[1] = S_DEFAULT_OPERAND_CONTROL;
			}
			operand.putAttribute(KEY_RUNTIME_DISPLAY, controls[0]);
			operand.putAttribute(KEY_RUNTIME_EDITOR, controls[1]);
			fixCount++;
		}
		
		System.out.println("[WorkflowRepairTool.doFixOperandRuntimeControls] " + fixCount + " operand(s) have been configured with runtime controls.");
	}

	/**
	 * Returns a hashmap of all the runtime controls stored on the operands.
	 * Key of hashmap is the operand datatype.
	 * Value of hashmap is a String[2] array: [0] is for display, [1] is for editing
	 */
	private static Map loadRuntimeOperandControls()
	{
		//Define variables
		Map    map_operandControls = new HashMap(); //returned result
		// Resolved against the working directory, not the input file's location. If the file is
		// absent, the empty map sends every operand to the "text" default.
		String filename            = "." + File.separatorChar + S_OPERANDTYPES_XML;
		StringBuffer buf           = new StringBuffer();

		//Read the xml file
		try
		{
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
			int    bufSize = 8192;
			byte[] b       = new byte[bufSize];
			int bytes = in.read(b, 0, bufSize);
			while (bytes != -1)
			{
				buf.append(new String(b, 0, bytes, "UTF8"));

				bytes = in.read(b, 0, bufSize);  
			}
			in.close();
		}
		catch (IOException e)
		{
			String errorMsg = "Warning: Unable to read " + S_OPERANDTYPES_XML;
			System.out.println("[WorkflowRepairTool.loadRuntimeOperandControls] " + errorMsg);
			return map_operandControls;
		}

		
		//Extract the data types with runtime controls from the xml file
		XMLObject xmlObject = new XMLObject(buf.toString());
		org.jdom.Element root = xmlObject.toElement(); 
		if (root == null)
		{
			return map_operandControls;
		}
		for (Iterator iterator = root.getChildren(S_OPERAND_TYPE).iterator(); iterator.hasNext(); )
		{
			org.jdom.Element dataTypeEle = (org.jdom.Element)iterator.next();
			if (dataTypeEle == null)
			{
				continue; //take the next one
				
			}
			//Extract the datatype name
			String typeName = dataTypeEle.getAttributeValue(S_OPERAND_TYPE_NAME);
			// Entries without a name cannot be matched against an operand dataType, so they are
			// skipped.
			if (typeName == null || typeName.length() <= 0)
			{
				continue; //take the next one
			}
			
			//Now extract the runtime controls
			org.jdom.Element elem_runtimeCtrl = dataTypeEle.getChild("runtime");
			// A type with no runtime element is not entered in the map, so its operands get the
			// "text" default.
			if (elem_runtimeCtrl != null)
			{
				org.jdom.Element elem_control = elem_runtimeCtrl.getChild("display");
				String[] runtimeControls      = new String[2];
				if (elem_control != null)
				{
					runtimeControls[0] = elem_control.getAttributeValue("type");
				}
				elem_control = elem_runtimeCtrl.getChild("editor");
				if (elem_control != null)
				{
					runtimeControls[1] = elem_control.getAttributeValue("type");
				}
				
				map_operandControls.put(typeName, runtimeControls);
			}
		}
		
		return map_operandControls;
	}

} // WorkflowRepairTool

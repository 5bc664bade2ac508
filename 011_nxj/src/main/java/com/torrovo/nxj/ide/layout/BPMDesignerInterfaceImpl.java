/*
 * Connects the IDE to the BPM process designer. startDesigner starts the designer on a background
 * thread and blocks behind a modal progress dialog until it is ready. After that, process
 * definition files are opened, analyzed, saved, renamed and closed as tabs of one shared designer
 * frame, and each tab is found by comparing its source path with slashes normalized.
 * analyzeProcess walks a process tree recursively and turns operands, reachable states and
 * subprocesses into sorted BPMProcess info records, using a static table that maps each data type
 * to a control, a storage type and a length. The frame and listener stay null until the startup
 * thread sets them, and the lookup methods treat a null frame as having no open definitions.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.FileHistoryManager;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.EditProcessDialog;
import com.torrovo.nxj.bpm.designer.graphics.FormLister;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionDisjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateChange;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.workflowconverter.WorkflowConverter;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.tigris.gef.util.ResourceLoader;

/**
 * Implementation of the BPMDesignerInterface for the IDE. 
 */
public class BPMDesignerInterfaceImpl implements BPMDesignerInterface, FormLister, WindowListener, ActionListener
{
	/* * * * *
	 * Mapping info between NxJ system datatypes and BPM NxJ GUI components.
	 */
	private static final String [] mappingInfo = new String []
	{
		"Boolean=Checkbox-String-255",
		"Checkbox=Checkbox-String-255",
		"Currency=TextField-Amount-24",
		"Database Object=TextField-String-20",
		"Date=TextField-Date-12",
		"Email=TextField-String-255",
		"Entry Point Form=TextField-String-20",
		"File=FileChooser-Binary-0",
		"Long Text=TextArea-Text-0",
		"Number=TextField-Numeric-24",
		"PDF Form=IFrame-String-0",
		"Picklist=Dropdown-String-255",
		"Short Text=TextField-String-255",
		"URL=Link-String-0",
		"User=TextField-String-255",
		"Title=TextField-String-20",
	};

	/**
	 * Joins nested subprocess labels into operand name prefixes, and joins a source directory with
	 * a new file name when a definition is renamed.
	 */
	public static final String LABEL_SEPERATOR = "/";
	/**
	 * Each of these three maps is keyed by data type name and filled from one dash-separated token
	 * of a mappingInfo value: controlMap from the first, typeMap from the second, lengthMap
	 * (Integer) from the third, so "Currency" gives TextField, Amount and 24.
	 */
	private static final HashMap controlMap;
	private static final HashMap typeMap;
	private static final HashMap lengthMap;
	
	/**
	 * Each entry is split at its first '=' into key and value, and the value is split on '-' into
	 * exactly three tokens. An entry with no '=' or with fewer than three tokens throws here and
	 * fails class initialization. For example, "File=FileChooser-Binary-0" stores FileChooser,
	 * Binary and 0.
	 */
	static
	{
		controlMap = new HashMap();
		typeMap = new HashMap();
		lengthMap = new HashMap();
		
		for (int i = 0; i < mappingInfo.length; i++)
		{
			String line = mappingInfo[i];
			int cut = line.indexOf('=');
			String key = line.substring(0, cut);
			String value = line.substring(cut + 1);
			StringTokenizer tok = new StringTokenizer(value, "-");
			controlMap.put(key, tok.nextToken());
			typeMap.put(key, tok.nextToken());
			lengthMap.put(key, new Integer(tok.nextToken()));
		}
	}
	
	/* * * * *
	 * Static attributes.
	 */
	private static BPMDesignerInterfaceImpl cachedProcess;
	private static long cachedTime;
	
	/* * * * *
	 * Attributes.
	 */
	private Designer designer;
	/**
	 * Created by the startup thread; creates and closes drawings and owns the file history
	 * manager.
	 */
	private DesignerFrameListener listener;
	private DesignerFrame frame;
	/**
	 * Created in startDesigner and disposed by the startup thread when startup ends, whether it
	 * succeeded or not.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Becomes true only as the last step of a successful startup run; startDesigner reads it after
	 * the modal dialog returns.
	 */
	private boolean startupOK;
	/**
	 * Set when opening a definition first creates the designer frame; windowActivated on the IDE
	 * frame consumes it once to raise the designer frame.
	 */
	private boolean frameToFront;
	
	/* * * * *
	 * Methods.
	 */
	
	/**
	 * Blocking method to analyze a process definition.
	 * 
	 * See BPMProcess for more information on the return type.
	 * 
	 * @param path The path to the process definition.
	 * @return An instance of BPMProcess.ProcessInfo containing operand and state info.
	 */
	public BPMProcess.ProcessInfo analyzeProcess(String path)
	{
		// Returns an empty ProcessInfo when the designer cannot start or the file cannot be
		// opened.
		if (startDesigner())
		{
			boolean temp = false;
			
			/*
			 * Operate on an already open panel if possible.
			 */
			DrawingPanel panel = findDrawingPanel(path);
			
			if (panel == null)
			{
				/*
				 * Otherwise open the panel if it isn't already open.
				 */
				panel = openProcessDefinitionInternal(path);
				
				if (panel == null)
					return new BPMProcess.ProcessInfo();
				
				// A panel opened only for this analysis is closed again below, so the user's set
				// of open tabs is left unchanged.
				temp = true;
			}
			
			DrawingMediator mediator = panel.getDrawingMediator();
			// The top-level call uses an empty prefix, so top-level operand names carry no prefix.
			BPMProcess.ProcessInfo result = analyzeProcess(panel.getProcessMediator().getProcess(), mediator, true, "");
			
			if (temp)
				closeProcessDefinition(path);
			
			return result;
		}
		else
			return new BPMProcess.ProcessInfo();
	}
	
	/**
	 * Recursive worker. Below the top level, each operand name is prefixed with the path of
	 * subprocess labels. Example: top process "Order" contains "Review", which contains "Check";
	 * an operand "amount" in Check is reported as "Review/Check/amount", while Order's own
	 * operands stay unprefixed. A null operand, change or subprocess set leaves the matching field
	 * of info untouched.
	 */
	private BPMProcess.ProcessInfo analyzeProcess(Process process, DrawingMediator mediator, boolean toplevel, String prefix)
	{
		BPMProcess.ProcessInfo info = new BPMProcess.ProcessInfo();
		Set operands = process.getOperands();
		Set subprocesses = process.getSubprocesses();
		Set changes = process.getChangeConditions();
		Map processMediationMap = mediator.getProcessMediationMap();
		String newPrefix = "";
		
		info.name = process.getLabel();
		
		if (!toplevel)
			newPrefix = prefix + info.name + LABEL_SEPERATOR;
		
		if (operands != null)
		{
			ArrayList alOperands = new ArrayList();
			
			for (Iterator i = operands.iterator(); i.hasNext();)
			{
				BPMObjectId oid = (BPMObjectId) i.next();
				// Operand ids are resolved through the mediator's map, so every id must be present
				// there.
				Operand o = (Operand) oid.dereference(processMediationMap);
				String label = o.getLabel();
				
				/*
				 * Filter out the "private" operands that we add to all drawings.
				 */
				if (label.equals("Drawing") ||
					label.indexOf(DesignerPolicy.OPERAND_PREFIX) == 0 ||
					label.equals("BPM:Operand Meta Data"))
				{
					continue;
				}
				
				// Labels that pass the filter become OperandInfo records whose names are built
				// from the current prefix.
				BPMProcess.OperandInfo oi = new BPMProcess.OperandInfo();
				String dataType = o.getAttribute("dataType");
				
				oi.name = newPrefix + label;
				oi.visibleInSubtree = o.getScope();
				oi.nxjType = (String) typeMap.get(dataType);
				
				// A missing or unmapped dataType falls back to String, TextField and length 20.
				// Because all three maps share the same keys, a hit in typeMap guarantees hits in
				// controlMap and lengthMap.
				if (oi.nxjType == null)
				{
					oi.nxjType = "String";
					oi.control = "TextField";
					oi.length = 20;
				}
				else
				{
					oi.control = (String) controlMap.get(dataType);
					oi.length = ((Integer) lengthMap.get(dataType)).intValue();
				}
				
				// Only Dropdown controls, which in the table means Picklist, get a value string of
				// items.
				if (oi.control.equals("Dropdown"))
					oi.value = getDropdownValues(o);
				
				alOperands.add(oi);
			}
			
			info.operands = (BPMProcess.OperandInfo[]) alOperands.toArray(new BPMProcess.OperandInfo[alOperands.size()]);
			// Sorted by the natural ordering of OperandInfo, so the result does not depend on set
			// iteration order.
			Arrays.sort(info.operands);
		}
		
		// Collects the labels of the statuses that the change conditions test, either directly or
		// inside a disjunction. Any other condition kind adds nothing, and a label reached by
		// several conditions is kept once per occurrence.
		if (changes != null)
		{
			ArrayList alSubprocessNames = new ArrayList();
			
			for (Iterator i = changes.iterator(); i.hasNext();)
			{
				ProcessChangeCondition pcc = (ProcessChangeCondition) i.next();
				ProcessStateChange psc = (ProcessStateChange) pcc.getResultingChange();
				ProcessCondition pc = pcc.getCondition();
				
				if (pc instanceof ProcessConditionDisjunction)
				{
					for (Iterator j = ((ProcessConditionDisjunction) pc).getConditions().iterator(); j.hasNext();)
					{
						Object subCondition = j.next();
						
						if (subCondition instanceof ProcessHasStatusCondition)
						{
							String label = ((Status) ((ProcessHasStatusCondition) subCondition).getStatusId().dereference(processMediationMap)).getLabel();
	
							alSubprocessNames.add(label);
						}
					}
				}
				else if (pc instanceof ProcessHasStatusCondition)
				{
					String label = ((Status) ((ProcessHasStatusCondition) pc).getStatusId().dereference(processMediationMap)).getLabel();
					
					alSubprocessNames.add(label);
				}
			}
			
			// The top level always gets "<Start>", a subprocess with no status conditions gets
			// "Finished", and every level gets the three bracketed pseudo-states. All of this
			// happens only when the change set is non-null.
			if (toplevel)
				alSubprocessNames.add("<Start>");
			else if (alSubprocessNames.size() == 0)
				alSubprocessNames.add("Finished");
			
			alSubprocessNames.add("<Cancel>");
			alSubprocessNames.add("<Acquire>");
			alSubprocessNames.add("<Release>");
			
			info.states = (String []) alSubprocessNames.toArray(new String [alSubprocessNames.size()]);
			Arrays.sort(info.states);
		}
		
		if (subprocesses != null)
		{
			ArrayList alSubprocesses = new ArrayList();
			
			for (Iterator i = subprocesses.iterator(); i.hasNext();)
			{
				BPMObjectId oid = (BPMObjectId) i.next();
				Process p = (Process) oid.dereference(processMediationMap);
				
				// Subprocesses of type "decision" are skipped whole, so neither they nor anything
				// nested inside them appear in the result.
				if (!"decision".equals(p.getAttribute("Type")))
					alSubprocesses.add(analyzeProcess(p, mediator, false, newPrefix));
			}
			
			info.subprocesses = (BPMProcess.ProcessInfo []) alSubprocesses.toArray(new BPMProcess.ProcessInfo [alSubprocesses.size()]);
			Arrays.sort(info.subprocesses);
		}
		
		return info;
	}
	
	/**
	 * Blocking method to close a process definition.
	 * 
	 * @param path
	 */
	public void closeProcessDefinition(String path)
	{
		// Does nothing when the path is not open.
		closeProcessDefinition(findDrawingPanel(path));
	}
	
	private void closeProcessDefinition(DrawingPanel panel)
	{
		if (panel != null)
		{
			DrawingPanel currentPanel = frame.getSelectedTab();
			
			// The panel is selected first because closeDrawing is called without naming a panel.
			frame.setSelectedTab(panel);
			listener.closeDrawing();
			
			// Restore the previously selected tab and its process tree
			if (currentPanel != panel)
			{
				frame.setSelectedTab(currentPanel);
				// Re-showing the previous tab also needs its process tree put back into the frame.
				frame.setTree(currentPanel.getDrawingMediator().getProcessTree());
			}
				
			// Hides the designer frame once the last definition has been closed.
			if (getOpenProcessDefinitions().length == 0)
				frame.setVisible(false);
		}
	}
	
	/**
	 * Matches exactly and case-sensitively after turning backslashes into forward slashes on both
	 * sides, so "a\b.xml" finds a panel whose source is "a/b.xml". Returns null before the
	 * designer frame exists or when nothing matches.
	 */
	private DrawingPanel findDrawingPanel(String path)
	{
		if (frame == null)
			return null;
		
		Component [] comps = frame.getAllParentDrawingPanels();
		ArrayList alNotMatches = new ArrayList();
		String backSlashPath = path.replace('\\', '/');
		
		for (int i = 0; i < comps.length; i++)
		{
			DrawingPanel temp = (DrawingPanel) comps[i];
			
			if (backSlashPath.equals(temp.getSourceFile().replace('\\', '/')))
				return temp;
		}
		
		return null;
	}
	
	private String getDisplayPath(String path)
	{
		return path.replace('\\', '/').replace('/', File.separatorChar);
	}

	/**
	 * Takes the text between the first <value> and </value> in the operandParameters attribute and
	 * appends each <item> text followed by ';'. For example,
	 * "<value><item>Red</item><item>Blue</item></value>" gives "Red;Blue;". With no <value> the
	 * result is "".
	 */
	private String getDropdownValues(Operand operand)
	{
		String params = operand.getAttribute("operandParameters");
		int valuesStart = params.indexOf("<value>");
		int valuesEnd = params.indexOf("</value>");
		
		if (valuesStart == -1)
			return "";
		
		String values = params.substring(valuesStart + "<value>".length(), valuesEnd);
		StringBuilder result = new StringBuilder();
		
		int itemStartLength = "<item>".length();
		int itemEndLength = "</item>".length();
		
		while (values.indexOf("<item>") >= 0)
		{
			int itemStart = values.indexOf("<item>") + itemStartLength;
			int itemEnd = values.indexOf("</item>");
			result.append(values.substring(itemStart, itemEnd) + ";");
			// Drops everything up to and including the consumed </item>, so the loop moves on to
			// the next item.
			values = values.substring(itemEnd + itemEndLength);
		}
		
		return result.toString();
	}
	
	/**
	 * Returns all forms in the project.
	 * 
	 * @return An array of forms in the project.
	 */
	public String [] getForms()
	{
		// Returns an empty array when no project is open.
		if (Project.currentProject == null)
			return new String [0];
		
		HashSet hsForms = new HashSet();
		String sourcePrefix = Browser.getSourcePrefix(0);
		String[] forms = Project.currentProject.getAllFiles(47, false);
		
		for (int i = 0; i < forms.length; i++)
		{
			// Drops the source prefix and one separator character, then the extension, and turns
			// the separators into dots. For example, "<prefix>/com/x/MyForm.ext" becomes
			// "com.x.MyForm". The set removes duplicates before sorting.
			String tempForm = forms[i].substring(sourcePrefix.length() + 1);
			
			hsForms.add(tempForm.substring(0, tempForm.lastIndexOf('.')).replace('/', '.').replace('\\', '.'));
		}
		
		String [] arForms =  (String [])hsForms.toArray(new String [hsForms.size()]);
		
		Arrays.sort(arForms);
		
		return arForms;
	}

	/**
	 * Returns the source classes in the project that carry object flag 0x10.
	 * 
	 * @return An array of the flagged classes in the project.
	 */
	public String [] getClasses()
	{
		if (Project.currentProject == null)
			return new String [0];
		
		HashSet hsClasses = new HashSet();
		String sourcePrefix = Browser.getSourcePrefix(0);
		String[] classes = Project.currentProject.getAllFiles(9, false);
		
		for (int i = 0; i < classes.length; i++)
		{
			// Only files whose object flags have bit 0x10 set are listed; their names are
			// converted the same way as in getForms.
			if ((Project.currentProject.getObjectFlags(classes[i]) & 0x10) != 0)
			{
				String tempClass = classes[i].substring(sourcePrefix.length() + 1);
				
				hsClasses.add(tempClass.substring(0, tempClass.lastIndexOf('.')).replace('/', '.').replace('\\', '.'));
			}
		}
		
		String [] arClasses =  (String [])hsClasses.toArray(new String [hsClasses.size()]);
		
		Arrays.sort(arClasses);
		
		return arClasses;
	}
	
	/**
	 * Returns all modified (open) process definitions.
	 * 
	 * @return An array of modified process definitions.
	 */
	public String [] getModifiedProcessDefinitions()
	{
		// Lists the source paths of panels that report unsaved changes, or an empty array before
		// the frame exists.
		if (frame == null)
			return new String [0];
		
		Component [] comps = frame.getAllParentDrawingPanels();
		ArrayList alModified = new ArrayList();
		
		for (int i = 0; i < comps.length; i++)
		{
			DrawingPanel temp = (DrawingPanel) comps[i];
			
			if (temp.isSavingRequired())
				alModified.add(temp.getSourceFile());
		}
		
		return (String [])alModified.toArray(new String [alModified.size()]);
	}
	
	/**
	 * Returns all open process definitions.
	 * 
	 * @return An array of process definitions open in the BPM Designer.
	 */
	public String [] getOpenProcessDefinitions()
	{
		// Lists paths in the order the frame returns its panels; closeProcessDefinition uses the
		// count to decide when to hide the frame.
		if (frame == null)
			return new String [0];
		
		Component [] comps = frame.getAllParentDrawingPanels();
		String [] result = new String [comps.length];
		
		for (int i = 0; i < result.length; i++)
			result[i] = ((DrawingPanel) comps[i]).getSourceFile();
		
		return result;
	}
	
	/**
	 * Returns all policies in the project.
	 * 
	 * @return An array of policies in the project.
	 */
	public String [] getPolicies()
	{
		if (Project.currentProject == null)
			return new String [0];
		
		HashSet hsPolicies = new HashSet();
		String sourcePrefix = Browser.getSourcePrefix(0);
		// Each display name gets its separators turned into dots and the project name plus "/" in
		// front, so "sub/Pol" in project P becomes "P/sub.Pol".
		String projectName = Project.currentProject.getName() + "/";
		String[] policies = Project.currentProject.getAllDisplayNamesWithFlag(16);
		
		for (int i = 0; i < policies.length; i++)
		{
			String tempPolicy = policies[i].replace('\\', '.').replace('/', '.');
			
			hsPolicies.add(projectName + tempPolicy);
		}
		
		String [] arPolicies =  (String [])hsPolicies.toArray(new String [hsPolicies.size()]);
		
		Arrays.sort(arPolicies);
		
		return arPolicies;
	}

	/**
	 * Reads the whole file as UTF-8 in 8192-character chunks. On an IOException it logs and
	 * returns whatever was read, which may be "". The finally block swallows any close failure,
	 * including when the reader was never created.
	 */
	private static String loadXML(String path)
	{
		BufferedReader r = null;
		StringBuilder sb = new StringBuilder();
		
		try
		{
			File file = new File(path);
			int len = 8192;
			char [] buf = new char[len];
			
			r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));

			for (int read = r.read(buf, 0, len); read != -1; read = r.read(buf, 0, len))
				sb.append(buf, 0, read);
		}
		catch (IOException ioe)
		{
			UDebug.log(ioe);
		}
		finally
		{
			try
			{
				r.close();
			}
			catch (Throwable t)
			{
				// We don't care
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Blocking method to open a process definition.
	 * 
	 * @param path The path to the process definition.
	 */
	public void openProcessDefinition(String path)
	{
		// An already open definition is only selected and brought to the front; it is not
		// reloaded.
		DrawingPanel panel = findDrawingPanel(path);
		
		if (panel != null)
		{
			frame.setSelectedTab(panel);
			frame.setVisible(true);
			frame.setState(Frame.NORMAL);
			frame.toFront();
		}
		else
		{
			// Must be computed before opening, since the frame is still null until this first open
			// starts the designer.
			frameToFront = frame == null;
			openProcessDefinitionInternal(path);
			
			if (!frame.isShowing())
				frame.show();
			
			FileHistoryManager fhm = listener.getFileHistoryManager();
			File file = new File(path);
			
			// The history records the absolute path, even when a relative path was passed in.
			fhm.addToHistory(file.getAbsolutePath());
			frame.refreshFileHistoryMenu(fhm);
		}
	}
	
	/**
	 * Returns null when the designer is unavailable, when the user declines conversion, or when
	 * the check or conversion throws; an error is shown in the failure cases.
	 */
	public DrawingPanel openProcessDefinitionInternal(String path)
	{
		DrawingPanel result = null;
		File file = new File(path);
		
		if (startDesigner())
		{
			String xml = loadXML(path);
			
			try
			{
				// When the user accepts, conversion rewrites the file on disk, so the XML is read
				// again before a drawing is built from it.
				if (XMLDrawingManager.doesProcessRequireConversion(xml))
				{
					int selection = JOptionPane.showConfirmDialog(frame, 
							DesignerMsg.getMessage("ConvertProcessConfirm", new Object[] { file.getName() }),
				            DesignerMsg.getMessage("ConvertProcessTitle"),
				            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
					
					if (selection == JOptionPane.YES_OPTION)
					{
						WorkflowConverter.convertProcess(path);
						xml = loadXML(path);
					}
					else
						return null;
				}
			}
			catch (ProcessMediationObjectConstructionException e)
			{
				IDE.theFrame.displayError(IDEMsg.getMessage("ErrorOpeningProcess", new Object[] { e.getMessage() }));
				
				return null;
			}
			catch (Exception e)
			{
				IDE.theFrame.displayError(IDEMsg.getMessage("ProcessConversionError", new Object[] { e.getMessage() }));
				
				return null;
			}
			
			// The new drawing becomes the current panel and keeps the path as given. Registering
			// this object as a save listener makes actionPerformed refresh the IDE command state
			// after designer saves.
			listener.createNewDrawingPanel(xml, false);
			DesignerFrameListener.getCurrentDrawingPanel().setSourceFile(file.getPath());
			listener.getDesignerMenuListener().addSaveActionListener(this);
			
			// Relies on the newly created panel being the selected tab.
			result = frame.getSelectedTab();
		}
		
		return result;
	}

	/**
	 * Renames a process definition.
	 * 
	 * @param oldPath
	 * @param newName
	 */
	public void renameProcessDefinition(String oldPath, String newName)
	{
		// The new path is the project source directory of the old path, plus "/" and the new name.
		// Only the panel's source path changes here; the file is not touched. The history gets the
		// bare new name.
		DrawingPanel panel = findDrawingPanel(oldPath);
		
		if (panel == null)
			return;
		
		DrawingPanel currentPanel = frame.getSelectedTab();
		String parentPath = Project.currentProject.getSourceDir(oldPath);
		String newPath = parentPath + LABEL_SEPERATOR + newName;
		FileHistoryManager fhm = listener.getFileHistoryManager();
		
		panel.setSourceFile(newPath);

		// The frame title is updated only when the renamed panel is the one currently shown.
		if (panel == currentPanel)
			frame.setTitle(DesignerFrame.APP_NAME + " - " + newPath);
		
		fhm.addToHistory(newName);
		frame.refreshFileHistoryMenu(fhm);
	}
	
	/**
	 * Blocking method to save a process definition.
	 * 
	 * @param path The path to the process definition.
	 * @return True if the save was successful; false otherwise.
	 */
	public boolean saveProcessDefinition(String path)
	{
		return saveProcessDefinition(findDrawingPanel(path));
	}
	
	/**
	 * Returns true when the panel is null or has no changes, and false only when writing fails;
	 * the error is shown in that case.
	 */
	private boolean saveProcessDefinition(DrawingPanel panel)
	{
		if (panel != null)
		{
			if (panel.isSavingRequired())
			{
	        	DrawingPanel current = frame.getSelectedTab();
	        	File file = new File(panel.getSourceFile());
	        	String filePath = file.getAbsolutePath();
	        	
	        	frame.setSelectedTab(panel);
	        	
	        	try
	        	{
	                // Overwrites the file with the drawing's XML in UTF-8.
	                OutputStreamWriter osr = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
	                
	                osr.write(panel.getDrawingMediator().getXML(false));
	                osr.close();
	                
	                // The dirty flag is cleared only after the write has succeeded.
	                panel.setShouldSave(false);
					frame.setTitle(DesignerFrame.APP_NAME + " - " + panel.getSourceFile());
					listener.getFileHistoryManager().addToHistory(filePath);
					frame.refreshFileHistoryMenu(listener.getFileHistoryManager());
	        	}
	        	catch (Exception e)
	        	{
	        		IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSaving", new Object[] { filePath }));
	        		
	        		return false;
	        	}
	        	
	        	if (current != panel)
	        		frame.setSelectedTab(current);
			}
		}
		
		return true;
	}
	
	/**
	 * Sets whether an open process definition has been modified.
	 * 
	 * @param path The path to the process definition.
	 * @param modified Whether the process is dirty.
	 */
	public void setModified(String path, boolean modified)
	{
		DrawingPanel panel = findDrawingPanel(path);
		
		if (panel != null)
			setModified(panel, modified);
	}
	
	/**
	 * Setting the flag to true makes the panel count as modified in getModifiedProcessDefinitions
	 * and during windowClosing.
	 */
	private void setModified(DrawingPanel panel, boolean modified)
	{
		panel.setShouldSave(modified);
	}
	
	/**
	 * Returns true at once once a designer exists. Otherwise it sets designer.home from unify.home
	 * and starts the startup thread before showing the dialog; the dialog is modal, so display
	 * blocks until the thread disposes it.
	 */
	private boolean startDesigner()
	{
		if (designer != null)
			return true;
		
		System.setProperty("designer.home", System.getProperty("unify.home") + "/BPM/designer");
		progressDialog = new ProgressDialog();
		
		new StartupThread().start();
		progressDialog.display();
		
		if (!startupOK)
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorStartingBPM"));
		
		return startupOK;
	}

	/* * * * *
	 * WindowListener Methods
	 */
	public void windowActivated(WindowEvent event)
	{
		// Reacts only to the IDE main frame, raising the designer frame once after it was first
		// created.
		if (event.getSource() == IDE.theFrame)
		{
			if (frameToFront)
			{
				frameToFront = false;
				frame.toFront();
			}
		}
	}
	
	public void windowClosed(WindowEvent event)
	{
	}
	
	/**
	 * Each modified panel prompts Yes/No/Cancel. Yes saves it and stops the whole close if the
	 * save fails; Cancel stops with the remaining panels still open; No discards the changes.
	 * Configurations are saved and the frame is hidden only after every panel has closed.
	 */
	public void windowClosing(WindowEvent event)
	{
		if (event.getSource() == frame)
		{
			Component [] comps = frame.getAllParentDrawingPanels();
			
			for (int i = 0; i < comps.length; i++)
			{
				DrawingPanel temp = (DrawingPanel) comps[i];
				
				if (temp.isSavingRequired())
				{
					String message = IDEMsg.getMessage("SaveChangesConfirm", new Object [] { temp.getSourceFile() });
					int result = JOptionPane.showConfirmDialog(frame, message, DesignerFrame.APP_NAME,
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					
					if (result == JOptionPane.YES_OPTION)
					{
						if (!saveProcessDefinition(temp))
							return;
					}
					else if (result == JOptionPane.CANCEL_OPTION)
						return;
				}
				
				// Clearing the flag keeps the close that follows from treating the panel as
				// modified again.
				temp.setShouldSave(false);
				closeProcessDefinition(temp);
			}
			
			listener.saveConfigurations();
			frame.setVisible(false);
		}
	}
	
	public void windowDeactivated(WindowEvent event) 
	{
	}
	
	public void windowDeiconified(WindowEvent event)
	{
	}
	
	public void windowIconified(WindowEvent event)
	{
	}
	
	public void windowOpened(WindowEvent event)
	{
	}
	
	/* * * * *
	 * Inner Classes
	 */
	class StartupThread extends Thread
	{
		/**
		 * Runs the designer startup steps in order: flags and project name, form lister, config
		 * and resources, designer, listener, frame, then window listeners. Only reaching the end
		 * sets startupOK.
		 */
		public void run()
		{
			try
			{
				ResourceLoader.addResourceExtension("jpg");
				ResourceLoader.addResourceLocation("/com/torrovo/nxj/bpm/designer/images");
				ResourceLoader.removeResourceExtension("jpg");
				ResourceLoader.removeResourceLocation("/com/torrovo/nxj/bpm/designer/images");
				DesignerFrame.calledFromIDE = true;
				
				Project project = Project.currentProject;
				
				if (project != null)
					DesignerFrame.nxjProjectName = project.getName(); 
				
				EditProcessDialog.setFormLister(BPMDesignerInterfaceImpl.this);
				
				try
				{
					// A config or resource load failure ends startup here with startupOK still
					// false.
					Utils.loadConfig();
					com.torrovo.nxj.bpm.designer.ResourceLoader.loadResources();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace(System.err);
					return;
				}
				
				designer = new Designer();
				designer.initLogging();
				designer.loadMessages();
				
				listener = new DesignerFrameListener();
				Designer.loadGraphicsConfig();
				listener.initClipManager();
				frame = listener.getFrame();
				DesignerGlobals.setDesignerFrameListener(listener);
				
				// Removes the frame's existing window listeners so that this object alone handles
				// its close and activation events.
				WindowListener [] listeners = frame.getWindowListeners();
				
				for (int i = 0; i < listeners.length; i++)
					frame.removeWindowListener(listeners[i]);
				
				frame.addWindowListener(BPMDesignerInterfaceImpl.this);
				IDE.theFrame.addWindowListener(BPMDesignerInterfaceImpl.this);
				
				startupOK = true;
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
			finally
			{
				// Always disposes the dialog, which unblocks the display call in startDesigner.
				progressDialog.dispose();
			}
		}
	}
	
	/**
	 * Modal dialog owned by the IDE frame, which the user cannot close; only the startup thread
	 * dismisses it.
	 */
	static class ProgressDialog extends JDialog
	{
		private static final int LH_GAP = 10;
		
		private ProgressDialog()
		{
			super(IDE.theFrame, IDEMsg.getMessage("BPMInitializationTitle"), true);
			
			getContentPane().add(new InnerPanel());
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			pack(); 
			validate();
		}
		
		/**
		 * Centers the dialog over the IDE frame and clamps it to non-negative coordinates.
		 * Example: frame at x=100 with width 800 and a dialog 300 wide gives
		 * x=100+(800-300)/2=350.
		 */
		void display()
		{
			Dimension ds = getPreferredSize();
			java.awt.Rectangle fr = IDE.theFrame.getBounds();
			int x = fr.x + (fr.width - ds.width) / 2;
			int y = fr.y + (fr.height - ds.height) / 2;
			
			x = Math.max(0, x);
			y = Math.max(0, y);
			
			setBounds(x, y, ds.width, ds.height);
			validate();
			show();
		}
		
		class InnerPanel extends JPanel
		{
			private JLabel label;
			private JProgressBar bar;
			
			InnerPanel()
			{
				label = new JLabel();
				bar = new JProgressBar();
				setLayout(null);
				label.setText(IDEMsg.getMessage("InitializingBPM"));
				bar.setIndeterminate(true);
				add(label);
				add(bar);
			}
			
			/**
			 * Uses a null layout: the label sits at y=10 and the bar at y=30, each centered
			 * horizontally.
			 */
			public void doLayout()
			{
				Dimension ds = getSize();
				Dimension labelDs = label.getPreferredSize();
				Dimension barDs = bar.getPreferredSize();
				
				label.setBounds((ds.width - labelDs.width) / 2, LH_GAP, labelDs.width, labelDs.height);
				bar.setBounds((ds.width - barDs.width) / 2, LH_GAP * 3, barDs.width, barDs.height);
			}
			
			/**
			 * Width is the wider of label and bar plus 20, but at least 300; height is both
			 * heights plus 30. Example: label 180x16 and bar 148x14 give max(200,300)=300 by 60.
			 */
			public Dimension getPreferredSize()
			{
				Dimension labelDs = label.getPreferredSize();
				Dimension barDs = bar.getPreferredSize();
				int width = Math.max(labelDs.width, barDs.width) + LH_GAP * 2;
				
				return new Dimension(Math.max(width, 300), labelDs.height + barDs.height + LH_GAP * 3);
			}
		}
	}

	/**
	 * Called through the save listener registered when a definition is opened, so that IDE
	 * commands can reflect the new saved state.
	 */
	public void actionPerformed(ActionEvent arg0)
	{
		Browser.theBrowser.updateCommandState();
	}
	
}

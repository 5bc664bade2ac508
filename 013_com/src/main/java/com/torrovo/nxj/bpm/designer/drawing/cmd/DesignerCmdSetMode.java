package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.graphics.DesignerToolBar;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.FigModifyingMode;

/**
 * This class sets the mode to the selected mode
 * and unselects the previously selected mode
 *
 */
public class DesignerCmdSetMode
	extends CmdSetMode
	implements DesignerCmd {

	/**
	 * Constructor
	 * 
	 * @param args Properties
	 */
	public DesignerCmdSetMode(Properties args) {
		super(args);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 */
	public DesignerCmdSetMode(Class desiredModeClass) {
		super(desiredModeClass);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 * @param name String
	 */
	public DesignerCmdSetMode(Class desiredModeClass, String name) {
		super(desiredModeClass, name);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 * @param sticky boolean
	 */
	public DesignerCmdSetMode(Class desiredModeClass, boolean sticky) {
		super(desiredModeClass, sticky);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 * @param modeArgs Hashtable
	 */
	public DesignerCmdSetMode(Class desiredModeClass, Hashtable modeArgs) {
		super(desiredModeClass, modeArgs);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 * @param arg String
	 * @param value Object
	 */
	public DesignerCmdSetMode(Class desiredModeClass, String arg, Object value) {
		super(desiredModeClass, arg, value);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 * @param arg String
	 * @param value Object
	 * @param name String
	 */
	public DesignerCmdSetMode(
		Class desiredModeClass,
		String arg,
		Object value,
		String name) {
		super(desiredModeClass, arg, value, name);
	}

	/**
	 * Constructor
	 * 
	 * @param desiredModeClass Class
	 * @param arg String
	 * @param value Object
	 * @param name String
	 * @param icon ImageIcon
	 */
	public DesignerCmdSetMode(
		Class desiredModeClass,
		String arg,
		Object value,
		String name,
		ImageIcon icon) {
		super(desiredModeClass, arg, value, name, icon);
	}

	/**
	 * Execute this Command
	 * 
	 */
	public void doIt() {

		// if the toolbar button for this mode is not pressed, select it and replace the current mode

		DesignerToolBar designerToolbar =
			DesignerGlobals.getDesignerFrame().getDesignerToolbar();
		Class classType = (Class) _args.get("desiredModeClass");
		Editor ce = DesignerGlobals.curEditor();

		if (classType != null) {
			AbstractButton button =
				designerToolbar.getAdapter()
					.getButtonForClass(
					classType);
			// A pressed button means the mode is already active, so only the else path below runs.
			if (button != null && !button.getModel().isPressed()) {
				button.setSelected(true);
				// The current mode is popped before the new one is pushed, so the previous mode is
				// replaced rather than stacked.
				ce.getModeManager().pop();
				FigModifyingMode newMode = createNewMode(ce);
				newMode.setEditor(ce);
				ce.mode(newMode);
				return;
			}
		}

		// When no toolbar button matches or it is already pressed, the mode is still created and
		// installed through DesignerGlobals.mode.
		createNewMode(ce);
	}

	/**
	 * Create THis Mode
	 * 
	 * @param ce Editor
	 * @return FigModifyingMode
	 */
	private FigModifyingMode createNewMode(Editor ce) {
		Class desiredModeClass = (Class) getArg("desiredModeClass");
		FigModifyingMode mode;
		try {
			// The mode class needs an accessible no-argument constructor; otherwise null is
			// returned and the caller in doIt would fail on setEditor.
			mode = (FigModifyingMode) desiredModeClass.newInstance();
		} catch (InstantiationException ignore) {
			return null;
		} catch (IllegalAccessException ignore) {
			return null;
		}
		mode.init(_modeArgs);
		mode.setEditor(ce);

		// the Boolean argument is an Object, to avoid promotion/demotion
		Boolean shouldBeSticky = (Boolean) getArg("shouldBeSticky");
		// Without a shouldBeSticky argument the globals apply their default stickiness.
		if (shouldBeSticky == null)
			DesignerGlobals.mode(mode);
		else
			DesignerGlobals.mode(mode, shouldBeSticky.booleanValue());
		return mode;
	}

	/**
	 * Get the argument value.
	 */
	public Object getArgValue(String key) {
		return _args.get(key) ; 
	}

}

package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;

import org.tigris.gef.base.Cmd;

/**
 * This class supports left/right 45 degree and
 * vertical/horizontal orientation of bars.
 *
 */
public class DesignerCmdRotate extends Cmd {

	private DesignerBaseFig fig;

	/**
	 * Operation Constants
	 */
	public static final int DEG_P90 = 1;
	public static final int DEG_P45 = 2;
	public static final int DEG_M90 = 3;
	public static final int DEG_M45 = 4;

	private int function;

	/**
	 * Constructor
	 *
	 * @param fig JoinBarFig
	 * @param f int
	 */
	public DesignerCmdRotate(JoinBarFig fig, int f) {
		super(toText(f));
		this.fig = fig;
		function = f;
	}

	/**
	 * Constructor
	 * @param fig DesignerBaseFig
	 * @param f int
	 */
	public DesignerCmdRotate(DesignerBaseFig fig, int f) {
		super(toText(f));
		this.fig = fig;
		function = f;
	}

	/**
	 * Constructor
	 */
	public DesignerCmdRotate() {
		super("Rotate");
	}

	/**
	 * Convert a given int into a text string
	 *
	 * @param f int
	 * @return String
	 */
	protected static String toText(int f) {
		// Only DEG_P90 has a localized label; the other labels are fixed English text.
		switch (f) {
			case DEG_P90 :
				return DesignerMsg.getMessage("change_orientation");
			case DEG_P45 :
				return ("45 deg clockwise");
			case DEG_M90 :
				return ("Orient Vertically");
			case DEG_M45 :
				return ("45 deg counter-clockwise");
		}
		return "";
	}

	/**
	 * Execute "this" command
	 */
	public void doIt() {
		// Every case casts to JoinBarFig, so a DesignerBaseFig of any other type fails here; the
		// no-argument constructor leaves function at 0, which matches no case.
		switch (function) {

			case DEG_P45 :
				((JoinBarFig) fig).setRotationAngle(45.0);
				break;

			case DEG_P90 :
				// toggle between orientation 1 and 0
				if (((JoinBarFig) fig).getOrientation()
					== 1) {
					((JoinBarFig) fig).setOrientation(0);
				} else {
					((JoinBarFig) fig).setOrientation(1);
				}
				break;

			case DEG_M90 :
				((JoinBarFig) fig).setOrientation(1);
				break;

			case DEG_M45 :
				((JoinBarFig) fig).setRotationAngle(-45.0);
				break;
		}
	}

	/**
	 * Undo this command
	 *
	 */
	public void undoIt() {
	}
}

/*
 * A project properties dialog built on PropertyDialog from eleven panels. The panels, titles,
 * tooltips and help entries are parallel arrays, matched index by index. Applying lets the panels
 * write their changes through the base class and then stores the project. display sizes and
 * centres the dialog on the IDE frame.
 */
package com.torrovo.nxj.ide;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class ProjectDialog extends PropertyDialog
{
	private static final String[] legacyPropertyOverlayTitles = {
		IDEMsg.getMessage("General"),
		IDEMsg.getMessage("Classpath"),
		IDEMsg.getMessage("Environment"),
		IDEMsg.getMessage("Build"),
		IDEMsg.getMessage("Locales"),
		IDEMsg.getMessage("Currency"),
		IDEMsg.getMessage("Libraries"),
		IDEMsg.getMessage("SourceLibraries"),
		IDEMsg.getMessage("Servlet"),
		IDEMsg.getMessage("MAKE_HOOK")
	};

	private static final String[] legacyPropertyOverlayTooltips = {
		IDEMsg.getMessage("General_Properties"),
		IDEMsg.getMessage("Classpath"),
		IDEMsg.getMessage("Environment_Properties"),
		IDEMsg.getMessage("Build_Properties"),
		IDEMsg.getMessage("Locales"),
		IDEMsg.getMessage("Currency"),
		IDEMsg.getMessage("Libraries"),
		IDEMsg.getMessage("SourceLibraries"),
		IDEMsg.getMessage("Servlet"),
		IDEMsg.getMessage("MAKE_HOOK")
	};
	
	private static final String[] LEGACY_HELP_FILES = 
		{
			"help.html", "help.html", "help.html", "help.html", "Locales",
			"help.html", "help.html", "help.html", "help.html", "help.html",
			IDEMsg.getMessage("Servlet"), IDEMsg.getMessage("MAKE_HOOK")
		};

	/**
	 * Matches the panel order in the constructor; the last entry is a literal rather than a
	 * looked-up message.
	 */
	private static final String[] propertyOverlayTitles = {
		IDEMsg.getMessage("General"),
		IDEMsg.getMessage("Classpath"),
		IDEMsg.getMessage("Environment"),
		IDEMsg.getMessage("Locales"),
		IDEMsg.getMessage("Currency"),
		IDEMsg.getMessage("Libraries"),
		IDEMsg.getMessage("SourceLibraries"),
		IDEMsg.getMessage("Servlet"),
		IDEMsg.getMessage("MAKE_HOOK"),
		IDEMsg.getMessage("CustomPages"),  
		"Background"
	};

	private static final String[] propertyOverlayTooltips = {
		IDEMsg.getMessage("General_Properties"),
		IDEMsg.getMessage("Classpath"),
		IDEMsg.getMessage("Environment_Properties"),
		IDEMsg.getMessage("Locales"),
		IDEMsg.getMessage("Currency"),
		IDEMsg.getMessage("Libraries"),
		IDEMsg.getMessage("SourceLibraries"),
		IDEMsg.getMessage("Servlet"),
		IDEMsg.getMessage("MAKE_HOOK"),
		IDEMsg.getMessage("CustomPages"),  
		"Background Threads"
	};

	/**
	 * Holds eleven entries, one for each panel; the Servlet and MAKE_HOOK entries are at positions 7
	 * and 8.
	 */
	private static final String[] HELP_FILES = 
		{
			"help.html", "help.html", "help.html", "help.html", "help.html",
			"help.html", "help.html", 
			IDEMsg.getMessage("Servlet"), IDEMsg.getMessage("MAKE_HOOK"),
			"help.html",
			"help.html"
		};
	
	private static final int WIDTH = 675;

	private static final int HEIGHT = 400;

	ProjectDialog()
	{
		// Panel order must match propertyOverlayTitles, propertyOverlayTooltips and HELP_FILES,
		// because the base class receives them as parallel arrays.
		super(IDE.theFrame, IDEMsg.getMessage("ProjectProperties"), new JPanel[]{
			new GeneralProjectPropertiesPanel(), new ClassPathEditorPanel(),
			new EnvironmentPanel(),
			new LocalesPanel(), new CurrencyPanel(), new LibraryPanel(),
			new SourcePathPanel(), new ServletPanel(), new MakeHookPanel(), 
			new CustomPagePropertiesPanel(),
			new BackgroundThreadPanel()
		}, propertyOverlayTitles, 
			propertyOverlayTooltips,
			HELP_FILES, WIDTH, HEIGHT);
	}

	public void apply()
	{
		// The base apply runs first; the project is then flagged modified and stored, whether or
		// not any panel changed anything.
		super.apply();
		Project.currentProject.modified = true;
		Project.currentProject.store();
	}

	public static void display()
	{
		ProjectDialog dialog = new ProjectDialog();

		Rectangle rect = IDE.theFrame.getBounds();

		Insets insets = dialog.getInsets();
		
		// Fall back to default insets when none are reported.
		if (insets.top == 0) {
			insets.top = 24;
			insets.bottom = 4;
		}
		
		// Only the height includes the insets. Example: 400 plus the fallback 24 and 4 gives 428,
		// while the width stays 675.
		int height = HEIGHT + insets.top + insets.bottom;

		// Centring uses the fixed WIDTH and HEIGHT, clamped to 0. Example: a frame at x 0 that is
		// 1000 wide puts the dialog at x 162.
		dialog.setBounds(Math.max(0, rect.x + (rect.width - WIDTH) / 2),
			Math.max(0, rect.y + (rect.height - HEIGHT) / 2), WIDTH, height);

		dialog.setVisible(true);
	}

}

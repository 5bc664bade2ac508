/*
 * Builds the IDE's options dialog on PropertyDialog from a list of option panels with matching tab
 * titles and tooltips. The source-control panel and its entries are added only when
 * IDE.allowSourceControl is set. display sizes the dialog to the largest of the default size and
 * every panel's preferred size, then centers it on the IDE frame. Applying settings also reloads
 * the frame's accelerators, repaints it, stores the preferences and updates the file menu.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class PreferencesDialog extends PropertyDialog {
      
   /**
    * Index-aligned with the nine panels used when allowSourceControl is true; the sixth title and
    * tooltip belong to the source-control panel.
    */
   private static final String[] propertyOverlayTitles = {
      IDEMsg.getMessage("General"), 
      IDEMsg.getMessage("Editor"), 
      IDEMsg.getMessage("KeyboardShortcuts"),
      IDEMsg.getMessage("Layout"), 
      IDEMsg.getMessage("CONTROL_CENTER_TAB_TITLE"),
      IDEMsg.getMessage("SourceControl"), 
      IDEMsg.getMessage("COMPILER_TAB_TITLE"),
      IDEMsg.getMessage("AppServer"),
      IDEMsg.getMessage("SECURITY_PROVIDERS_TITLE")

   };

   private static final String propertyOverlayTooltips[] = {
      IDEMsg.getMessage("GeneralOptions"),
      IDEMsg.getMessage("EditorOptions"),
      IDEMsg.getMessage("KeyboardShortcuts"), 
      IDEMsg.getMessage("LayoutOptions"),
      IDEMsg.getMessage("CCOptions"),
      IDEMsg.getMessage("SourceControlOptions"), 
      IDEMsg.getMessage("COMPILER_TAB_TITLE"),
      IDEMsg.getMessage("AppServer"),
      IDEMsg.getMessage("SECURITY_PROVIDERS_TITLE")
   };

   /**
    * The same lists without the source-control entry, matching the eight panels used otherwise.
    * Adding or removing a panel means changing the panel array, titles and tooltips at the same
    * position.
    */
   private static final String[] standardPropertyOverlayTitles = {
      IDEMsg.getMessage("General"), IDEMsg.getMessage("Editor"), 
      IDEMsg.getMessage("KeyboardShortcuts"),IDEMsg.getMessage("Layout"),
      IDEMsg.getMessage("CONTROL_CENTER_TAB_TITLE"),
      IDEMsg.getMessage("COMPILER_TAB_TITLE"),
      IDEMsg.getMessage("AppServer"),
      IDEMsg.getMessage("SECURITY_PROVIDERS_TITLE")

   };

   private static final String standardPropertyOverlayTooltips[] = {
      IDEMsg.getMessage("GeneralOptions"),
      IDEMsg.getMessage("EditorOptions"),
      IDEMsg.getMessage("KeyboardShortcuts"), 
      IDEMsg.getMessage("LayoutOptions"),
      IDEMsg.getMessage("CCOptions"),
      IDEMsg.getMessage("COMPILER_TAB_TITLE"),
      IDEMsg.getMessage("AppServer"),
      IDEMsg.getMessage("SECURITY_PROVIDERS_TITLE")
   };


   private static final String helpFiles[] = {
           "IDEGeneralOptions.html", "IDEEditorOptions.html", "IDEKeyboardOptions.html", 
           "IDELayoutOptions.html", "IDECCOptions.html", "foo.html", "foo.html","foo.html"
   };

   private static PreferencesDialog dialog;

   private static String TITLE = IDEMsg.getMessage("OptionsTitle");

    /**
     * Lower bounds: getPreferredSize never returns less than 550 by 520.
     */
    private static final int WIDTH = 550;
    private static final int HEIGHT = 520;

    PreferencesDialog() {
        // Each of the three conditionals reads IDE.allowSourceControl, choosing nine panels with
        // the nine-entry lists or eight panels with the eight-entry lists; every construction
        // creates new panel instances.
        super(IDE.theFrame, TITLE, IDE.allowSourceControl ?
                                         new JPanel[] { new GeneralOptionsPanel(),
		                                        new EditorOptionsPanel(),
							new KeyboardOptionsPanel(),
		                                        new LayoutOptionsPanel(),
		                                        new ControlCenterPanel(),
                                                        new SourceControlPanel(),
                                                        new CompilerOptionsPanel(),
							new AppServerPanel(),
							new SecurityProviderPanel()
		                                      } :
		                                      new JPanel[] { new GeneralOptionsPanel(),
		                                        new EditorOptionsPanel(),
							new KeyboardOptionsPanel(),
		                                        new LayoutOptionsPanel(),
		                                        new ControlCenterPanel(),
                                                        new CompilerOptionsPanel(),
							new AppServerPanel(),
							new SecurityProviderPanel()
		                                      }
                                                ,
                                                 IDE.allowSourceControl ?
                                                    propertyOverlayTitles :
		                                    standardPropertyOverlayTitles,
                                                 IDE.allowSourceControl ?
                                                    propertyOverlayTooltips :
		                                    standardPropertyOverlayTooltips,
		                                 helpFiles,
                                                 WIDTH, HEIGHT);

    }
    
      /**
       * Takes the largest width and largest height separately across all panels, so the result can
       * pair one panel's width with another's height. Example: panels of 600 by 400 and 500 by 560
       * give 600 by 560.
       */
      public Dimension getPreferredSize() {
         int w = WIDTH;
         int h = HEIGHT;
         JPanel[] panels = getPanels();
         for (int i = 0; i < panels.length; i++) {
            Dimension pSize = panels[i].getPreferredSize();
	    w = Math.max(w, pSize.width);
	    h = Math.max(h, pSize.height);	    
	 }

	 return new Dimension(w, h);
      }

    /**
     * Pop the Preferences Dialog.
     * 
     */
     public static void display() {
        PreferencesDialog dialog = new PreferencesDialog();
	Rectangle r = IDE.theFrame.getBounds();
	Insets insets = dialog.getInsets();
	// A dialog with no native peer yet reports zero insets, so 24 for the top and 4 for the bottom
	// are assumed when adding room for the window border.
	if (insets.top == 0) {
                insets.top = 24;
                insets.bottom = 4;
            }
	Dimension pSize = dialog.getPreferredSize();
	int w = pSize.width;
	int h = pSize.height;
	// Centers on the IDE frame with negative corners clamped to 0; only the height grows by the
	// insets. Example: a 400-wide frame at x=0 and a preferred width of 550 give x = -75, which
	// becomes 0.
	int x = r.x + (r.width - w) / 2;
	int y = r.y + (r.height - h) / 2;
	dialog.setBounds(Math.max(0, x), Math.max(0, y), w, h + insets.top + 
                         insets.bottom);
	dialog.setVisible(true);
     }   
    
    /**
     * Runs the base apply first, then pushes the results into the running frame and persists them
     * through IDEPreferences.store.
     */
    public void apply() {
        super.apply();
        IDE.theFrame.loadAccelerators();
        IDE.theFrame.repaint();
        IDEPreferences.store();
        IDE.theFrame.updateFileMenu();        
    } 

}

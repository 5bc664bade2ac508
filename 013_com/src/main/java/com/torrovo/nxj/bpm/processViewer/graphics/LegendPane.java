package com.torrovo.nxj.bpm.processViewer.graphics;

import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.processViewer.AppletResourceLoader;
import com.torrovo.nxj.bpm.processViewer.BPMServerMediator;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend of the process map: one coloured box per activity state, with the colours the map
 * uses.
 */
public class LegendPane extends JPanel {

    public LegendPane() {
        // Entries are left-aligned, with an 8-pixel horizontal gap and a 2-pixel vertical gap.
        super(new FlowLayout(FlowLayout.LEFT, 8, 2));
        addEntry(Process.STATE_UNSTARTED, "applet.legend.unstarted", "Not started");
        addEntry(Process.STATE_STARTED, "applet.legend.started", "Started");
        addEntry(Process.STATE_FINISHED, "applet.legend.finished", "Finished");
        addEntry(Process.STATE_ABORTED, "applet.legend.aborted", "Aborted");
    }

    private void addEntry(int state, String key, String defaultText) {
        // The spaces give the box its width. setOpaque is needed because a JLabel does not paint
        // its background by default.
        JLabel box = new JLabel("    ");
        box.setOpaque(true);
        box.setBackground(BPMServerMediator.getStateColor(state));
        box.setBorder(BorderFactory.createLineBorder(Color.darkGray));
        add(box);
        JLabel text = new JLabel(AppletResourceLoader.getMessage(key, defaultText));
        text.setFont(new Font("Dialog", Font.PLAIN, 10));
        add(text);
    }
}

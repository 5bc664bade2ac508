package com.torrovo.nxj.bpm.processViewer.graphics;

import com.torrovo.nxj.bpm.processViewer.DrawingMediator;
import com.torrovo.nxj.bpm.processViewer.ProcessTree;

/**
 * The user interface the viewer's listener drives: it shows a process's tree and its map.
 */
public interface ProcessBrowser {

    void renderProcessTree(ProcessTree processTree);

    /**
     * The zoom factor comes with every call. The listener reads it from getCurrentZoomFactor.
     */
    void renderImageMap(DrawingPanel drawingPanel, double zoomFactor);

    void toggleProcessTree();

    float getCurrentZoomFactor();

    /**
     * The listener sets a new mediator for each process it shows, before the map is built.
     */
    void setDrawingMediator(DrawingMediator drawingMediator);
}

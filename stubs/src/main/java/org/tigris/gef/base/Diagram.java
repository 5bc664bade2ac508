// Stand-in for org.tigris.gef.base.Diagram (Tigris GEF): a named drawing: a graph model and the layer of its figures.
package org.tigris.gef.base;

import java.util.Enumeration;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.DefaultGraphModel;

public class Diagram implements java.io.Serializable {
    protected String _name;
    protected LayerDiagram _lay;
    protected GraphModel _graphModel;

    public Diagram() { this("untitled"); }
    public Diagram(String name) { this(name, new DefaultGraphModel()); }
    public Diagram(String name, GraphModel gm) { this(name, gm, new LayerDiagram(name)); }
    public Diagram(String name, GraphModel gm, LayerDiagram lay) { _name = name; _graphModel = gm; _lay = lay; }

    public String getName() { return _name; }
    public void setName(String n) { _name = n; }
    public LayerDiagram getLayer() { return _lay; }
    public void setLayer(LayerDiagram lay) { _lay = lay; }
    public GraphModel getGraphModel() { return _graphModel; }
    public void setGraphModel(GraphModel gm) { _graphModel = gm; }
    public Enumeration elements() { return _lay.elements(); }
}

// Stand-in for the hyperbolic tree view, a renderer that is not part of this project. It holds
// the data model, the painter and the layout settings that HTFAccess saves and restores, and
// draws nothing.
package com.taltarix.ht;

public class HyperbolicTree {

    private TreeDataModel tree;
    private Painter       painter;
    // 0 radial, 1 right, 2 bottom, 3 left, 4 top, 5 custom
    private int     layoutStyle       = 0;
    private double  layoutFraction    = 1.0;
    private double  layoutOrientation = 0.0;
    private double  stretchFactor     = 1.0;
    private boolean layoutFirstToLast = false;

    public HyperbolicTree(TreeDataModel tree, Painter painter)
    {
	this.tree = tree;
	this.painter = painter;
    }

    public TreeDataModel getTree() { return tree; }
    public void setTree(TreeDataModel t) { tree = t; }

    public Painter getPainter() { return painter; }

    public int getLayoutStyle() { return layoutStyle; }
    public void setLayoutStyle(int s) { layoutStyle = s; }

    public double getLayoutFraction() { return layoutFraction; }
    public void setLayoutFraction(double f) { layoutFraction = f; }

    public double getLayoutOrientation() { return layoutOrientation; }
    public void setLayoutOrientation(double o) { layoutOrientation = o; }

    public double getStretchFactor() { return stretchFactor; }
    public void setStretchFactor(double f) { stretchFactor = f; }

    public boolean getLayoutFirstToLast() { return layoutFirstToLast; }
    public void setLayoutFirstToLast(boolean b) { layoutFirstToLast = b; }
}

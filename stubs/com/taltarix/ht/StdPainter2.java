// Stand-in for the view's painter with link style and thickness, which is not part of this
// project. Settings only, no drawing.
package com.taltarix.ht;

import java.awt.Font;

public class StdPainter2 extends StdPainter {

    private int linkStyle     = 1;
    private int linkThickness = 1;

    public StdPainter2(Font font)
    {
	super(font);
    }

    // 1 solid, 2 dotted
    public int getLinkStyle() { return linkStyle; }
    public void setLinkStyle(int s) { linkStyle = s; }

    public int getLinkThickness() { return linkThickness; }
    public void setLinkThickness(int t) { linkThickness = t; }
}

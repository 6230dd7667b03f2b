// Stand-in for the standard painter of the hyperbolic tree view, which is not part of this
// project. It holds the paint settings that HTFAccess saves and restores, and draws nothing.
package com.taltarix.ht;

import java.awt.Color;
import java.awt.Font;

public class StdPainter implements Painter {

    private Font      font;
    private String    caption         = null;
    private Font      captionFont;
    private Color     backColor       = Color.white;
    private Color     captionColor    = Color.black;
    private Color     highlightColor  = Color.yellow;
    private Color     spotlightColor  = Color.orange;
    private Color     rootMarkerColor = Color.red;
    private Color     fillColor       = Color.lightGray;
    private Color     foreColor       = Color.black;
    private Color     quantityColor   = Color.blue;
    private Color     linkColor       = Color.gray;
    private boolean[] style           = new boolean[12];
    private int       linkShape       = 0;
    private int       quantityStyle   = 1;
    private int       nodeArrangement = 0;
    private int       textSizeMode    = 0;
    private int       textToDisplay   = 0;
    private int       nChars          = 0;
    private int       maxChars        = 0;
    private boolean   showNodeArea    = false;

    public StdPainter(Font font)
    {
	this.font = font;
	captionFont = font;
    }

    public Font getFont() { return font; }

    public String getCaption() { return caption; }
    public void setCaption(String c) { caption = c; }

    public Font getCaptionFont() { return captionFont; }
    public void setCaptionFont(Font f) { captionFont = f; }

    public Color getBackColor() { return backColor; }
    public void setBackColor(Color c) { backColor = c; }

    public Color getCaptionColor() { return captionColor; }
    public void setCaptionColor(Color c) { captionColor = c; }

    public Color getHighlightColor() { return highlightColor; }
    public void setHighlightColor(Color c) { highlightColor = c; }

    public Color getSpotlightColor() { return spotlightColor; }
    public void setSpotlightColor(Color c) { spotlightColor = c; }

    public Color getRootMarkerColor() { return rootMarkerColor; }
    public void setRootMarkerColor(Color c) { rootMarkerColor = c; }

    public Color getFillColor() { return fillColor; }
    public void setFillColor(Color c) { fillColor = c; }

    public Color getForeColor() { return foreColor; }
    public void setForeColor(Color c) { foreColor = c; }

    public Color getQuantityColor() { return quantityColor; }
    public void setQuantityColor(Color c) { quantityColor = c; }

    public Color getLinkColor() { return linkColor; }
    public void setLinkColor(Color c) { linkColor = c; }

    public boolean[] getStyle() { return style; }
    public void setStyle(boolean[] s) { style = s; }

    public int getLinkShape() { return linkShape; }
    public void setLinkShape(int s) { linkShape = s; }

    public int getQuantityStyle() { return quantityStyle; }
    public void setQuantityStyle(int s) { quantityStyle = s; }

    public int getNodeArrangement() { return nodeArrangement; }
    public void setNodeArrangement(int a) { nodeArrangement = a; }

    public int getTextSizeMode() { return textSizeMode; }
    public void setTextSizeMode(int m) { textSizeMode = m; }

    public int getTextToDisplay() { return textToDisplay; }
    public void setTextToDisplay(int t) { textToDisplay = t; }

    public int getNChars() { return nChars; }
    public void setNChars(int n) { nChars = n; }

    public int getMaxChars() { return maxChars; }
    public void setMaxChars(int n) { maxChars = n; }

    public boolean isShowNodeArea() { return showNodeArea; }
    public void setShowNodeArea(boolean b) { showNodeArea = b; }
}

package com.taltarix.ht;

import java.awt.Color;

/**
 * The data of one link. The defaults mean unset: no colour, style 0 (1 solid, 2 dotted),
 * thickness -1 and no client data.
 */
public class LinkData {

    private Color  linkColor      = null;
    private int    linkStyle      = 0;
    private int    linkThickness  = -1;
    private Object clientLinkData = null;

    public Color getLinkColor()
    {
	return linkColor;
    }

    public void setLinkColor(Color c)
    {
	linkColor = c;
    }

    public int getLinkStyle()
    {
	return linkStyle;
    }

    public void setLinkStyle(int style)
    {
	linkStyle = style;
    }

    public int getLinkThickness()
    {
	return linkThickness;
    }

    public void setLinkThickness(int thickness)
    {
	linkThickness = thickness;
    }

    public Object getClientLinkData()
    {
	return clientLinkData;
    }

    public void setClientLinkData(Object data)
    {
	clientLinkData = data;
    }
}

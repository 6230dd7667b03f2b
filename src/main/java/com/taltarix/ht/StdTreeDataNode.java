package com.taltarix.ht;

import java.awt.Color;
import java.util.Vector;

/**
 * A node of the data model. It keeps the links to its children in order and the links from its
 * parents in the order they were joined.
 */
public class StdTreeDataNode implements TreeDataNode {

    private String  text           = null;
    private String  text2          = null;
    private String  tag            = null;
    private String  tooltipText    = null;
    private Color   fillColor      = null;
    private Color   textColor      = null;
    private Color   quantityColor  = null;
    private float   quantityValue  = 0;
    private Object  clientNodeData = null;
    private String  iconName       = null;
    private String  thumbnailName  = null;
    private int     childCountEst  = 0;

    Vector childLinks  = new Vector();
    Vector parentLinks = new Vector();

    /**
     * Returns a new node of the same class with no data.
     */
    public StdTreeDataNode makeBlank()
    {
	return new StdTreeDataNode();
    }

    // The number of children this node has now.
    public int getChildCount()
    {
	return childLinks.size();
    }

    public StdTreeDataNode getChildAt(int index)
    {
	return ((Link)childLinks.elementAt(index)).child;
    }

    /**
     * The number of children the view should expect before they are loaded, as for an external
     * node whose file has not been read yet.
     */
    public void setChildCountEst(int count)
    {
	childCountEst = count;
    }

    /**
     * Sets the client data of the link from the parent this node was most recently joined to.
     * Nothing is set when the node has no parent.
     */
    public void setClientLinkData(Object data)
    {
	if(parentLinks.size() > 0){
	    ((Link)parentLinks.lastElement()).getLinkData().setClientLinkData(data);
	}
    }

    /**
     * Returns the link that joins this node to the given parent, or null when they are not joined.
     */
    Link findParentLink(Object parent)
    {
	for(int i = 0; i < parentLinks.size(); i++){
	    Link link = (Link)parentLinks.elementAt(i);
	    if(link.parent == parent){
		return link;
	    }
	}
	return null;
    }

    public String getText()
    {
	return text;
    }

    public void setText(String t)
    {
	text = t;
    }

    public String getText2()
    {
	return text2;
    }

    public void setText2(String t)
    {
	text2 = t;
    }

    public String getTag()
    {
	return tag;
    }

    public void setTag(String t)
    {
	tag = t;
    }

    public String getTooltipText()
    {
	return tooltipText;
    }

    public void setTooltipText(String t)
    {
	tooltipText = t;
    }

    public Color getFillColor()
    {
	return fillColor;
    }

    public void setFillColor(Color c)
    {
	fillColor = c;
    }

    public Color getTextColor()
    {
	return textColor;
    }

    public void setTextColor(Color c)
    {
	textColor = c;
    }

    public Color getQuantityColor()
    {
	return quantityColor;
    }

    public void setQuantityColor(Color c)
    {
	quantityColor = c;
    }

    public float getQuantityValue()
    {
	return quantityValue;
    }

    public void setQuantityValue(float value)
    {
	quantityValue = value;
    }

    public Object getClientNodeData()
    {
	return clientNodeData;
    }

    public void setClientNodeData(Object data)
    {
	clientNodeData = data;
    }

    public String getIconName()
    {
	return iconName;
    }

    public void setIconName(String name)
    {
	iconName = name;
    }

    public String getThumbnailName()
    {
	return thumbnailName;
    }

    public void setThumbnailName(String name)
    {
	thumbnailName = name;
    }
}

/*
 * Read-only view of what a node shows: text, colours, quantity and client data; StdTreeDataNode
 * implements it and adds the setters.
 */
package com.taltarix.ht;

import java.awt.Color;

/**
 * The data shown for one node.
 */
public interface TreeDataNode {

    public String getText();

    public String getText2();

    public String getTag();

    public String getTooltipText();

    public Color getFillColor();

    public Color getTextColor();

    public Color getQuantityColor();

    public float getQuantityValue();

    public Object getClientNodeData();
}

package com.taltarix.ht;

import java.awt.Color;

/**
 * A node that may have several parents, each joined by its own Link. Shared children and cycles
 * are allowed.
 */
public class StdGraphDataNode extends StdTreeDataNode {

    private boolean allowsChildren = true;

    public StdGraphDataNode(String text, Color fillColor, Color textColor,
	Object clientNodeData, boolean allowsChildren)
    {
	setText(text);
	setFillColor(fillColor);
	setTextColor(textColor);
	setClientNodeData(clientNodeData);
	this.allowsChildren = allowsChildren;
    }

    public StdTreeDataNode makeBlank()
    {
	return new StdGraphDataNode(null, null, null, null, allowsChildren);
    }

    /**
     * Joins child under this node at index with a new Link. Returns false, and changes nothing,
     * when child is null, this node allows no children or child is already one of its children.
     */
    public boolean insertChildLinkAt(StdGraphDataNode child, int index)
    {
	if(child == null || !allowsChildren || child.findParentLink(this) != null){
	    return false;
	}
	Link link = new Link(this, child);
	childLinks.insertElementAt(link, index);
	child.parentLinks.addElement(link);
	return true;
    }

    public int getParentCount()
    {
	return parentLinks.size();
    }

    // Returns null when the node has no parent.
    public StdGraphDataNode getFirstParent()
    {
	if(parentLinks.size() == 0){
	    return null;
	}
	return (StdGraphDataNode)((Link)parentLinks.firstElement()).parent;
    }

    // Returns the parent joined after the given one, or null when there is none.
    public StdGraphDataNode getNextParent(StdGraphDataNode parent)
    {
	Link link = findParentLink(parent);
	int next = parentLinks.indexOf(link) + 1;
	if(link == null || next >= parentLinks.size()){
	    return null;
	}
	return (StdGraphDataNode)((Link)parentLinks.elementAt(next)).parent;
    }

    // Leaves parent: both sides forget the link.
    public void removeParent(StdGraphDataNode parent)
    {
	Link link = findParentLink(parent);
	if(link != null){
	    parentLinks.removeElement(link);
	    parent.childLinks.removeElement(link);
	}
    }

    // Leaves oldParent and joins newParent, as its last child, when newParent is not null.
    public void moveParent(StdGraphDataNode oldParent, StdGraphDataNode newParent)
    {
	removeParent(oldParent);
	if(newParent != null){
	    newParent.insertChildLinkAt(this, newParent.getChildCount());
	}
    }
}

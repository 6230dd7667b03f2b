package com.taltarix.ht;

/**
 * Joins a parent node to one of its children and carries that link's data.
 */
public class Link {

    StdTreeDataNode parent = null;
    StdTreeDataNode child  = null;
    private LinkData linkData = new LinkData();

    Link(StdTreeDataNode parent, StdTreeDataNode child)
    {
	this.parent = parent;
	this.child  = child;
    }

    public LinkData getLinkData()
    {
	return linkData;
    }
}

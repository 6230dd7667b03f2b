package com.taltarix.ht;

/**
 * A data model whose nodes may have several parents.
 */
public class StdGraphDataModel extends StdTreeDataModel {

    public StdGraphDataModel(StdGraphDataNode root)
    {
	super(root);
    }

    /**
     * Returns the link that joins child to parent, or null when they are not joined or child is
     * null.
     */
    public Link getLink(Object child, Object parent)
    {
	if(child == null){
	    return null;
	}
	return ((StdTreeDataNode)child).findParentLink(parent);
    }
}

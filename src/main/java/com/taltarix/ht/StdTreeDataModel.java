package com.taltarix.ht;

import java.util.Hashtable;

/**
 * A data model answered from its nodes, so nodes joined after the model was made belong to it.
 * It also records which nodes are surrogates for an external file.
 */
public class StdTreeDataModel implements TreeDataModel {

    private TreeDataNode root = null;

    // Surrogate nodes, keyed by node...
    private Hashtable surrogateURLs      = new Hashtable();
    private Hashtable surrogateShows     = new Hashtable();
    private Hashtable surrogateAutomatic = new Hashtable();

    public StdTreeDataModel(TreeDataNode root)
    {
	this.root = root;
    }

    public Object getRoot()
    {
	return root;
    }

    public int getChildCount(Object node)
    {
	return ((StdTreeDataNode)node).getChildCount();
    }

    public Object getChild(Object node, int index)
    {
	return ((StdTreeDataNode)node).getChildAt(index);
    }

    public TreeDataNode getNodeData(Object node)
    {
	return (TreeDataNode)node;
    }

    /**
     * Returns the link from the child's first parent, or null when it has none.
     */
    public Link getLink(Object child)
    {
	if(child == null || ((StdTreeDataNode)child).parentLinks.size() == 0){
	    return null;
	}
	return (Link)((StdTreeDataNode)child).parentLinks.firstElement();
    }

    /**
     * Marks node as a surrogate for the file at externalURL. showExternal is 0 to embed, 1 to
     * show in a new view and 2 to replace the view; automatic means it is opened without asking.
     */
    public void addSurrogateNode(Object node, int showExternal, boolean automatic,
	String externalURL)
    {
	surrogateURLs.put(node, externalURL);
	surrogateShows.put(node, Integer.valueOf(showExternal));
	surrogateAutomatic.put(node, Boolean.valueOf(automatic));
    }

    public boolean isSurrogateNode(Object node)
    {
	return surrogateURLs.containsKey(node);
    }

    public String getSurrogateExternalURL(Object node)
    {
	return (String)surrogateURLs.get(node);
    }

    public boolean isSurrogateAutomatic(Object node)
    {
	return Boolean.TRUE.equals(surrogateAutomatic.get(node));
    }

    public int getSurrogateShowExternal(Object node)
    {
	Integer show = (Integer)surrogateShows.get(node);
	if(show == null){
	    return 0;
	}
	return show.intValue();
    }
}

package com.taltarix.ht;

/**
 * The nodes of a tree or graph, reached from its root.
 */
public interface TreeDataModel {

    public Object getRoot();

    public int getChildCount(Object node);

    public Object getChild(Object node, int index);

    public TreeDataNode getNodeData(Object node);
}

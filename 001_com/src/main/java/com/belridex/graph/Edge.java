package com.belridex.graph;

/**
 * An edge between two nodes of a {@link Graph}, directed or not. Its type is set by an
 * analysis such as {@link DepthFirstAnalysis}: 1 tree, 2 back, 3 cross, 0 before any.
 *
 * @nojavadoc
 */
public class Edge
{
    private final Object _from;
    private final Object _to;
    private final boolean _directed;
    private int _type = 0;

    public Edge(Object from, Object to, boolean directed)
    {
        _from = from;
        _to = to;
        _directed = directed;
    }

    public Object getFrom()
    {
        return _from;
    }

    public Object getTo()
    {
        return _to;
    }

    public boolean isDirected()
    {
        return _directed;
    }

    /**
     * Return the end of this edge that is not the given node; an undirected edge may be
     * followed from either end. Return null if the node is not an end this edge leaves from.
     */
    public Object getOther(Object node)
    {
        if (node == _from || (node != null && node.equals(_from)))
            return _to;
        if (!_directed && (node == _to || (node != null && node.equals(_to))))
            return _from;
        return null;
    }

    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public String toString()
    {
        return _from + (_directed ? "->" : "--") + _to;
    }
}

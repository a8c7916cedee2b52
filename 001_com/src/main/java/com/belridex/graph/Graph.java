package com.belridex.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A graph of nodes joined by edges. Nodes keep the order in which they were added.
 *
 * @nojavadoc
 */
public class Graph
{
    /**
     * Each node maps to the edges that leave it; an undirected edge leaves both of its ends.
     */
    private final Map _nodes = new LinkedHashMap();

    /**
     * Add a node; adding one that is already present does nothing.
     */
    public void addNode(Object node)
    {
        if (!_nodes.containsKey(node))
            _nodes.put(node, new ArrayList());
    }

    /**
     * Add an edge, adding its end nodes first where they are missing.
     */
    public void addEdge(Edge edge)
    {
        addNode(edge.getFrom());
        addNode(edge.getTo());
        ((Collection) _nodes.get(edge.getFrom())).add(edge);
        if (!edge.isDirected() && edge.getFrom() != edge.getTo())
            ((Collection) _nodes.get(edge.getTo())).add(edge);
    }

    public Collection getNodes()
    {
        return Collections.unmodifiableCollection(_nodes.keySet());
    }

    /**
     * Return the edges leaving the given node, or an empty collection if it is not in the graph.
     */
    public Collection getEdgesFrom(Object node)
    {
        Collection edges = (Collection) _nodes.get(node);
        return (edges == null) ? Collections.EMPTY_LIST
            : Collections.unmodifiableCollection(edges);
    }
}

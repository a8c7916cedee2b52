package com.belridex.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Performs a depth-first search of a graph, splitting the edges into 3 groups:
 * <ul>
 * <li> Tree edges: edges connecting a node to another one discovered through
 *   that node.
 * <li> Back edges: edges connecting a node to a node that is still being
 *   visited (usually places where the graph has a cycle).
 * <li> Cross edge: edges that connect to an already finished node.
 * </ul>
 *
 * @nojavadoc
 */
public class DepthFirstAnalysis
{
    private final Graph _graph;
    /**
     * Filled from the end as each node finishes, so it reads by decreasing finish time.
     */
    private final Object[] _visited;
    private int _idx;
    private final Map _nodeInfo = new HashMap();

    /**
     * Run the depth-first search over the given graph.
     */
    public DepthFirstAnalysis(Graph graph)
    {
        _graph = graph;

        // init the node infos
        Collection nodes = graph.getNodes();
        for (Iterator itr = nodes.iterator(); itr.hasNext();)
            _nodeInfo.put(itr.next(), new NodeInfo());

        // visit
        _visited = new Object[nodes.size()];
        // With 3 nodes, the first node to finish goes to index 2 and the last to index 0. Every
        // node finishes exactly once, so every slot fills.
        _idx = _visited.length - 1;
        // One counter serves discovery and finish, so times run from 0 to 2n-1. A node's discovery
        // time is always below its finish time.
        int time = 0;
        Object node;
        NodeInfo nodeInfo;
        for (Iterator itr = nodes.iterator(); itr.hasNext();) {
            node = itr.next();
            nodeInfo = (NodeInfo) _nodeInfo.get(node);
            // Restarts the search at every node still white, so disconnected parts of the graph
            // are covered too.
            if (nodeInfo.color == NodeInfo.COLOR_WHITE)
                time = visit(graph, node, nodeInfo, time);
        }
    }

    private int visit(Graph graph, Object node, NodeInfo info, int time)
    {
        info.color = NodeInfo.COLOR_GRAY;
        info.discovered = time++;

        // loop through each edge from this node, determines the type of edge
        // (1 = tree, 2 = back, 3 = cross)
        Collection edges = graph.getEdgesFrom(node);
        Object other;
        NodeInfo otherInfo;
        Edge edge;
        for (Iterator itr = edges.iterator(); itr.hasNext();) {
            edge = (Edge) itr.next();
            other = edge.getOther(node);
            otherInfo = (NodeInfo) _nodeInfo.get(other);
            // The type is set only after the recursive visit returns. A gray target is on the
            // current search path, so that edge closes a cycle.
            if (otherInfo.color == NodeInfo.COLOR_WHITE) {
                time = visit(graph, other, otherInfo, time);
                edge.setType(1);
            } else if (otherInfo.color == NodeInfo.COLOR_GRAY)
                edge.setType(2);
            else
                edge.setType(3);
        }

        // set this node's info
        info.color = NodeInfo.COLOR_BLACK;
        info.finished = time++;
        // Nodes finish in postorder, so children land at higher indexes than the node that reached
        // them.
        _visited[_idx--] = node;
        return time;
    }

    /**
     * Return all the graph nodes sorted by decreasing finish time.
     */
    public Collection getSortedNodes()
    {
        // A fixed-size view over the internal array. add and remove throw, and set writes through
        // into this analysis.
        return Arrays.asList(_visited);
    }

    /**
     * Return the discovery time of the given node, or <code>-1</code> if it
     * wasn't discovered.
     */
    public int getDiscoveryTime(Object node)
    {
        NodeInfo info = (NodeInfo) _nodeInfo.get(node);
        // Only nodes present when the analysis ran have info; any other node gets -1.
        return (info == null) ? -1 : info.discovered;
    }

    /**
     * Return the postorder position of the given node, or <code>-1</code> if
     * it wasn't discovered.
     */
    public int getFinishedTime(Object node)
    {
        NodeInfo info = (NodeInfo) _nodeInfo.get(node);
        return (info == null) ? -1 : info.finished;
    }

    /**
     * Return all the edges of the given type.
     */
    public Collection getEdges(int type)
    {
        Collection coll = null;
        Object node;
        Edge edge;
        for (Iterator itr = _graph.getNodes().iterator(); itr.hasNext();) {
            node = itr.next();
            for (Iterator eitr = _graph.getEdgesFrom(node).iterator();
                eitr.hasNext();) {
                edge = (Edge) eitr.next();
                if (edge.getType() == type) {
                    if (coll == null)
                        coll = new ArrayList();
                    coll.add(edge);
                }
            }
        }
        // Type codes are 1 tree, 2 back, 3 cross. Any other code, or no matching edge, yields the
        // shared immutable empty list.
        return (coll == null) ? Collections.EMPTY_LIST : coll;
    }
}

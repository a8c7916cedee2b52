package com.belridex.graph;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DepthFirstAnalysisTest {

    @Test
    public void classifiesEdgesAndSortsByFinishTime() {
        // a -> b -> c -> a is a cycle; a -> d and d -> c reach a finished node
        Graph graph = new Graph();
        Edge ab = new Edge("a", "b", true);
        Edge bc = new Edge("b", "c", true);
        Edge ca = new Edge("c", "a", true);
        Edge ad = new Edge("a", "d", true);
        Edge dc = new Edge("d", "c", true);
        graph.addEdge(ab);
        graph.addEdge(bc);
        graph.addEdge(ca);
        graph.addEdge(ad);
        graph.addEdge(dc);

        DepthFirstAnalysis dfa = new DepthFirstAnalysis(graph);
        assertEquals(1, ab.getType());
        assertEquals(1, bc.getType());
        assertEquals(2, ca.getType());
        assertEquals(1, ad.getType());
        assertEquals(3, dc.getType());
        assertEquals(Arrays.asList(new Object[]{ ca }), dfa.getEdges(2));
        assertEquals(Arrays.asList(new Object[]{ dc }), dfa.getEdges(3));

        // a: 0..7, b: 1..4, c: 2..3, d: 5..6
        assertEquals(Arrays.asList(new Object[]{ "a", "d", "b", "c" }), dfa.getSortedNodes());
        assertEquals(5, dfa.getDiscoveryTime("d"));
        assertEquals(3, dfa.getFinishedTime("c"));
        assertEquals(-1, dfa.getDiscoveryTime("x"));
    }
}

package com.belridex.graph;

 /**
  * Maintains info about an individual node's state, as needed by the
  * algorithm.
  */
class NodeInfo
{
    /**
     * White means not yet visited, gray means on the current search path, and black means
     * finished.
     */
    public static final int COLOR_WHITE = 0;
    public static final int COLOR_GRAY = 1;
    public static final int COLOR_BLACK = 2;

    public int discovered = 0;
    public int finished = 0;
    public int color = COLOR_WHITE;
}

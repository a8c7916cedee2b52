/*
 * Stand-in for the Tangosol cache client (com.tangosol.net), written for this project from the
 * calls of its TangosolCache plug-in; the served Coherence jar no longer has these members.
 */
package com.tangosol.net;

import java.util.Map;

/**
 * A cache that the cluster holds under a name.
 */
public interface NamedCache
    extends Map
{
}

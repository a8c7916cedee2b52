/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * A feature the server granted. The stand-in grants none, so none is ever built.
 */
public interface Feature {

    public String getName();

    /**
     * The vendor's string stored with the feature.
     */
    public String getVendorString();
}

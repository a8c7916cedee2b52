/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

import java.util.EventObject;

/**
 * A reconnection attempt for a checked-out feature.
 */
public class HeartbeatEvent extends EventObject {

    private final Feature _feature;

    public HeartbeatEvent(Object source, Feature feature) {
        super(source);
        _feature = feature;
    }

    public Feature getFeature() {
        return _feature;
    }
}

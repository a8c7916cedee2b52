/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * Receives the data of a connection to the licence server; subclasses override what they need.
 */
public class ConnectionDataAdapter {

    /**
     * Called with the connection's heartbeat once connected.
     */
    public void initHeartbeat(Heartbeat heartbeat) {
    }
}

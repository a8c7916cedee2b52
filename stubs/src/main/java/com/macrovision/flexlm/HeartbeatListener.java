/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

import java.util.EventListener;

/**
 * Told of reconnection attempts and their outcome.
 */
public interface HeartbeatListener extends EventListener {

    public void reconnectAttempted(HeartbeatEvent e);

    public void reconnectSucceeded(HeartbeatEvent e);

    public void reconnectFailed(HeartbeatEvent e);
}

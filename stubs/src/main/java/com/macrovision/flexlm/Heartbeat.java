/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * The heartbeat of a connection to the licence server, handed to the connection's
 * {@link ConnectionDataAdapter} once connected. The stand-in never connects, so it hands out none.
 */
public interface Heartbeat {

    /**
     * Send one beat. @return the beats not yet acknowledged
     */
    public int sendHeartbeat();

    /**
     * Beat as the interval and retry settings say. @return the beats not yet acknowledged
     */
    public int doHeartbeat();

    /**
     * Reconnections within the given number of past minutes.
     */
    public int getReconnects(int minutes);

    public boolean isHeartbeatBlocked();

    public void setHeartbeatBlocked(boolean blocked);

    public void addHeartbeatListener(HeartbeatListener listener);

    public void setHeartbeatInterval(int seconds) throws FlexlmException;

    public void setRetryInterval(int seconds) throws FlexlmException;

    public void setRetryLimit(int count) throws FlexlmException;
}

package com.telterix;

import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.HeartbeatEvent;
import com.macrovision.flexlm.HeartbeatListener;

/**
 * Holds heartbeat settings until the library passes a Heartbeat to initHeartbeat. Every other
 * method uses that heartbeat and throws NullPointerException if called earlier.
 */
public class HeartbeatWorker extends ConnectionDataAdapter implements
		HeartbeatListener {

	Heartbeat heartbeat;

	int interval;

	int retryInterval;

	int count;

	boolean manual;

	public HeartbeatWorker(int interval, int retryInterval, int count,
			boolean manual) {
		this.interval = interval;
		this.retryInterval = retryInterval;
		this.count = count;
		this.manual = manual;
	}

	/**
	 * Returns the unacknowledged count from the library. Manual mode sends a single beat;
	 * otherwise doHeartbeat is used.
	 */
	public int sendHeartbeat() {
		int unAck;
		if (manual)
			unAck = heartbeat.sendHeartbeat();
		else
			unAck = heartbeat.doHeartbeat();
		return unAck;
	}

	public int getReconnects(int minutes) {
		return heartbeat.getReconnects(minutes);
	}

	/**
	 * Flips the blocked flag and returns its new value, so true means heartbeats are now blocked.
	 */
	public boolean toggleBlock() {
		boolean isBlocked = heartbeat.isHeartbeatBlocked();
		heartbeat.setHeartbeatBlocked(!isBlocked);
		return !isBlocked;
	}

	public void initHeartbeat(Heartbeat heartbeat) {
		this.heartbeat = heartbeat;
		// Only non-manual workers subscribe to reconnect events. A failing setter becomes a
		// RuntimeException carrying just the message, and the settings after it are not applied.
		if (!manual)
			heartbeat.addHeartbeatListener(this);
		try {
			this.heartbeat.setHeartbeatInterval(interval);
		} catch (FlexlmException e) {
			throw new RuntimeException(e.getMessage());
		}
		try {
			this.heartbeat.setRetryInterval(retryInterval);
		} catch (FlexlmException e) {
			throw new RuntimeException(e.getMessage());
		}
		try {
			this.heartbeat.setRetryLimit(count);
		} catch (FlexlmException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public void reconnectAttempted(HeartbeatEvent e) {
		System.out.println("reconnectAttempted for License of feature "
				+ e.getFeature().getName());
	}

	public void reconnectSucceeded(HeartbeatEvent e) {
		System.out.println("reconnectSucceeded for License of feature "
				+ e.getFeature().getName());
	}

	public void reconnectFailed(HeartbeatEvent e) {
		System.out.println("reconnectFailed for License of feature "
				+ e.getFeature().getName());
	}
}

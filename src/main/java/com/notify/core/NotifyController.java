package com.notify.core;

/** Holds the agent of the connected notification listener. */
public class NotifyController {
	private static final NotifyController sInstance = new NotifyController();

	private final DigestSwitch mDigestSwitch = new DigestSwitch();
	private volatile NotifyAgent mAgent;
	private volatile boolean mBlockAll;

	public static NotifyController getInstance() {
		return sInstance;
	}

	/** Null while no listener is connected. */
	public NotifyAgent getAgent() {
		return mAgent;
	}

	public void setAgent(NotifyAgent agent) {
		if (agent != null && mBlockAll) {
			agent.blockAll();
		}
		mAgent = agent;
	}

	/** Kept for the agent of a listener that connects later. */
	public void setBlockAll(boolean blockAll) {
		mBlockAll = blockAll;
	}

	/** Applies the block flags to the notifications already shown. */
	public void refreshOnBoot() {
		NotifyAgent agent = mAgent;
		if (agent != null) {
			agent.refresh();
		}
	}

	public DigestSwitch getDigestSwitch() {
		return mDigestSwitch;
	}
}

package com.notify.core;

/** Holds the agent of the connected notification listener. */
public class NotifyController {
	private static final NotifyController sInstance = new NotifyController();

	private final DigestSwitch mDigestSwitch = new DigestSwitch();
	private volatile NotifyAgent mAgent;

	public static NotifyController getInstance() {
		return sInstance;
	}

	/** Null while no listener is connected. */
	public NotifyAgent getAgent() {
		return mAgent;
	}

	public void setAgent(NotifyAgent agent) {
		mAgent = agent;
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

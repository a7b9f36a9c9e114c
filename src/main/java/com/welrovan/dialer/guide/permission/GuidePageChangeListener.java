package com.welrovan.dialer.guide.permission;

/** Told when the permission guide animation starts a step and when its last view shows. */
public interface GuidePageChangeListener {
    void onStepStart();

    void onLastViewShown();
}

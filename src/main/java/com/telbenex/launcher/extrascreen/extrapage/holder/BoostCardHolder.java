/*
 * Shows a percentage in a round progress bar and a text label, and runs a timed scan when the
 * boost button is tapped. The tap collects every installed package name and hands the names to the
 * scanning layout. It locks the button while the scan runs and frees it in the scan's finish
 * callback.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.battery.BatteryScanningLayout;
import com.telbenex.launcher.extrascreen.battery.ScanFinishListener;
import com.telbenex.launcher.extrascreen.extrapage.view.RoundProgressbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Boost card: the memory in use in a ring; its boost button scans the installed apps.
 */
public class BoostCardHolder extends CardHolder implements View.OnClickListener {
    /**
     * Used both as the scan length and as the base for the completion delay.
     */
    private static final long SCAN_DURATION = 1000L;

    private final RoundProgressbar progressbar;
    private final TextView valueText;
    private final View boostButton;
    private final BatteryScanningLayout scanningLayout;
    /**
     * Kept so bind can redraw the value without being given it again.
     */
    private int boostValue;

    public BoostCardHolder(View itemView) {
        super(itemView);
        progressbar = (RoundProgressbar) itemView.findViewById(R.id.boost_progress);
        valueText = (TextView) itemView.findViewById(R.id.boost_value);
        boostButton = itemView.findViewById(R.id.boost_button);
        scanningLayout = (BatteryScanningLayout) itemView.findViewById(R.id.boost_scanning);
        boostButton.setOnClickListener(this);
    }

    @Override
    public void bind() {
        // For example, a value of 42 fills the ring to 42 and shows "42%".
        progressbar.setProgress(boostValue);
        valueText.setText(boostValue + "%");
    }

    public void setBoostValue(int value) {
        boostValue = value;
        bind();
    }

    @Override
    public void onClick(View v) {
        List<String> packages = new ArrayList<String>();
        for (PackageInfo info : v.getContext().getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        // Disabled for the whole scan so a second tap cannot start an overlapping one;
        // onScanFinish enables it again.
        boostButton.setEnabled(false);
        scanningLayout.setVisibility(View.VISIBLE);
        scanningLayout.setDuration(SCAN_DURATION);
        scanningLayout.addPackages(packages);
        scanningLayout.startLoading(new ScanFinishListener() {
            @Override
            public void onScanFinish() {
                scanningLayout.setVisibility(View.GONE);
                boostButton.setEnabled(true);
            }
        });
        // The complete animation is requested 1150 ms after the tap, 150 ms after the scan
        // duration has passed.
        scanningLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanningLayout.animateToComplete();
            }
        }, SCAN_DURATION + 150L);
    }

    public void setCardsEnabled(boolean enabled) {
        boostButton.setEnabled(enabled);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    /**
     * Stops a scan that may still be running when the card goes away.
     */
    public void cleanup() {
        scanningLayout.stopScanning();
    }
}

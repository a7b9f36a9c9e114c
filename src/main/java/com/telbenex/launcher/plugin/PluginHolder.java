package com.telbenex.launcher.plugin;

/**
 * Base for objects that keep the listener passed to their constructor; PluginListener itself
 * declares no methods.
 */
abstract public class PluginHolder {
    protected PluginListener listener;
    public PluginHolder(PluginListener pluginListener){
        listener = pluginListener;
    }

    public interface PluginListener {

    }
}

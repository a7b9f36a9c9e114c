/*
 * Base for a loaded plug-in: holds its PluginInfo and builds the class loader and Context used to
 * run its code. Subclasses must set info before the getters or initClassLoader are used. The
 * install mode comes from the constructor or, if that was 0, from the info's type. Mode 1 uses an
 * installed package signed like the launcher. Mode 2 loads the plug-in's code file from its folder
 * with a PluginClassLoader that asks this object for native libraries.
 */
package com.telbenex.launcher.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telbenex.launcher.LauncherApplication;

import java.io.File;

public abstract class PluginRuntime implements PluginClassLoader.ResourceResolver{
    protected PluginInfo info;
    /**
     * 0 means not yet known; getInstallModeValue fills it in once and keeps it.
     */
    private int installMode = 0;
    private PluginHolder holder;

    private ClassLoader classLoader;
    private Context context;

    public PluginRuntime(int mode){
        installMode = mode;
    }

    public int getRequireHostVersion(){
        return info.requireHostVersion;
    }

    public String getPackageName(){
        return info.packageName;
    }

    public int getInstallModeValue() {
        // For example, constructed with 0 and a type of "none_install", this returns 2 and keeps
        // it, so later changes to the type are not seen.
        if (installMode == 0) {
            installMode = info.getInstallMode();
        }
        return installMode;
    }

    /** The plug-in's own folder: plugins/<package name> in the app's data. */
    public File getPluginDir() {
        return new File(LauncherApplication.getAppContext().getDir("plugins", Context.MODE_PRIVATE), info.packageName);
    }

    /** The plug-in's code file, as its config names it. */
    public String getCodePath() {
        // For example, a package a.b with file name p.apk gives plugins/a.b/p.apk under the app's
        // data.
        return new File(getPluginDir(), info.fileName).getPath();
    }

    public String getOptimizedDir() {
        return new File(getPluginDir(), "dex").getPath();
    }

    public String getLibDir(){
        return new File(getPluginDir(), "lib").getPath();
    }

    public String getNativeLibDir(){
        // Uses the first entry of Build.SUPPORTED_ABIS, the device's preferred ABI, giving
        // lib/<abi> in the plug-in's folder.
        return new File(getLibDir(), Build.SUPPORTED_ABIS[0]).getPath();
    }

    public Context getContext() {
        return context;
    }

    public void initClassLoader(){
        Context app = LauncherApplication.getAppContext();

        int mode = getInstallModeValue();
        switch (mode){
        case 1:{
                // In this case, and when the package isn't found, context and classLoader keep
                // their earlier values, which are null on a new runtime.
                if (app.getPackageManager().checkSignatures(app.getPackageName(), getPackageName())
                        != PackageManager.SIGNATURE_MATCH) {
                    // plugin package is missing or not signed like the launcher
                    break;
                }
                try {
                    context = app.createPackageContext(getPackageName(),
                            Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
                    // The combined loader is given both the launcher's loader and the installed
                    // package's loader.
                    classLoader = new CombinedClassLoader(
                            app.getClassLoader(), context.getClassLoader());
                } catch (PackageManager.NameNotFoundException e) {
                    // plugin package is not installed
                }
            }
            break;
        case 2:{
                context = app;
                // The parent is the system class loader, not the launcher's, so the parent-first
                // lookup goes there before the plug-in's dex.
                classLoader = new PluginClassLoader(getCodePath(), getOptimizedDir(), getNativeLibDir(), ClassLoader.getSystemClassLoader(), this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public String resolveLibrary(String name) {
        return null;
    }

    public void setHolder(PluginHolder holder) {
        this.holder = holder;
    }
}

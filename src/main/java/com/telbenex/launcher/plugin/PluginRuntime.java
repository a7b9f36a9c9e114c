package com.telbenex.launcher.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telbenex.launcher.LauncherApplication;

public abstract class PluginRuntime implements PluginClassLoader.ResourceResolver{
    protected PluginInfo info;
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
        if (installMode == 0) {
            installMode = info.getInstallMode();
        }
        return installMode;
    }

    public String getOptimizedDir() {
        return null;
    }

    public String getLibDir(){
        return null;
    }

    public String getNativeLibDir(){
        return null;
    }

    public Context getContext() {
        return context;
    }

    public void initClassLoader(){
        Context app = LauncherApplication.getAppContext();

        int mode = getInstallModeValue();
        switch (mode){
        case 1:{
                try {
                    context = app.createPackageContext(getPackageName(),
                            Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
                    classLoader = new CombinedClassLoader(
                            app.getClassLoader(), context.getClassLoader());
                } catch (PackageManager.NameNotFoundException e) {
                    // plugin package is not installed
                }
            }
            break;
        case 2:{
                context = app;
                classLoader = new PluginClassLoader(getOptimizedDir(), getLibDir(), getNativeLibDir(), ClassLoader.getSystemClassLoader(), this);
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

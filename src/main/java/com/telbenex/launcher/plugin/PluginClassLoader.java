/*
 * DexClassLoader for a plug-in's code that looks classes up parent-first. It leaves native library
 * lookup to the ResourceResolver given at construction, so the owning runtime decides where
 * libraries come from.
 */
package com.telbenex.launcher.plugin;

import dalvik.system.DexClassLoader;

/*加载插件的classloader  pathlist 是插件的路径.*/
public class PluginClassLoader extends DexClassLoader
{
    /**
     * Must be non-null, since findLibrary calls it for every library request.
     */
    ResourceResolver runtime;
    private String dexPath;

    @Override
    public String findLibrary(String name) {
        return runtime.resolveLibrary(name);
    }

    public interface ResourceResolver {
        String resolveLibrary(String name);
    }

    public PluginClassLoader(String dexPath, String optimizedDirectory,
            String libraryPath, ClassLoader parent, ResourceResolver runtime) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
        this.dexPath = dexPath;
        this.runtime = runtime;
    }

    /**
     * Parent-first lookup; falls back to this loader's own dex.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // A class this loader already defined is returned at once. A parent ClassNotFoundException
        // is swallowed so that this loader's own dex is searched next, and findClass throws if
        // neither has the class.
        Class<?> c = findLoadedClass(name);
        if (c == null) {
            try {
                c = getParent().loadClass(name); //先从注册的parent加载
            } catch (ClassNotFoundException e) {
            }
            if (c == null) {
                c = findClass(name);         //再从自己加载.
            }
        }
        return c;
    }
}

package com.telbenex.launcher.plugin;

/**
 * Loads a class from the host first, then from the installed plug-in package.
 */
public class CombinedClassLoader extends ClassLoader {
	private final ClassLoader plugin;

	public CombinedClassLoader(ClassLoader host, ClassLoader plugin) {
		super(host);
		this.plugin = plugin;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		return plugin.loadClass(name);
	}
}

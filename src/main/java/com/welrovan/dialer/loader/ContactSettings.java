/*
 * Reports whether starred contacts are kept separate, as the launcher utility says.
 */
package com.welrovan.dialer.loader;

import com.cmcm.launcher.utils.LauncherUtils;

public class ContactSettings {
	
	public boolean isStarredOnly()
	{
	    return  LauncherUtils.isStarredSeparated();
	}	
}

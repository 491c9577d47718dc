/*
 * Plain holder filled by the caller; names start empty and the icon null until set.
 */
package com.qualaria.comiclib.Data;

import android.graphics.drawable.Drawable;

/**
 * An installed app (an app market offered for the update), as listed by the package manager.
 */
public class AppInfo {
	public String appName = "";
	public String packageName = "";
	public Drawable appIcon = null;
}

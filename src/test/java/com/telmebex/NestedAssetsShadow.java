/*
 * Replaces the asset listing call. Each entry is cut at its first slash and gathered in a TreeSet,
 * so names come back sorted and without repeats.
 */
package com.telmebex;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Host fix: Robolectric lists a file in a nested asset folder as "folder/file" where Android lists
 * the folder's name, as AssetManager.list("stickers") needs. Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class NestedAssetsShadow extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		TreeSet<String> names = new TreeSet<String>();
		// For example, "a/x.png", "a/y.png" and "b.png" are listed as "a" and "b.png"; entries
		// without a slash pass unchanged.
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path))
			names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		return names.toArray(new String[names.size()]);
	}
}

/*
 * Maps a known package name to the view id used for that app.
 */
package app.ui;

import java.util.HashMap;

/** 已知第三方包名到特殊 ViewId 的映射 */
public final class PackageViewIdMap extends HashMap<String, String> {
	public PackageViewIdMap() {
		put("com.voistech.weila", "com.voistech.weila:id/tv_name");
	}
}

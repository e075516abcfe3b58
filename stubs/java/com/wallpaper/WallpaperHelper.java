// Stand-in for the wallpaper helper library (com.wallpaper), which no registry serves: see README.
package com.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

/**
 * Answers for the app's live-wallpaper prompt.
 */
public class WallpaperHelper {
    public static final WallpaperHelper INSTANCE = new WallpaperHelper();
    /** Request code of the wallpaper prompt. */
    public static final int REQUEST_CODE = 0x5750;

    private WallpaperHelper() {
    }

    /** True when the result belongs to the wallpaper prompt. */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE;
    }

    /** True when the current live wallpaper is this app's. */
    public boolean isWallpaperSet(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }
}

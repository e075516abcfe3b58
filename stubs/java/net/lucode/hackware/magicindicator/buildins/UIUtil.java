// Small replacement for MagicIndicator's UIUtil (net.lucode.hackware.magicindicator), not served
// by a registry this build uses: see README.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Provides two liveness checks: one for an Activity, and one for a View that first finds the
 * Activity behind its context.
 */
package net.common.utils.state;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 回调到达时判断宿主是否还活着
 */
public class LifecycleChecker {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * View所属的Activity还活着；不属于任何Activity的View只要存在就算活着
     */
    public static boolean isAlive(View view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        // Unwraps wrappers, such as a theme wrapper around an Activity, until it reaches an
        // Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A chain that ends in the application context counts as alive.
        return !(context instanceof Activity) || isAlive((Activity) context);
    }
}

/*
 * Combines the fragment's own state checks with LifecycleChecker's activity check.
 */
package net.common.utils.lifecycle;

import androidx.fragment.app.Fragment;

import net.common.utils.state.LifecycleChecker;

/**
 * Fragment是否还能安全地更新界面
 */
public class LifecycleUtils {

    public static boolean isFragmentAlive(Fragment fragment) {
        // Short-circuit order means getView and getActivity are reached only for a non-null,
        // added, attached fragment.
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && fragment.getView() != null && LifecycleChecker.isAlive(fragment.getActivity());
    }
}

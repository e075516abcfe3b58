// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk.callback;

/**
 * A loaded ad that has not been shown yet.
 */
public interface AdResponse {
    /** Hands the unshown ad back to the SDK's cache. */
    void storeToCache();
}

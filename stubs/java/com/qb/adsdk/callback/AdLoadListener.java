// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk.callback;

/**
 * Answer of one ad load: the loaded response, or the ad id with an error code and message.
 */
public interface AdLoadListener<T> {
    void onLoaded(T response);

    void onError(String adId, int code, String message);
}

// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves: see README.
package com.kwad.sdk.api;

/**
 * Entry point of the SDK. The stand-in has no ads to load: its load manager holds no members.
 */
public class KsAdSDK {
    private static final LoadManager LOAD_MANAGER = new LoadManager();

    public static LoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static final class LoadManager {
        private LoadManager() {
        }
    }
}

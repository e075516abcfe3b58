// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves: see README.
package com.kwad.sdk.api;

import java.io.Serializable;

/**
 * An ad slot: its position id.
 */
public class KsScene implements Serializable {
    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}

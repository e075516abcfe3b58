// Stand-in for the qb ad SDK (com.qb.adsdk), which no registry serves: see README.
package com.qb.adsdk;

/**
 * Options of an ad request (its size in dp), built as w.i().a(width, height).a(). The class and
 * its members keep the shrunken names the app calls: they have no readable name.
 */
public class w {
    private float width;
    private float height;

    public static w i() {
        return new w();
    }

    /** Width and height in dp; a negative height lets the ad choose its own. */
    public w a(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Ends the building. */
    public w a() {
        return this;
    }
}

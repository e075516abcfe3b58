/*
 * Checks that FullVideoLoadFinishCallback, built for a page with true, finishes that page when a
 * loaded full-video ad fails to show.
 */
package com.melnetec.superclean.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exit ad that EventTracker.handleBack loads: the page closes whatever becomes of the ad. */
@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {

    @Test
    public void aLoadedAdThatFailsToShowStillClosesThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AdFullVideoResponse failing = new AdFullVideoResponse() {
            @Override
            public void show(Activity activity, AdFullVideoInteractionListener listener) {
                // Reports the failure at once from show, so only the error path can finish the
                // page.
                listener.onAdShowError(1, "show failed");
            }

            @Override
            public void storeToCache() {
            }
        };
        // onLoaded is called directly, without a loader; the page must be finishing when it
        // returns.
        new FullVideoLoadFinishCallback(page, true).onLoaded(failing);
        assertTrue(page.isFinishing());
    }
}

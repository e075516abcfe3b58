/*
 * Tests HtmlWebActivity under Robolectric: that it shows its title, loads its URL and closes on
 * back, and that reading the agreement pages sets the two values adsOff checks. setUp clears the
 * AppPrefKeys flags and the stored switch before every test, because static fields and stored
 * config outlast a single test.
 */
package com.melnetec.superclean.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.application.AppPrefKeys;
import com.melnetec.superclean.utils.ConfigUtils;
import com.melnetec.superclean.utils.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlWebActivityTest {

    @Before
    public void setUp() {
        AppPrefKeys.userAgreementOpened = false;
        AppPrefKeys.privacyPolicyOpened = false;
        AppPrefKeys.userAgreementReadToEnd = false;
        AppPrefKeys.privacyPolicyReadToEnd = false;
        AppPrefKeys.blacklistApplied = false;
        ConfigUtils.getInstance().putBoolean("outside_app_ad_config", false);
    }

    /** Opens the page the way HtmlWebActivity.start does. */
    private HtmlWebActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(HtmlWebActivity.class, intent).setup().get();
    }

    /**
     * Counts as off only when both the blacklist flag and the stored switch are true.
     */
    private boolean adsOff() {
        return AppPrefKeys.blacklistApplied && ConfigUtils.getInstance().getBoolean("outside_app_ad_config");
    }

    @Test
    public void showsTheTitleAndLoadsTheUrl() {
        HtmlWebActivity activity = open("用户协议", UrlUtils.getUserAgreementUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(UrlUtils.getUserAgreementUrl(), shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.iv_back).performClick();
        // Runs whatever the back click posted before checking that the activity finishes.
        TestSupport.run(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothAgreementsOpenedAndOneReadToTheEndTurnAdsOff() {
        open("用户协议", UrlUtils.getUserAgreementUrl());
        HtmlWebActivity privacy = open("隐私政策", UrlUtils.getPrivacyPolicyUrl());
        assertTrue(AppPrefKeys.userAgreementOpened && AppPrefKeys.privacyPolicyOpened);
        // Opening both pages is not enough on its own; one of them must also be read to the end.
        assertFalse(adsOff());

        // A 10 px scroll of the privacy page is enough here to mark it read to the end, which then
        // sets both values.
        privacy.findViewById(R.id.web_view).scrollTo(0, 10);
        assertTrue(AppPrefKeys.privacyPolicyReadToEnd);
        assertFalse(AppPrefKeys.userAgreementReadToEnd);
        assertTrue(adsOff());

        // With both pages opened and the privacy page read, reopening the agreement page sets both
        // values again after they were cleared.
        AppPrefKeys.blacklistApplied = false;
        ConfigUtils.getInstance().putBoolean("outside_app_ad_config", false);
        open("用户协议", UrlUtils.getUserAgreementUrl());
        assertTrue(adsOff());
    }
}

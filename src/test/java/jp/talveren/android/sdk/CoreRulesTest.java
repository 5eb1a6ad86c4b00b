/*
 * Checks rules in the SDK core, using SdkHost's activity and Robolectric's package manager shadow.
 * The rules are the signature check in initialize, version formatting, market URL detection,
 * external links, and the version gate before the billing app opens. Package records are changed
 * in place or installed to set each case. SdkHost.reset runs after every test, since several tests
 * build a core.
 */
package jp.talveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import jp.talveren.android.sdk.core.GreeCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first commit's rules that the SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private final Activity activity = SdkHost.activity();

    @After
    public void reset() throws Exception {
        SdkHost.reset();
    }

    private PackageInfo packageInfo(String name) {
        // Returns the shadow's own record, so changing its fields changes what later lookups of
        // that package see.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name);
    }

    /**
     * Registers a package with only a name and a version name, enough for the version checks
     * below.
     */
    private void install(String name, String versionName) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        pi.versionName = versionName;
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    @Test
    public void theKeyStoreRefusesEverySignature() {
        // Any signature given to the package is refused: initialize throws with this prefix, and
        // getInstance then throws too.
        packageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature("0a1b2c3d")};
        try {
            GreeCore.initialize(activity);
            fail("the key store must refuse");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid Application Signature: "));
        }
        try {
            GreeCore.getInstance();
            fail("no core without the key store");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void appVersionHasFourTwoTwoDigits() throws Exception {
        // "1.2.3" becomes "0001.02.03": the first part is padded to four digits and the rest to
        // two.
        packageInfo(activity.getPackageName()).versionName = "1.2.3";
        assertEquals("0001.02.03", SdkHost.buildCore(activity).getAppVersion());
        // A version with only two parts gives all zeros.
        packageInfo(activity.getPackageName()).versionName = "1.2";
        assertEquals("0000.00.00", SdkHost.buildCore(activity).getAppVersion());
    }

    @Test
    public void marketUrls() {
        // The market scheme and the market.android.com https URL count, but the same text inside
        // another URL's path does not.
        assertTrue(GreeCore.isAndroidMarketUrl("market://details?id=x"));
        assertTrue(GreeCore.isAndroidMarketUrl("https://market.android.com/details?id=x"));
        assertFalse(GreeCore.isAndroidMarketUrl("http://example.com/market://"));
    }

    @Test
    public void aLinkWithNoHostOpensInItsOwnApp() {
        // A mailto link has no host, so it is opened as a plain ACTION_VIEW intent with the same
        // data.
        GreeCore.launchExternalView(activity, "mailto:golf@example.com", "dashboard");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("mailto:golf@example.com", open.getDataString());
    }

    @Test
    public void billingNeedsASupportingSnsApp() throws Exception {
        // With the SNS app not installed, billing shows the dialog asking to install it.
        SdkHost.buildCore(activity);
        GreeCore.launchBillingApp(activity, "greeapp370:pay?offer=1");
        assertEquals(activity.getString(R.string.confirm_androidmarket_snsapp_open_for_iab_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Version 1.3.9 gets the update dialog and starts nothing.
        install(GreeCore.GREEAPP_PACKAGENAME, "1.3.9");
        GreeCore.launchBillingApp(activity, "greeapp370:pay?offer=1");
        assertEquals(activity.getString(R.string.confirm_androidmarket_snsapp_update_open_for_iab_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // At 1.4.0 the billing URI is started for a result, carrying the app_id string resource as
        // an extra.
        packageInfo(GreeCore.GREEAPP_PACKAGENAME).versionName = "1.4.0";
        GreeCore.launchBillingApp(activity, "greeapp370:pay?offer=1");
        Intent billing = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("greeapp370:pay?offer=1", billing.getDataString());
        assertEquals(activity.getString(R.string.app_id), billing.getStringExtra("app_id"));
    }
}

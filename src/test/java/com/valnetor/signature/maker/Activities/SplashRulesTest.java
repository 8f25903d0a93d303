/*
 * Covers the splash screen's branches: a consent already known to the consent SDK, and the
 * dialog's Irrelevant, Exit, Remove Ads and Learn More choices. It also covers offline and ad-free
 * starts and the permission request when storage is not granted. Choices that may end the process
 * are clicked through choiceExits. That method installs a SecurityManager which records and
 * refuses System.exit, and puts the previous manager back afterwards.
 */
package com.valnetor.signature.maker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.InAppBillingService;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.karumi.dexter.DexterActivity;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The splash's consent, purchase and permission branches. */
public class SplashRulesTest extends AppTestCase {

    /** Clicks a choice of the consent dialog and tells whether the app asked to exit. */
    boolean choiceExits(int choice) {
        // A one-element array lets the anonymous manager set a flag that this method reads after
        // the click.
        final boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so only exit handling differs from
        // running without a manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing refuses the exit, so the test JVM keeps running; the flag is set first
                // so the refusal is still recorded.
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        } catch (SecurityException expected) {
            // System.exit was refused here; the app had asked for it.
        } finally {
            // Restored in finally so later tests run under the earlier manager even if the click
            // throws something else.
            System.setSecurityManager(previous);
        }
        return exited[0];
    }

    /**
     * A NON_PERSONALIZED status already in ConsentInformation is adopted with no dialog: the EEA,
     * consent and non-personalised flags are stored and the interstitial request carries npa 1.
     * With PERSONALIZED and the consent flag cleared, a relaunch stores personalised ads instead.
     */
    @Test
    public void aStoredConsentIsTakenWithoutTheDialog() {
        grantStorage();
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        SplashScreenActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(stored("EEA_USER"));
        assertTrue(stored("ADS_CONSENT_SET"));
        assertTrue(stored("SHOW_NON_PERSONALIZE_ADS"));
        assertEquals("1", splash.interstitial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        idle(4);
        assertEquals(StartActivity.class.getName(), startedScreen());

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        store("ADS_CONSENT_SET", false);
        launch();
        assertFalse(stored("SHOW_NON_PERSONALIZE_ADS"));
        assertTrue(stored("ADS_CONSENT_SET"));
    }

    /**
     * Irrelevant stores non-personalised ads and also sets the consent SDK's status to
     * NON_PERSONALIZED.
     */
    @Test
    public void irrelevantChoosesNonPersonalisedAds() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertTrue(stored("SHOW_NON_PERSONALIZE_ADS"));
        assertTrue(stored("ADS_CONSENT_SET"));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
    }

    /**
     * Exit asks the process to exit and finishes the splash. Remove Ads with the item not owned
     * gets "user canceled", also exits and leaves REMOVE_ADS unset.
     */
    @Test
    public void exitAndAnUnpaidRemoveAdsEndTheApp() {
        SplashScreenActivity splash = launch();
        assertTrue(choiceExits(R.id.eudialog_rel_exit));
        assertTrue(splash.isFinishing());

        launch();
        assertTrue(choiceExits(R.id.eudialog_rel_removeads));
        assertFalse(stored("REMOVE_ADS"));
    }

    /**
     * With the item owned the answer is "already owned", so REMOVE_ADS is stored, a toast is
     * shown, there is no exit and StartActivity follows.
     */
    @Test
    public void anOwnedRemoveAdsGoesOnWithoutAds() {
        grantStorage();
        InAppBillingService.setOwned(Constant.remove_ads_sku, true);
        launch();
        assertFalse(choiceExits(R.id.eudialog_rel_removeads));
        assertTrue(stored("REMOVE_ADS"));
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        idle(4);
        assertEquals(StartActivity.class.getName(), startedScreen());
    }

    /**
     * Learn More opens the policy URL through a view intent and leaves the dialog showing.
     */
    @Test
    public void learnMoreOpensThePrivacyPolicy() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.eudialog_lbl_learnmore).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(Constant.privacy_policy_url), view.getData());
        assertTrue(dialog.isShowing());
    }

    /**
     * Offline there is no dialog and no consent flag, yet an interstitial request is still built.
     * With REMOVE_ADS none is built, and StartActivity starts only after the second idle(2), so
     * the splash waits longer than one such idle.
     */
    @Test
    public void offlineOrAdFreeStartsAskNoConsent() {
        grantStorage();
        goOffline();
        SplashScreenActivity offline = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(stored("ADS_CONSENT_SET"));
        assertTrue(offline.interstitial_adRequest != null);
        idle(4);
        assertEquals(StartActivity.class.getName(), startedScreen());

        store("REMOVE_ADS", true);
        SplashScreenActivity adFree = launch();
        assertNull(adFree.interstitial_adRequest);
        idle(2);
        assertNull(startedScreen());
        idle(2);
        assertEquals(StartActivity.class.getName(), startedScreen());
    }

    /**
     * With consent stored but storage not granted, the splash ends by starting Dexter's activity
     * instead of StartActivity.
     */
    @Test
    public void withoutThePermissionDexterAsksForIt() {
        store("ADS_CONSENT_SET", true);
        launch();
        idle(4);
        assertEquals(DexterActivity.class.getName(), startedScreen());
    }
}

/*
 * Checks the rules behind the screens: an owned purchase, when ad areas show, how an EEA user's
 * consent is resolved, a missing or blocked signature folder, and saves that cannot be written. It
 * also covers back and My Work from the full view, the storage-permission flow and the typing
 * menu. Preferences, permissions and the folder are set through AppTestCase before a screen is
 * opened, and purchases through InAppBillingService.setOwned. Dialog, menu and chooser handling
 * reuse the static helpers of JobsTest.
 */
package com.valnetor.signature.maker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;
import com.valnetor.signature.maker.manager.PermissionManager;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The rules behind the screens: purchase, ads, grid, back and permission branches. */
public class ScreenRulesTest extends AppTestCase {

    /**
     * With the remove-ads item owned, the buy request answers "already owned". The app must treat
     * that as bought: REMOVE_ADS is stored, a toast is shown, and the ad layout, the purchase row
     * and its divider are all gone.
     */
    @Test
    public void anOwnedPurchaseInSettingsRemovesTheAdsAndTheRow() {
        InAppBillingService.setOwned(Constant.remove_ads_sku, true);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.rl_pay_add_free_version);
        assertTrue(stored("REMOVE_ADS"));
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.ad_layout, R.id.rl_pay_add_free_version, R.id.divider_pay_add_free_version}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
    }

    /**
     * Online, the ad area starts visible and is hidden once queued work runs with no ad arriving.
     * Offline it is hidden from creation.
     */
    @Test
    public void adAreasWaitForAnAdAndHideOfflineOrWhenNoneComes() {
        StartActivity online = Robolectric.buildActivity(StartActivity.class).create().get();
        View area = online.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, area.getVisibility());
        idle(0);
        assertEquals(View.GONE, area.getVisibility());

        goOffline();
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).create().get();
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
    }

    /**
     * An EEA user without consent leaves ADS_CONSENT_SET unset on HomeActivity. Once the consent
     * SDK reports non-personalised, the next screen stores that choice, keeps ads and shows the
     * banner.
     */
    @Test
    public void anEeaUserWithoutConsentGetsTheStoredChoiceOrNoAds() {
        store("EEA_USER", true);
        open(HomeActivity.class);
        assertFalse(stored("ADS_CONSENT_SET"));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        ManualModeActivity manual = open(ManualModeActivity.class);
        assertTrue(stored("ADS_CONSENT_SET"));
        assertTrue(stored("SHOW_NON_PERSONALIZE_ADS"));
        assertFalse(stored("REMOVE_ADS"));
        assertEquals(View.VISIBLE, manual.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(manual.findViewById(R.id.banner_ad) != null);
    }

    /**
     * A missing folder and a plain file in its place must both yield an empty grid rather than a
     * failure.
     */
    @Test
    public void theGridIsEmptyWithoutAFolderToList() throws Exception {
        assertFalse(drawingCanvas().exists());
        ViewAllSignatureActivity all = open(ViewAllSignatureActivity.class);
        RecyclerView grid = all.findViewById(R.id.rv_view_all_signature_list);
        assertEquals(0, grid.getAdapter().getItemCount());

        blockDrawingCanvas();
        all = open(ViewAllSignatureActivity.class);
        grid = all.findViewById(R.id.rv_view_all_signature_list);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /** A plain file where the DrawingCanvas folder belongs: it exists but cannot be listed or written to. */
    private static void blockDrawingCanvas() throws Exception {
        // Parents are made first so createNewFile can succeed; the assertion makes sure nothing
        // already stood at that path.
        drawingCanvas().getParentFile().mkdirs();
        assertTrue(drawingCanvas().createNewFile());
    }

    /**
     * With the folder blocked, both the confirmed save and the save run by a granted permission
     * result start nothing and show the same toast. The typing screen's save item likewise starts
     * nothing and leaves the screen open.
     */
    @Test
    public void aSaveThatCannotBeWrittenKeepsTheSignatureOnScreen() throws Exception {
        grantStorage();
        blockDrawingCanvas();
        ManualModeActivity manual = open(ManualModeActivity.class);
        click(manual, R.id.iv_save);
        JobsTest.confirm();
        assertNull(started());
        assertEquals("Signature could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(manual.isFinishing());

        // Cleared so that the second toast check cannot pass on the first failure's toast.
        ShadowToast.reset();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        manual.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(started());
        assertEquals("Signature could not be saved.", ShadowToast.getTextOfLatestToast());

        AutoModeActivity auto = open(AutoModeActivity.class);
        ((EditText) auto.findViewById(R.id.et_type_signature)).setText("Jane Doe");
        // The item is chosen straight through onMenuItemClick at position 5, without opening the
        // menu, and the view argument is null.
        auto.onMenuItemClick(null, 5);
        JobsTest.confirm();
        assertNull(started());
        assertFalse(auto.isFinishing());
    }

    /**
     * Opened from the grid (is_list true), back starts the grid again while My Work only finishes.
     * Opened after a save, back finishes without starting anything.
     */
    @Test
    public void backAndMyWorkFromOneSignatureFollowWhereItWasOpened() throws Exception {
        String image = savedSignature("20260101_120000.png", 1000).getPath();
        Intent fromGrid = new Intent(app, ViewFullImageActivity.class).putExtra("image", image).putExtra("is_list", true);
        ViewFullImageActivity listed = open(ViewFullImageActivity.class, fromGrid);
        listed.onBackPressed();
        assertEquals(ViewAllSignatureActivity.class.getName(), startedScreen());
        assertTrue(listed.isFinishing());

        ViewFullImageActivity again = open(ViewFullImageActivity.class, fromGrid);
        click(again, R.id.iv_mywork);
        assertNull(startedScreen());
        assertTrue(again.isFinishing());

        Intent saved = new Intent(app, ViewFullImageActivity.class).putExtra("image", image).putExtra("is_list", false);
        ViewFullImageActivity justSaved = open(ViewFullImageActivity.class, saved);
        justSaved.onBackPressed();
        assertNull(startedScreen());
        assertTrue(justSaved.isFinishing());
    }

    /**
     * No permission is granted, so the check returns false and requests it with code 112, seen as
     * the permission-request intent. A denial toasts and starts nothing. A grant writes the file
     * named by FileName and shares it through PROVIDER.
     */
    @Test
    public void theStoragePermissionIsAskedWith112AndItsResultSavesAndShares() {
        ManualModeActivity manual = open(ManualModeActivity.class);
        assertFalse(PermissionManager.checkWriteStoragePermissions(manual));
        assertEquals(112, shadowOf(manual).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        manual.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(started());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed"));

        manual.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent share = JobsTest.chosen(started());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(JobsTest.PROVIDER, stream.getAuthority());
        assertTrue(new File(manual.FileName).length() > 0);
    }

    /**
     * With no text, menu row 2 toasts a request to type and leaves the strip hidden. With the menu
     * open, the first back only removes the menu, and a second back finishes the screen.
     */
    @Test
    public void theTypingMenuNeedsTextForFontsAndBackClosesItFirst() {
        grantStorage();
        AutoModeActivity auto = open(AutoModeActivity.class);
        shadowOf(auto).clickMenuItem(R.id.context_menu);
        idle(0);
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) auto.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        JobsTest.menuRow(menu, 2).performClick();
        idle(0);
        assertEquals("Please Type Signature", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, auto.findViewById(R.id.rl_bottom).getVisibility());

        shadowOf(auto).clickMenuItem(R.id.context_menu);
        idle(0);
        auto.onBackPressed();
        idle(0);
        assertFalse(menu.isAdded());
        assertFalse(auto.isFinishing());
        auto.onBackPressed();
        assertTrue(auto.isFinishing());
    }

    /**
     * Typing shows the clear button. Pressing it empties the field and hides both the font strip
     * and the button itself.
     */
    @Test
    public void clearingTheTypedTextHidesTheFontStrip() {
        AutoModeActivity auto = open(AutoModeActivity.class);
        EditText field = auto.findViewById(R.id.et_type_signature);
        field.setText("Jane");
        assertEquals(View.VISIBLE, auto.findViewById(R.id.ib_close).getVisibility());
        click(auto, R.id.ib_close);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, auto.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(View.GONE, auto.findViewById(R.id.ib_close).getVisibility());
    }
}

/*
 * Drives each user-facing job of the signature app once under Robolectric: the splash and consent
 * dialog, the start, exit and home screens, drawing and typing a signature, viewing and sharing
 * saved PNGs, settings, the privacy policy page and the stored ad choices. Each test first sets
 * stored preferences or the storage permission through the inherited AppTestCase helpers, then
 * opens a screen. It then checks the next started intent or screen and the values left in storage.
 * The static helpers and PROVIDER are also called from ScreenRulesTest and StartApp through
 * JobsTest.
 */
package com.valnetor.signature.maker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.valnetor.signature.maker.FontStyle.FontProvider;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.Constant;
import com.valnetor.signature.maker.component.DrawingView;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** One short test for each job of the app. */
public class JobsTest extends AppTestCase {

    /**
     * Authority every shared stream URI must carry; the share after a granted permission in
     * ScreenRulesTest is checked against the same value.
     */
    static final String PROVIDER = "com.valnetor.signature.maker.provider";

    /**
     * Sends one horizontal gesture at height y: down at fromX, a move at the midpoint and up at
     * toX, so from 20 to 200 the move lands at x 110. Event times step 10 ms apart from one
     * uptime, so the view sees them as one ordered stroke.
     */
    static void stroke(View view, float fromX, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog or the cast
     * fails. It then lets queued work run so that whatever the button starts can be seen by the
     * next assertion.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Takes the content view's first child as the menu's scrolling container, whose first child
     * holds one view per menu item. The caller gives the position; here 5 leads to the save
     * confirmation.
     */
    static View menuRow(ContextMenuDialogFragment menu, int position) {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) menu.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) scroll.getChildAt(0)).getChildAt(position);
    }

    /**
     * Fails unless the intent is a chooser, then unwraps the intent it offers so callers can check
     * the real target.
     */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The saved PNG a ViewFullImageActivity intent names. */
    static File shownPng(Intent intent) {
        // Checks in order the target activity, the is_list flag, the parent folder and the file
        // name.
        assertEquals(ViewFullImageActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes a missing extra fail as well as a true one.
        assertFalse(intent.getBooleanExtra("is_list", true));
        File png = new File(intent.getStringExtra("image"));
        assertEquals(drawingCanvas(), png.getParentFile());
        // The name must be eight digits, an underscore, six digits and .png, with nothing else
        // before or after.
        assertTrue(png.getName().matches("\\d{8}_\\d{6}\\.png"));
        return png;
    }

    /**
     * With storage granted and consent already stored, the splash must be full-screen and start
     * nothing at once; only after the idle does StartActivity start and the splash finish.
     */
    @Test
    public void launchShowsTheSplashThenTheStartScreen() {
        grantStorage();
        store("ADS_CONSENT_SET", true);
        SplashScreenActivity splash = launch();
        // FLAG_FULLSCREEN is one bit of the window flags, so masking and comparing with zero tests
        // it whatever other flags are set.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(startedScreen());

        idle(4);
        assertEquals(StartActivity.class.getName(), startedScreen());
        assertTrue(splash.isFinishing());
    }

    /**
     * With no stored consent the splash shows the consent dialog. Continue must close it, toast
     * thanks, store personalised ads (ads kept, non-personalised off, consent set) and reach
     * StartActivity after the idle.
     */
    @Test
    public void consentDialogContinueStoresPersonalisedAdsAndGoesOn() {
        grantStorage();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Signature Maker", ((TextView) dialog.findViewById(R.id.eudialog_txt_appname)).getText().toString());

        dialog.findViewById(R.id.eudialog_rel_continue).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(stored("REMOVE_ADS"));
        assertFalse(stored("SHOW_NON_PERSONALIZE_ADS"));
        assertTrue(stored("ADS_CONSENT_SET"));
        idle(4);
        assertEquals(StartActivity.class.getName(), startedScreen());
    }

    /**
     * The start screen's rows start HomeActivity and the privacy policy, the latter flagged
     * is_from_start. Back finishes the start screen and also starts ExitActivity.
     */
    @Test
    public void startScreenLeadsHomeToThePolicyAndOnBackToExit() {
        StartActivity start = open(StartActivity.class);
        click(start, R.id.rl_start_signature_child);
        assertEquals(HomeActivity.class.getName(), startedScreen());

        click(start, R.id.rl_privacy_policy_child);
        Intent policy = started();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getBooleanExtra("is_from_start", false));

        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), startedScreen());
        assertTrue(start.isFinishing());
    }

    /**
     * No returns to StartActivity and finishes. Yes only finishes, so the assertion expects no
     * started screen at all.
     */
    @Test
    public void exitScreenNoReturnsToStartAndYesCloses() {
        ExitActivity exit = open(ExitActivity.class);
        click(exit, R.id.btn_no);
        assertEquals(StartActivity.class.getName(), startedScreen());
        assertTrue(exit.isFinishing());

        ExitActivity again = open(ExitActivity.class);
        click(again, R.id.btn_yes);
        assertTrue(again.isFinishing());
        assertNull(startedScreen());
    }

    /**
     * Each button must start its screen at once, with no wait for an ad, while home stays open;
     * back then leads to StartActivity.
     */
    @Test
    public void homeMenuOpensEachScreenAtOnceWithoutALoadedAd() {
        HomeActivity home = open(HomeActivity.class);
        // Buttons and screens are paired by index, so a new button needs its screen at the same
        // position in the second array.
        int[] buttons = {R.id.rl_manual_mode_child, R.id.rl_auto_mode_child, R.id.rl_view_all_signature_child, R.id.ib_setting};
        Class<?>[] screens = {ManualModeActivity.class, AutoModeActivity.class, ViewAllSignatureActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), startedScreen());
        }
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertEquals(StartActivity.class.getName(), startedScreen());
        assertTrue(home.isFinishing());
    }

    /**
     * Draws one stroke, saves and confirms. The full view must then be started on a PNG as wide as
     * the canvas, and the drawing screen must finish.
     */
    @Test
    public void aDrawnSignatureIsSavedAsPngAndShown() {
        grantStorage();
        ManualModeActivity manual = open(ManualModeActivity.class);
        DrawingView canvas = manual.findViewById(R.id.main_drawing_view);
        stroke(canvas, 20, 40, 200);

        click(manual, R.id.iv_save);
        confirm();
        File png = shownPng(started());
        // Decoding the file proves a real image was written, and its width must equal the view's
        // width.
        assertEquals(canvas.getWidth(), BitmapFactory.decodeFile(png.getPath()).getWidth());
        assertTrue(manual.isFinishing());
    }

    /**
     * Typed text must reveal the bottom strip and fill the font list with one row per font from
     * FontProvider, each previewing the text. Row 5 of the context menu then saves a non-empty PNG
     * after confirmation.
     */
    @Test
    public void aTypedSignatureBecomesAStickerAndIsSavedFromTheMenu() {
        grantStorage();
        AutoModeActivity auto = open(AutoModeActivity.class);
        ((EditText) auto.findViewById(R.id.et_type_signature)).setText("Jane Doe");
        // The idle lets the text-change handling run before the strip and list are inspected.
        idle(1);
        assertEquals(View.VISIBLE, auto.findViewById(R.id.rl_bottom).getVisibility());
        RecyclerView fonts = auto.findViewById(R.id.riv_signature);
        assertEquals(new FontProvider(app.getResources()).getFontNames().size(), fonts.getAdapter().getItemCount());
        TextView preview = fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_signature);
        assertEquals("Jane Doe", preview.getText().toString());

        // The menu is a fragment shown under ContextMenuDialogFragment.TAG, so it is fetched from
        // the fragment manager after idling.
        shadowOf(auto).clickMenuItem(R.id.context_menu);
        idle(0);
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) auto.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        menuRow(menu, 5).performClick();
        confirm();
        assertTrue(shownPng(started()).length() > 0);
        assertTrue(auto.isFinishing());
    }

    /**
     * Opens a saved PNG as if just saved (is_list false). Share must go through a chooser with a
     * PROVIDER stream, home must start HomeActivity and My Work the grid.
     */
    @Test
    public void oneSignatureIsShownSharedAndLeadsHomeOrToMyWork() throws Exception {
        File png = savedSignature("20260101_120000.png", 1000);
        Intent intent = new Intent(app, ViewFullImageActivity.class)
                .putExtra("image", png.getPath()).putExtra("is_list", false);
        ViewFullImageActivity full = open(ViewFullImageActivity.class, intent);
        ImageView image = full.findViewById(R.id.iv_signature);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        click(full, R.id.ib_share);
        Uri stream = chosen(started()).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER, stream.getAuthority());

        click(full, R.id.iv_home);
        assertEquals(HomeActivity.class.getName(), startedScreen());
        // My Work is clicked on a freshly opened activity so the result does not depend on what
        // the home click left behind.
        click(open(ViewFullImageActivity.class, intent), R.id.iv_mywork);
        assertEquals(ViewAllSignatureActivity.class.getName(), startedScreen());
    }

    /**
     * Two saved files are listed newest first in a two-column grid. The first row opens the full
     * view with is_list true, and its share button offers an intent aimed at a fixed package. Back
     * starts HomeActivity.
     */
    @Test
    public void allSignaturesShowNewestFirstInTwoColumns() throws Exception {
        File older = savedSignature("20260101_100000.png", 1_000_000L);
        File newer = savedSignature("20260102_100000.png", 2_000_000L);
        ViewAllSignatureActivity all = open(ViewAllSignatureActivity.class);
        RecyclerView grid = all.findViewById(R.id.rv_view_all_signature_list);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The order is checked on the activity's arrayList as full paths, not on the rendered
        // rows.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), all.arrayList);

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        Intent view = started();
        assertEquals(newer.getPath(), view.getStringExtra("image"));
        assertTrue(view.getBooleanExtra("is_list", false));

        first.findViewById(R.id.ib_whatsapp).performClick();
        assertEquals("com.whatsapp", chosen(started()).getPackage());

        click(all, R.id.iv_back);
        assertEquals(HomeActivity.class.getName(), startedScreen());
    }

    /**
     * InAppBillingService owns nothing here and answers a buy request with "user canceled", so
     * REMOVE_ADS stays unset and the row stays visible. The remaining rows open the policy, a
     * licence dialog, a share of the app's store link and its market page.
     */
    @Test
    public void settingsUnpaidPurchaseChangesNothingAndTheRowsWork() {
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("1.2", ((TextView) settings.findViewById(R.id.tv_version_code)).getText().toString());

        click(settings, R.id.rl_pay_add_free_version);
        assertFalse(stored("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_pay_add_free_version).getVisibility());

        click(settings, R.id.rl_privacy_policy);
        // A default of true means a missing extra fails just like a true one.
        assertFalse(started().getBooleanExtra("is_from_start", true));
        click(settings, R.id.rl_license);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(settings, R.id.rl_share_app);
        assertTrue(chosen(started()).getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.valnetor.signature.maker"));
        click(settings, R.id.rl_rate_us);
        assertEquals(Uri.parse("market://details?id=com.valnetor.signature.maker"), started().getData());
    }

    /**
     * The page client is called by hand. onPageStarted must show a loading dialog and
     * onPageFinished must hide that same dialog; back then finishes the screen.
     */
    @Test
    public void privacyPolicyLoadsWithALoadingDialog() {
        Intent intent = new Intent(app, PrivacyPolicyActivity.class).putExtra("is_from_start", true);
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, intent);
        WebView web = policy.findViewById(R.id.webView);
        assertEquals(Constant.privacy_policy_url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, Constant.privacy_policy_url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(web, Constant.privacy_policy_url);
        assertFalse(loading.isShowing());

        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    /**
     * Each choice is stored before its screen is created. Non-personalised ads put npa 1 into the
     * interstitial request's AdMob extras, and REMOVE_ADS leaves the start screen's ad area gone
     * right after onCreate.
     */
    @Test
    public void adsFollowTheStoredChoices() {
        store("SHOW_NON_PERSONALIZE_ADS", true);
        HomeActivity home = open(HomeActivity.class);
        assertEquals("1", home.interstitial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        store("REMOVE_ADS", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
    }
}

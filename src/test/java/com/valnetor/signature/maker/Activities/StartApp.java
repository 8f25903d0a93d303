/*
 * Plays a first start from the launcher and saves a numbered PNG of each screen and dialog it
 * reaches under target/screens. snap lays a view out 480 pixels wide and at most 800 high, draws
 * it over light grey and writes it. next follows to the newly started activity and snaps it, and
 * snapDialog snaps the newest dialog. The shots counter prefixes each name, so the files sort in
 * the order of the walk.
 */
package com.valnetor.signature.maker.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.component.DrawingView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start: the app from its launcher intent, used as on a first start (consent
 * Continue, storage permission granted), with a PNG of every screen it reaches in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    static final File SCREENS = new File("target/screens");
    /**
     * Incremented before formatting, so the first file is 01_splash.png.
     */
    int shots;

    void snap(View root, String name) throws IOException {
        // Width is exact and height at most 800, so the view's own height decides the bitmap
        // height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        // Math.max keeps the bitmap at least one pixel high when a view measures to zero height.
        Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // The grey fill keeps transparent parts of a view visible in the PNG.
        bitmap.eraseColor(Color.LTGRAY);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d_%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    Activity next(String name) throws Exception {
        Activity screen = follow();
        snap(screen.getWindow().getDecorView(), name);
        return screen;
    }

    void snapDialog(String name) throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        snap(dialog.getWindow().getDecorView(), name);
    }

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        snap(splash.getWindow().getDecorView(), "splash");
        snapDialog("consent");
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_continue).performClick();
        idle(4);
        // Storage is granted only after the consent wait, as on a first start, and one follow() is
        // spent before the start screen is snapped and checked.
        grantStorage();
        follow();
        Activity start = next("start");
        assertEquals(StartActivity.class, start.getClass());

        // These clicks go to the start activity kept from earlier, not to the newest screen.
        click(start, R.id.rl_privacy_policy_child);
        next("privacy_policy");
        click(start, R.id.rl_start_signature_child);
        Activity home = next("home");

        click(home, R.id.rl_manual_mode_child);
        Activity manual = next("manual_mode");
        DrawingView canvas = manual.findViewById(R.id.main_drawing_view);
        JobsTest.stroke(canvas, 60, 150, 400);
        JobsTest.stroke(canvas, 100, 100, 130);
        click(manual, R.id.main_stroke_iv);
        snapDialog("stroke_width");
        // Dismissed so that the next newest dialog is the save confirmation.
        ShadowDialog.getLatestDialog().dismiss();
        click(manual, R.id.iv_save);
        snapDialog("save");
        JobsTest.confirm();
        Activity full = next("signature");
        click(full, R.id.iv_mywork);
        Activity all = next("all_signatures");
        click(all, R.id.iv_back);
        home = next("home");

        click(home, R.id.rl_auto_mode_child);
        Activity auto = next("auto_mode");
        ((EditText) auto.findViewById(R.id.et_type_signature)).setText("Jane Doe");
        idle(1);
        snap(auto.getWindow().getDecorView(), "typed");
        shadowOf(auto).clickMenuItem(R.id.context_menu);
        idle(0);
        snapDialog("menu");

        // Settings is opened from the home activity kept earlier, while the typing screen and its
        // menu are still up.
        click(home, R.id.ib_setting);
        Activity settings = next("settings");
        click(settings, R.id.rl_license);
        snapDialog("licences");

        // Back on the start screen must start the exit screen, which is the last shot.
        start.onBackPressed();
        next("exit");
    }
}

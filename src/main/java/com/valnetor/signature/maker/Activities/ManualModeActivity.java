/*
 * Lets the user draw a signature on a DrawingView, change ink colour, background colour and stroke
 * width, undo, redo or clear, and save the result as a PNG. Button taps all arrive in onClick,
 * which opens colour or stroke dialogs whose callbacks update both the mCurrent fields and the
 * view, so a reopened dialog starts from the value in use. Saving goes through PermissionDialog,
 * then a confirmation, then saveBitmap, which records the written path in FileName and MainFile
 * before the next screen or the share intent reads them. On each resume AdMobConsent decides
 * whether the banner is loaded, consent is asked for, or the ad area is hidden.
 */
package com.valnetor.signature.maker.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.Utils.ConstantMethod;
import com.valnetor.signature.maker.component.DrawingView;
import com.valnetor.signature.maker.dialog.StrokeSelectorDialog;
import com.valnetor.signature.maker.manager.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ManualModeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Upper bound handed to StrokeSelectorDialog; the starting width set in initDrawingView is 10.
     */
    private static final int MAX_STROKE_WIDTH = 50;

    DrawingView main_drawing_view;
    ImageView main_fill_iv, main_color_iv, main_stroke_iv, main_undo_iv, main_redo_iv, iv_back;
    ImageView iv_save, iv_delete;
    /**
     * Current ink width, background colour and ink colour; every path that changes them writes the
     * field and the view together, so each picker opens on the value now in use.
     */
    private int mCurrentStroke;
    private int mCurrentBackgroundColor;
    private int mCurrentColor;

    RelativeLayout ad_layout;
    AdView banner_ad;
    AdRequest banner_adRequest;

    /**
     * Set in onCreate and again in onResume, and passed to the consent process as the activity it
     * works with.
     */
    Activity manual_activity = null;

    /**
     * Path of the file saveBitmap last tried to write, sent to ViewFullImageActivity as the
     * "image" extra; MainFile holds the same file for FileProvider.
     */
    String FileName;

    File MainFile;

    /**
     * Tells the shared AmbilWarnaDialog callback which colour to change: true for the background,
     * false for the ink; onClick sets it.
     */
    boolean is_backgroung = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_mode);

        manual_activity = ManualModeActivity.this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(ManualModeActivity.this, R.color.colorPrimaryDark));
        }

        main_drawing_view = (DrawingView) findViewById(R.id.main_drawing_view);

        main_fill_iv = (ImageView) findViewById(R.id.main_fill_iv);
        main_fill_iv.setOnClickListener(this);

        main_color_iv = (ImageView) findViewById(R.id.main_color_iv);
        main_color_iv.setOnClickListener(this);

        main_stroke_iv = (ImageView) findViewById(R.id.main_stroke_iv);
        main_stroke_iv.setOnClickListener(this);

        main_undo_iv = (ImageView) findViewById(R.id.main_undo_iv);
        main_undo_iv.setOnClickListener(this);

        main_redo_iv = (ImageView) findViewById(R.id.main_redo_iv);
        main_redo_iv.setOnClickListener(this);

        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // Must follow the findViewById calls above, as it writes straight into main_drawing_view.
        initDrawingView();
    }

    @Override
    protected void onResume() {

        // Runs on every resume, so a change to REMOVE_ADS or to consent made on another screen
        // takes effect when the user comes back here.
        try {
            super.onResume();
            manual_activity = ManualModeActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void LoadAd() {

        try {

            // The "npa" extra with value "1" asks AdMob for non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            banner_ad = findViewById(R.id.banner_ad);
            banner_ad.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stored flags and connectivity choose the outcome: ads removed or no network hides ad_layout;
     * an EEA user without ADS_CONSENT_SET goes through the consent process instead of a load; any
     * other user gets LoadAd. For example, online with EEA_USER true and ADS_CONSENT_SET false
     * leads to DoConsentProcess and no banner request on this resume.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (ConstantMethod.isOnline(ManualModeActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        ConstantMethod.DoConsentProcess(ManualModeActivity.this, manual_activity);
                    }

                } else {
                    LoadAd();
                }

            } else {
                ad_layout = findViewById(R.id.ad_layout);
                ad_layout.setVisibility(View.GONE);
            }

        } else {
            ad_layout = findViewById(R.id.ad_layout);
            ad_layout.setVisibility(View.GONE);
        }
    }

    private void initDrawingView() {
        // Starting state is black ink on white at width 10; the fields are set first so the
        // pickers later open on these values.
        mCurrentBackgroundColor = ContextCompat.getColor(this, android.R.color.white);
        mCurrentColor = ContextCompat.getColor(this, android.R.color.black);
        mCurrentStroke = 10;

        main_drawing_view.setBackgroundColor(mCurrentBackgroundColor);
        main_drawing_view.setPaintColor(mCurrentColor);
        main_drawing_view.setPaintStrokeWidth(mCurrentStroke);
    }

    /**
     * Palette picker for the background built from R.array.palette with the current background
     * preselected; the choice replaces mCurrentBackgroundColor and repaints the view.
     */
    private void startFillBackgroundDialog() {
        final ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                getResources().getIntArray(R.array.palette),
                mCurrentBackgroundColor,
                5,
                ColorPickerDialog.SIZE_SMALL);

        dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                mCurrentBackgroundColor = color;
                main_drawing_view.setBackgroundColor(mCurrentBackgroundColor);
            }
        });
        dialog.show(getFragmentManager(), "ColorPickerDialog");
    }

    /**
     * Same palette dialog as above, but its choice becomes the ink colour through setPaintColor.
     */
    private void startColorPickerDialog() {
        final ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                getResources().getIntArray(R.array.palette),
                mCurrentColor,
                5,
                ColorPickerDialog.SIZE_SMALL);

        dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                mCurrentColor = color;
                main_drawing_view.setPaintColor(mCurrentColor);
            }
        });
        dialog.show(getFragmentManager(), "ColorPickerDialog");
    }

    /**
     * The dialog receives the current width and MAX_STROKE_WIDTH; the picked width is stored and
     * applied to the view's paint.
     */
    private void startStrokeSelectorDialog() {
        final StrokeSelectorDialog dialog = StrokeSelectorDialog.newInstance(mCurrentStroke, MAX_STROKE_WIDTH);

        dialog.setOnStrokeSelectedListener(new StrokeSelectorDialog.OnStrokeSelectedListener() {
            @Override
            public void onStrokeSelected(int stroke) {
                mCurrentStroke = stroke;
                main_drawing_view.setPaintStrokeWidth(mCurrentStroke);
            }
        });
        dialog.show(getSupportFragmentManager(), "StrokeSelectorDialog");
    }

    /**
     * Shares the file in MainFile through a content URI from FileProvider under the authority
     * shown, so saveBitmap must have run first to set MainFile.
     */
    private void startShareDialog(Uri bmpUri) {

        Uri photoURI = FileProvider.getUriForFile(this, "com.valnetor.signature.maker.provider", MainFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    private void PermissionDialog() {

        // Dexter asks for write access to external storage; the listener runs once the user has
        // answered, and only a full grant leads to the confirmation dialog.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            new AlertDialog.Builder(ManualModeActivity.this)
                                    .setTitle("Confirmation")
                                    .setMessage("Are you sure you want to save this signature?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The save must come before the extra is read, because
                                            // saveBitmap sets FileName. If nothing is saved, the
                                            // drawing stays on this screen.
                                            if (requestPermissionsAndSaveBitmap() == null) {
                                                Toast.makeText(ManualModeActivity.this, "Signature could not be saved.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The viewer gets the saved path and is_list false;
                                            // finish removes the drawing screen so back does not
                                            // return to it.
                                            Intent intent = new Intent(getApplicationContext(), ViewFullImageActivity.class);
                                            intent.putExtra("image", FileName);
                                            intent.putExtra("is_list", false);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        // "No" only closes the dialog, leaving the drawing
                                        // untouched.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(R.drawable.ic_question_mark)
                                    .show();
                        } else {
                            Toast.makeText(ManualModeActivity.this, "SignatureMaker need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the token lets the request go on to the system prompt rather
                        // than stopping at the rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    private Uri requestPermissionsAndSaveBitmap() {
        // Nothing is written unless the write permission is already held; null then tells so.
        if (PermissionManager.checkWriteStoragePermissions(this)) {
            return saveBitmap(main_drawing_view.getBitmap());
        }
        return null;
    }

    public Uri saveBitmap(Bitmap bitmap) {
        // Files go to a DrawingCanvas folder at the root of external storage, created together
        // with any missing parents on first use.
        String extr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrawingCanvas";
        File mFolder = new File(extr);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        // The name is the local time to the second plus ".png", so a save at 14:05:09 gives a name
        // ending in "_140509.png"; two saves within the same second share a name and the second
        // write replaces the first.
        String s = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = s.concat(".png");
        File f = new File(mFolder, fname);

        // Both fields are set before writing, so after a failed write they still name the
        // attempted file even though the method returns null.
        FileName = f.getPath();
        MainFile = f;

        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value of 85 has no effect. compress answers
                // false when the stream could not be written.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 85, out)) {
                    throw new IOException("The PNG could not be written");
                }
                out.flush();
            } finally {
                out.close();
            }
            // Success returns a file Uri; any exception, including the IOException above, is
            // printed and ends in null.
            return Uri.fromFile(f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android gives when the prompt is interrupted, falls through
        // to the denial toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write storage request is handled. When granted, the canvas is saved and then
        // shared.
        if (requestCode == PermissionManager.WRITE_STORAGE_REQUEST_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Unlike the PermissionDialog path, a successful save here leads to sharing rather
                // than to the viewer screen.
                Uri uri = saveBitmap(main_drawing_view.getBitmap());
                if (uri != null) {
                    startShareDialog(uri);
                } else {
                    Toast.makeText(this, "Signature could not be saved.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * One AmbilWarna dialog serves both ink and background; onOk reads is_backgroung when OK is
     * tapped, and cancel leaves both colours unchanged.
     */
    public void openColorPicker(int clr) {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, clr,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        if(!is_backgroung) {
                            mCurrentColor = color;
                            main_drawing_view.setPaintColor(mCurrentColor);
                        } else {
                            mCurrentBackgroundColor = color;
                            main_drawing_view.setBackgroundColor(mCurrentBackgroundColor);
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_save:
                // Saving always starts with the permission check, even when write access is
                // already held.
                PermissionDialog();
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_delete:
                // Clearing is left to DrawingView; the stored colours and width stay as they are.
                main_drawing_view.clearCanvas();
                break;

            case R.id.main_fill_iv:
                // The flag is set after the dialog is shown, which still works because it is read
                // only in onOk once the user confirms: tap fill, pick red, OK, and is_backgroung
                // is true, so red becomes the background.
                openColorPicker(mCurrentBackgroundColor);
                is_backgroung = true;
                break;

            case R.id.main_color_iv:
                openColorPicker(mCurrentColor);
                is_backgroung = false;
                break;
            case R.id.main_stroke_iv:
                startStrokeSelectorDialog();
                break;
            case R.id.main_undo_iv:
                main_drawing_view.undo();

                break;
            case R.id.main_redo_iv:
                main_drawing_view.redo();
                break;
        }
    }
}

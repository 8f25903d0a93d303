/*
 * Lets the user type text that becomes a single text sticker on a canvas view, restyle it with a
 * font, a text color and a background color, and save the canvas as a PNG. Each edit of the text
 * field runs the text watcher, which rebuilds the sticker and a horizontal font list; a click in
 * that list comes back through FontClick to change the typeface of the current sticker. The
 * toolbar's context-menu item first checks storage write permission and shows the slide-in menu
 * only when it is granted; the menu's item positions select the actions. Both colors go through
 * one shared picker, and the is_backgroung flag decides which color the confirmed choice updates.
 * Saving writes a timestamped file under external storage, keeps its path in FileName and opens
 * the full-image screen with it.
 */
package com.valnetor.signature.maker.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnetor.signature.maker.FontStyle.FontProvider;
import com.valnetor.signature.maker.FontStyle.FontsAdapter;
import com.valnetor.signature.maker.Interfaces.OnFontClick;
import com.valnetor.signature.maker.R;
import com.valnetor.signature.maker.manager.PermissionManager;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AutoModeActivity extends AppCompatActivity implements OnMenuItemClickListener, OnMenuItemLongClickListener, OnFontClick, View.OnClickListener {

    /**
     * Replaced by a new adapter on every non-empty edit, built from the text as it stands then.
     */
    FontsAdapter fontsAdapter;
    private FontProvider fontProvider;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;

    /**
     * Text color given to each new sticker; starts as black in onCreate and changes only through
     * the color picker.
     */
    private int mCurrentColor;
    /**
     * Background color of the sticker view; starts as white in onCreate.
     */
    private int mCurrentBackgroundColor;

    RelativeLayout rl_type_signature;
    ImageButton ib_close, ib_up;
    EditText et_type_signature;

    StickerView sticker_view;
    /**
     * The one text sticker on the canvas: null until the first non-empty text, then replaced by a
     * new object on every edit.
     */
    TextSticker sticker;

    RelativeLayout rl_bottom;
    ImageButton ib_down;
    RecyclerView riv_signature;
    /**
     * Read when the color picker is confirmed: false sends the color to the text, true to the
     * background.
     */
    boolean is_backgroung = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_mode);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        mCurrentColor = ContextCompat.getColor(this, android.R.color.black);
        mCurrentBackgroundColor = ContextCompat.getColor(this, android.R.color.white);

        fontProvider = new FontProvider(getResources());
        // Loaded once here and handed to every adapter built later in the text watcher.
        List<String> fonts = fontProvider.getFontNames();
        fragmentManager = getSupportFragmentManager();


        initToolbar();
        initMenuFragment();

        sticker_view = (StickerView) findViewById(R.id.sticker_view);
        sticker_view.setBackgroundColor(mCurrentBackgroundColor);

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ib_down = (ImageButton) findViewById(R.id.ib_down);
        ib_down.setOnClickListener(this);
        riv_signature = (RecyclerView) findViewById(R.id.riv_signature);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        riv_signature.setLayoutManager(layoutManager);
        riv_signature.setItemAnimator(new DefaultItemAnimator());

        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);

        ib_up = (ImageButton) findViewById(R.id.ib_up);
        ib_up.setOnClickListener(this);

        rl_type_signature = (RelativeLayout) findViewById(R.id.rl_type_signature);

        et_type_signature = (EditText) findViewById(R.id.et_type_signature);
        et_type_signature.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs before afterTextChanged on every change, deletions included; when the field
            // becomes empty the empty branch below hides the button again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ib_close.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every non-empty edit removes the old sticker and adds a fresh one, so the canvas
                // never holds two; the new sticker gets the current text color, but a font chosen
                // earlier is not set on it until another font is clicked.
                if (editable.length() > 0) {
                    sticker_view.remove(sticker);
                    sticker = new TextSticker(AutoModeActivity.this);
                    sticker.setTextColor(mCurrentColor);
                    sticker.setMinTextSize(12);
                    sticker.setText(editable.toString());
                    sticker.resizeText();
                    sticker_view.addSticker(sticker);
                    rl_bottom.setVisibility(View.VISIBLE);

                    // A new adapter is given the current text so each font row can preview what
                    // was typed.
                    fontsAdapter = new FontsAdapter(AutoModeActivity.this, fonts, fontProvider, et_type_signature.getText().toString());
                    riv_signature.setAdapter(fontsAdapter);

                } else {
                    // Empty text removes the sticker and hides the font strip and close button;
                    // the sticker field still refers to the removed object afterwards.
                    sticker_view.remove(sticker);
                    rl_bottom.setVisibility(View.GONE);
                    ib_close.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Built once; the order of the items from getMenuObjects fixes the positions that
     * onMenuItemClick tests.
     */
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        // Tapping outside the menu does not close it; back or a menu item has to be used.
        menuParams.setClosableOutside(false);

        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
        mMenuDialogFragment.setItemLongClickListener(this);
    }

    /**
     * Resulting positions: 0 close icon, 1 Type Signature, 2 Signatures, 3 Signature Color, 4
     * Background, 5 Save; adding or reordering items shifts the branches in onMenuItemClick.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        // Untitled first item; position 0 has no branch in onMenuItemClick.
        MenuObject back = new MenuObject();
        back.setResource(R.drawable.ic_close);

        MenuObject typeSignature = new MenuObject("Type Signature");
        typeSignature.setResource(R.drawable.ic_signature_menu);

        MenuObject signature = new MenuObject("Signatures");
        signature.setResource(R.drawable.ic_signature_menu);

        MenuObject sigColor = new MenuObject("Signature Color");
        sigColor.setResource(R.drawable.ic_color_black);

        MenuObject background = new MenuObject("Background");
        background.setResource(R.drawable.ic_background);

        MenuObject save_menu = new MenuObject("Save");
        save_menu.setResource(R.drawable.ic_save_black);

        menuObjects.add(back);
        menuObjects.add(typeSignature);
        menuObjects.add(signature);
        menuObjects.add(sigColor);
        menuObjects.add(background);
        menuObjects.add(save_menu);

        return menuObjects;
    }

    @SuppressLint("SetTextI18n")
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is shown by the layout's own TextView, so the bar's built-in title is
            // turned off.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that it closes an open menu before it would
                // finish the screen.
                onBackPressed();
            }
        });

        mTitle.setText("Type Signature");
    }


    /**
     * popBackStackImmediate with the class name and flags 0 pops down to an existing entry of that
     * name and returns true; only when none is found is the fragment added, tagged with its class
     * name. A fragment added without the back stack is never found by that pop, so every such call
     * adds another one.
     */
    protected void addFragment(Fragment fragment, boolean addToBackStack, int containerId) {
        invalidateOptionsMenu();
        String backStackName = fragment.getClass().getName();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStackName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, fragment, backStackName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (addToBackStack) {
                ft.addToBackStack(backStackName);
            }
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tag lookup keeps the menu from being shown a second time while it is already
        // attached.
        if (item.getItemId() == R.id.context_menu &&
                fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
            PermissionDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // isAdded is true while the menu is shown, so the first back closes the menu and the next
        // one finishes the screen.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    private void PermissionDialog() {
        // Dexter checks WRITE_EXTERNAL_STORAGE and asks the user when it is not held; the menu,
        // and with it every action below, opens only when it is granted.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
                        } else {
                            Toast.makeText(AutoModeActivity.this, "SignatureMaker need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {token.continuePermissionRequest();}
                }).check();
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Positions follow the order built in getMenuObjects.
        if (position == 1) {
            // Brings back the typing panel and up arrow that the ib_up click hides.
            rl_type_signature.setVisibility(View.VISIBLE);
            ib_up.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            // The font strip is only filled after text has been typed, so it is not shown for
            // empty text.
            if (et_type_signature.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please Type Signature", Toast.LENGTH_SHORT).show();
            } else {
                rl_bottom.setVisibility(View.VISIBLE);
            }
        } else if (position == 3) {
            // The picker dialog returns at once and onOk runs later, so the flag set right after
            // opening is in place before the user confirms.
            openColorPicker(mCurrentColor);
            is_backgroung = false;
        } else if (position == 4) {
            openColorPicker(mCurrentBackgroundColor);
            is_backgroung = true;
        } else if (position == 5) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Are you sure you want to save this signature?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // saveBitmap runs synchronously and sets FileName, which is then passed as
                        // the "image" extra before this screen closes. If nothing is saved, the
                        // signature stays on this screen.
                        public void onClick(DialogInterface dialog, int which) {
                            if (requestPermissionsAndSaveBitmap() == null) {
                                Toast.makeText(AutoModeActivity.this, "Signature could not be saved.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), ViewFullImageActivity.class);
                            intent.putExtra("image", FileName);
                            intent.putExtra("is_list", false);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(R.drawable.ic_question_mark)
                    .show();
        }
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {
    }

    /**
     * existingColor is the color the picker starts on; the flag is read only when OK is pressed.
     */
    public void openColorPicker(int existingColor) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, existingColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (!is_backgroung) {
                    mCurrentColor = color;
                    // no sticker exists until a signature has been typed
                    if (sticker != null) {
                        sticker.setTextColor(mCurrentColor);
                        sticker_view.replace(sticker);
                    }
                } else {
                    mCurrentBackgroundColor = color;
                    sticker_view.setBackgroundColor(mCurrentBackgroundColor);
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Only checks the permission through PermissionManager and asks for nothing itself; the
     * request takes place in PermissionDialog before the menu opens.
     */
    private Uri requestPermissionsAndSaveBitmap() {
        // Nothing is written when the write permission is not held; null then tells so.
        if (PermissionManager.checkWriteStoragePermissions(this)) {
            // createBitmap renders what the sticker view shows at this moment.
            return saveBitmap(sticker_view.createBitmap());
        }
        return null;
    }

    /**
     * Path of the most recent save; it is set before writing, so it holds a path even when the
     * write fails, and the caller reads it only after a non-null Uri.
     */
    String FileName;

    public Uri saveBitmap(Bitmap bitmap) {
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrawingCanvas";
        // Names have one-second resolution, so two saves in the same second share a name and the
        // second overwrites the first file.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = timeStampFormat.format(now).concat(".png");
        File dir = new File(file_path);
        // The result of mkdirs is not checked; if the directory still does not exist, opening the
        // stream throws and the catch below returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        FileName = file.getPath();
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 85 has no effect for this format. compress
                // answers false when the stream could not be written.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut)) {
                    throw new IOException("The PNG could not be written");
                }
                fOut.flush();
            } finally {
                // Closing in finally releases the stream even when compress fails and the
                // IOException is thrown.
                fOut.close();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called by the font list. It is only filled once text has been typed, which is also when a
     * sticker exists to restyle.
     */
    @Override
    public void FontClick(String fontName) {
        sticker.setTypeface(fontProvider.getTypeface(fontName));
        sticker_view.replace(sticker);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                // Clearing the field runs the watcher's empty branch, which removes the sticker
                // and hides the strip and this button.
                et_type_signature.setText("");
                break;

            case R.id.ib_down:
                // The strip comes back on the next edit or through menu item 2.
                rl_bottom.setVisibility(View.GONE);
                break;

            case R.id.ib_up:
                // Menu item 1 shows the panel and arrow again.
                rl_type_signature.setVisibility(View.GONE);
                ib_up.setVisibility(View.GONE);
                break;
        }
    }
}

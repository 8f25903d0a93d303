// Stand-in for the Yalantis Context-Menu library's ContextMenuDialogFragment, which is not served
// here: a dialog listing the MenuParams' rows (icon and title) in order. A tap closes it and
// reports the row; a long tap only reports it.
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.util.List;

/**
 * Shows every row at once as plain views in a scrolling list, unlike the Yalantis library, whose
 * menu animates its items as it opens and closes.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    /** Held in a field only: a fragment the system recreates shows an empty menu. */
    private MenuParams menuParams;
    private OnMenuItemClickListener itemClickListener;
    private OnMenuItemLongClickListener itemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.menuParams = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildMenu(dialog.getContext()));
        dialog.setCanceledOnTouchOutside(menuParams != null && menuParams.isClosableOutside());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.END);
        }
        return dialog;
    }

    private View buildMenu(Context context) {
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        if (menuParams == null) {
            return scroll;
        }
        int rowHeight = menuParams.getActionBarSize();
        if (rowHeight <= 0) {
            rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    context.getResources().getDisplayMetrics()));
        }
        int padding = rowHeight / 4;
        List<MenuObject> objects = menuParams.getMenuObjects();
        for (int i = 0; i < objects.size(); i++) {
            MenuObject object = objects.get(i);
            final int position = i;

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setPadding(padding, padding, padding, padding);
            if (object.getResource() != 0) {
                icon.setImageResource(object.getResource());
            }
            row.addView(icon, new LinearLayout.LayoutParams(rowHeight, rowHeight));

            TextView title = new TextView(context);
            title.setText(object.getTitle());
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setPadding(0, 0, padding, 0);
            row.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onMenuItemClick(v, position);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onMenuItemLongClick(v, position);
                    }
                    return true;
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        return scroll;
    }
}

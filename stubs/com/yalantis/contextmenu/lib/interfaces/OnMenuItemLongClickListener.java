// Stand-in for the Yalantis Context-Menu library's long-click listener, which is not served here.
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}

// Stand-in for the Yalantis Context-Menu library's click listener, which is not served here.
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}

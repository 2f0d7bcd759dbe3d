package com.bridano.sdkandroid.extensions;

import android.view.MenuItem;
import android.widget.PopupMenu;

/** The in-app browser's action menu: each item goes to WebViewActivity.handleMenuItem. */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final WebViewActivity activity;

    MenuItemClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The return value tells PopupMenu whether the item was handled.
        return activity.handleMenuItem(item);
    }
}

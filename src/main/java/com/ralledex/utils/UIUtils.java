/*
 * Shows the items of a PopupMenu as a list in an AlertDialog rather than as a popup, and passes a
 * tapped row to the click listener as the matching MenuItem.
 */
package com.ralledex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.PopupMenu;

public class UIUtils {
    public static void showPopmenuAsDialog(Context context, final PopupMenu menu, final PopupMenu.OnMenuItemClickListener listener) {
        String[] items = new String[menu.getMenu().size()];
        final AlertDialog dialog;

        // Titles are copied in menu order so that a row index equals the menu item index used in
        // onClick.
        for (int i=0; i < menu.getMenu().size(); i++) {
            items[i] = menu.getMenu().getItem(i).getTitle().toString();
        }

        dialog = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onMenuItemClick(menu.getMenu().getItem(which));
                }
            }
        }).create();

        // A back press or an outside tap closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
}

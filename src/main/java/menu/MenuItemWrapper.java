package menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import menucompat.CompatMenuItem;

/**
 * A framework MenuItem for a compat menu item (appcompat's wrapper does the forwarding).
 */
class MenuItemWrapper extends MenuItemWrapperICS {
    MenuItemWrapper(Context context, CompatMenuItem item) {
        super(context, item);
    }
}

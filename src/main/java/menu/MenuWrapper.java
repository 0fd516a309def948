/*
 * Keeps one wrapper per support menu item and per support submenu, so repeated lookups of the same
 * object return the same wrapper. Both caches are created lazily on the first wrap, and objects
 * that are not of the support types pass through unwrapped and uncached. clear, removeByGroupId
 * and removeById let a subclass drop cached wrappers.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

abstract class MenuWrapper
{
    final Context context;

    private SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    private SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    MenuWrapper(Context context)
    {
        super();
        this.context = context;
    }

    final MenuItem getMenuItemWrapper(MenuItem menuItem)
    {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem)menuItem;

            if (this.menuItemCache == null) {
                this.menuItemCache = new SimpleArrayMap<>();
            }

            // Looked up by the original item, which is the same object as supportMenuItem.
            MenuItem wrapper = this.menuItemCache.get(menuItem);

            if (wrapper == null) {
                wrapper = new MenuItemWrapperICS(this.context, supportMenuItem);
                this.menuItemCache.put(supportMenuItem, wrapper);
            }

            return wrapper;
        }

        return menuItem;
    }

    final SubMenu getSubMenuWrapper(SubMenu subMenu)
    {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu)subMenu;

            if (this.subMenuCache == null) {
                this.subMenuCache = new SimpleArrayMap<>();
            }

            SubMenu wrapper = this.subMenuCache.get(supportSubMenu);

            if (wrapper == null) {
                wrapper = new SubMenuWrapper(this.context, supportSubMenu);
                this.subMenuCache.put(supportSubMenu, wrapper);
            }
            return wrapper;
        }
        return subMenu;
    }

    final void clear()
    {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }
        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }
    }

    final void removeByGroupId(int groupId)
    {
        if (this.menuItemCache == null) {
            return;
        }

        // removeAt shifts later entries down one slot, so index is stepped back to examine the
        // entry that moved into the removed position; with cached A, B, C and only A matching, B
        // is then checked at index 0.
        for (int index = 0; index < this.menuItemCache.size(); index++) {
            int curGroupId = this.menuItemCache.keyAt(index).getGroupId();

            if (curGroupId == groupId) {
                this.menuItemCache.removeAt(index);
                index--;
            }
        }
    }

    /**
     * Drops only the first cached item with this id, then stops, so any further items with the
     * same id stay cached.
     */
    final void removeById(int id)
    {
        if (this.menuItemCache == null) {
            return;
        }
        for (int index = 0; index < this.menuItemCache.size(); index++)
            if (this.menuItemCache.keyAt(index).getItemId() == id) {
                this.menuItemCache.removeAt(index);
                return;
            }
    }
}

package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import maps.IndexedMap;

import menucompat.CompatMenuItem;
import menucompat.CompatSubMenu;

/**
 * Caches one wrapper per compat menu item or submenu, so repeated lookups return the same wrapper.
 * Other items are passed through unchanged.
 */
abstract class MenuWrapper
{
    final Context context;

    private IndexedMap<CompatMenuItem, MenuItem> menuItemCache;
    private IndexedMap<CompatSubMenu, SubMenu> subMenuCache;

    MenuWrapper(Context context)
    {
        super();
        this.context = context;
    }

    final MenuItem getMenuItemWrapper(MenuItem menuItem)
    {
        if (menuItem instanceof CompatMenuItem) {
            CompatMenuItem supportMenuItem = (CompatMenuItem)menuItem;

            // Caches are created lazily, only once a compat item appears.
            if (this.menuItemCache == null) {
                this.menuItemCache = new IndexedMap<>();
            }

            MenuItem wrapper = this.menuItemCache.get(menuItem);

            if (wrapper == null) {
                wrapper = new MenuItemWrapper(this.context, supportMenuItem);
                this.menuItemCache.put(supportMenuItem, wrapper);
            }

            return wrapper;
        }

        return menuItem;
    }

    final SubMenu getSubMenuWrapper(SubMenu subMenu)
    {
        if (subMenu instanceof CompatSubMenu) {
            CompatSubMenu supportSubMenu = (CompatSubMenu)subMenu;

            if (this.subMenuCache == null) {
                this.subMenuCache = new IndexedMap<>();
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

        for (int index = 0; index < this.menuItemCache.size(); index++) {
            int curGroupId = this.menuItemCache.itemAt(index).getGroupId();

            if (curGroupId == groupId) {
                this.menuItemCache.removeAt(index);
                // removeAt shifts later entries down, so the index steps back to avoid skipping
                // the next one.
                index--;
            }
        }
    }

    /**
     * Only the first cached item with this id is removed.
     */
    final void removeById(int id)
    {
        if (this.menuItemCache == null) {
            return;
        }
        for (int index = 0; index < this.menuItemCache.size(); index++)
            if (this.menuItemCache.itemAt(index).getItemId() == id) {
                this.menuItemCache.removeAt(index);
                return;
            }
    }
}

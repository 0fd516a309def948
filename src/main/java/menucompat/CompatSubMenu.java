package menucompat;

import androidx.core.internal.view.SupportSubMenu;

/**
 * A submenu of the compat menus.
 */
public interface CompatSubMenu extends SupportSubMenu {
}

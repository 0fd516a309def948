package menucompat;

import androidx.core.internal.view.SupportMenuItem;

/**
 * A menu item of the compat menus.
 */
public interface CompatMenuItem extends SupportMenuItem {
}

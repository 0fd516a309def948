/*
 * Checks that MenuWrapper hands out one cached wrapper per support-library item or submenu and
 * returns a plain MenuItem unwrapped. It also checks that removeByGroupId, removeById and clear
 * drop cached wrappers, so the next lookup builds a new one. Items are dynamic proxies built by
 * menuPart.
 */
package menu;

import android.view.MenuItem;
import android.view.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MenuWrapperTest {
    /** A menu item or submenu of the given type that answers its id, group and title. */
    private static <T> T menuPart(Class<T> type, int id, int groupId, String title) {
        // Only the listed methods answer; any other returns null. That is fine for object or void
        // results, but a method with a primitive result would throw a NullPointerException on
        // unboxing. Identity hashCode and equals let each proxy serve as a distinct map key.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getItemId": return id;
                case "getGroupId": return groupId;
                case "getTitle": return title;
                // A submenu's getItem gives a fresh MenuItem proxy with the same id, group and
                // title.
                case "getItem": return menuPart(MenuItem.class, id, groupId, title);
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: return null;
            }
        }));
    }

    @Test
    public void keepsOneWrapperPerCompatItemUntilRemoved() {
        MenuWrapper wrapper = new MenuWrapper(RuntimeEnvironment.getApplication()) {};
        MenuItem about = menuPart(SupportMenuItem.class, 1, 10, "About");
        MenuItem help = menuPart(SupportMenuItem.class, 2, 10, "Help");
        MenuItem share = menuPart(SupportMenuItem.class, 3, 20, "Share");
        MenuItem plain = menuPart(MenuItem.class, 4, 10, "Plain");
        assertSame(plain, wrapper.getMenuItemWrapper(plain));

        MenuItem aboutWrapper = wrapper.getMenuItemWrapper(about);
        MenuItem helpWrapper = wrapper.getMenuItemWrapper(help);
        MenuItem shareWrapper = wrapper.getMenuItemWrapper(share);
        assertNotSame(about, aboutWrapper);
        assertEquals("About", aboutWrapper.getTitle());
        assertSame(aboutWrapper, wrapper.getMenuItemWrapper(about));

        // Group 10 holds about and help but not share, so only the first two lose their wrappers.
        wrapper.removeByGroupId(10);
        assertNotSame(aboutWrapper, wrapper.getMenuItemWrapper(about));
        assertNotSame(helpWrapper, wrapper.getMenuItemWrapper(help));
        assertSame(shareWrapper, wrapper.getMenuItemWrapper(share));
        // Id 3 is share, the one cached wrapper left.
        wrapper.removeById(3);
        assertNotSame(shareWrapper, wrapper.getMenuItemWrapper(share));

        SubMenu games = menuPart(SupportSubMenu.class, 5, 30, "Games");
        SubMenu gamesWrapper = wrapper.getSubMenuWrapper(games);
        assertNotSame(games, gamesWrapper);
        assertSame(gamesWrapper, wrapper.getSubMenuWrapper(games));
        assertEquals("Games", gamesWrapper.getItem().getTitle());
        wrapper.clear();
        assertNotSame(gamesWrapper, wrapper.getSubMenuWrapper(games));
    }
}

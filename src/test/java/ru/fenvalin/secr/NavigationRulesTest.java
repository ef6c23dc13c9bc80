package ru.fenvalin.secr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fenvalin.secr.domain.screen.ScreenType;
import ru.fenvalin.secr.ui.screen.DrawerView;
import ru.fenvalin.secr.util.FABScrollBehavior;

/**
 * Checks navigation rules without starting an activity: DrawerView falling back to the events
 * screen, the mapping between ScreenType and its codes, and FABScrollBehavior hiding and showing
 * the button on vertical scrolls. Views are inflated or built on a context themed with AppTheme,
 * which the design-library widgets need.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void drawerFallsBackToEventsForUnknownOrMissingItem() {
        View root = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        DrawerView drawer = new DrawerView(root);
        List<String> shown = new ArrayList<>();
        // The listener is a dynamic proxy that records the name of every method called on it, in
        // call order. This lets the assertion see exactly which callbacks DrawerView made.
        drawer.setListener((DrawerView.DrawerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DrawerView.DrawerListener.class}, (proxy, method, args) -> shown.add(method.getName())));
        Menu menu = ((NavigationView) root.findViewById(R.id.nav_view)).getMenu();

        // Item 4242 is added to the menu and then performed, while 4343 is marked checked without
        // being in the menu. Each must lead to one showEvents call, giving two entries.
        menu.add(Menu.NONE, 4242, Menu.NONE, "?");
        menu.performIdentifierAction(4242, 0);
        drawer.setCheckedItem(4343);

        assertEquals(asList("showEvents", "showEvents"), shown);
    }

    @Test
    public void screenTypeCodesRoundTripAndUnknownGivesEvents() {
        // Every type must map back to itself through its code, and both -1 and values().length
        // must map to EVENT.
        for (ScreenType type : ScreenType.values()) {
            assertEquals(type, ScreenType.fromCode(type.getCode()));
        }
        assertEquals(ScreenType.EVENT, ScreenType.fromCode(-1));
        assertEquals(ScreenType.EVENT, ScreenType.fromCode(ScreenType.values().length));
    }

    @Test
    public void fabHidesOnScrollDownAndShowsOnScrollUp() {
        CoordinatorLayout parent = new CoordinatorLayout(context);
        FloatingActionButton fab = new FloatingActionButton(context);
        parent.addView(fab);
        FABScrollBehavior behavior = new FABScrollBehavior();

        // Only vertical nested scrolls are accepted. A consumed dy of 10, scrolling down, sets the
        // button to GONE, and a dy of -10 makes it VISIBLE again.
        assertTrue(behavior.onStartNestedScroll(parent, fab, parent, parent, ViewCompat.SCROLL_AXIS_VERTICAL));
        assertFalse(behavior.onStartNestedScroll(parent, fab, parent, parent, ViewCompat.SCROLL_AXIS_HORIZONTAL));
        behavior.onNestedScroll(parent, fab, parent, 0, 10, 0, 0);
        assertEquals(View.GONE, fab.getVisibility());
        behavior.onNestedScroll(parent, fab, parent, 0, -10, 0, 0);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}

/*
 * Keeps a back stack of ProfileRoute values whose last entry is the current screen. The stack is
 * never empty: the constructor replaces an empty list with Home, and navigateBack only removes
 * entries while more than one remains.
 */
package eu.pelnemex.conversations.ui.profile;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProfileNavigator {
    public final ArrayList<ProfileRoute> stack;

    /**
     * Copies the starting list into a new ArrayList, so later pushes and pops do not change the
     * caller's list.
     */
    public ProfileNavigator(List<ProfileRoute> initial) {
        List<ProfileRoute> start = initial.isEmpty() ? CollectionsKt.listOf(ProfileRoute.Home) : initial;
        this.stack = new ArrayList<>(start);
    }

    public ProfileNavigator() {
        this(CollectionsKt.listOf(ProfileRoute.Home));
    }

    /**
     * Returns false and leaves the stack as it is at the root. For example, [Home, X] becomes
     * [Home] and returns true, and a second call returns false.
     */
    public final boolean navigateBack() {
        ArrayList<ProfileRoute> stack = this.stack;
        if (stack.size() > 1) {
            stack.remove(CollectionsKt.getLastIndex(stack));
            return true;
        }
        return false;
    }

    public final ProfileRoute getCurrent() {
        return stack.get(stack.size() - 1);
    }

    public final boolean getCanNavigateBack() {
        return stack.size() > 1;
    }

    /** Pushes [route] unless it is already the current one. */
    public final ProfileNavigator navigateTo(ProfileRoute route) {
        if (route != getCurrent()) {
            stack.add(route);
        }
        return this;
    }

    public static final class Companion {}
}

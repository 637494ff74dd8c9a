package eu.pelnemex.conversations.ui.profile;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt__IterablesKt;

/**
 * Back stack of profile screens; the last element is the current route.
 */
public final class ProfileNavigator {
    public final ArrayList stack;

    public ProfileNavigator(List initial) {
        // An empty start list falls back to Home, so the stack is never empty from construction.
        List start = initial.isEmpty() ? CollectionsKt__IterablesKt.listOf(ProfileRoute.Home) : initial;
        this.stack = new ArrayList<>(start);
    }

    public ProfileNavigator() {
        this(CollectionsKt__IterablesKt.listOf(ProfileRoute.Home));
    }

    public final boolean navigateBack() {
        ArrayList stack = this.stack;
        // The root entry is never popped; false tells the caller that back was not consumed here.
        if (stack.size() > 1) {
            stack.remove(CollectionsKt__IterablesKt.getLastIndex(stack));
            return true;
        }
        return false;
    }

    public static final class Companion {}
}

/*
 * Stand-in for Reanimated's PseudoSelectorManager (com.swmansion.reanimated.pseudoSelectors), which
 * is not served as a Maven artifact: it keeps the pseudo-states queued for views and applies or
 * drops them.
 */
package com.swmansion.reanimated.pseudoSelectors;

import java.util.HashMap;

public final class PseudoSelectorManager {
    public final HashMap<Integer, String> pending = new HashMap<>(); // view tag -> state to apply
    public final HashMap<Integer, String> applied = new HashMap<>(); // view tag -> state in effect

    // Applies every queued state.
    public static void a(PseudoSelectorManager manager) {
        manager.applied.putAll(manager.pending);
        manager.pending.clear();
    }

    // Drops queued and applied states.
    public static void b(PseudoSelectorManager manager) {
        manager.pending.clear();
        manager.applied.clear();
    }
}

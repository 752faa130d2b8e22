// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (SwipeRevealLayout), which no registry serves:
// remembers which rows (by id) are open, so a recycled SwipeRevealLayout shows the state of the row it is
// bound to, and keeps those states across saveStates/restoreStates.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the library, this offers no setOpenOnlyOne, lockSwipe, unlockSwipe, openLayout or
 * closeLayout, so any number of rows may stay open.
 */
public class ViewBinderHelper {
    private static final String BUNDLE_KEY = "ViewBinderHelper_open_ids";

    private final Set<String> mOpenIds = new HashSet<>();

    public void bind(SwipeRevealLayout layout, String id) {
        layout.setStateListener(opened -> {
            if (opened) {
                mOpenIds.add(id);
            } else {
                mOpenIds.remove(id);
            }
        });
        if (mOpenIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void saveStates(Bundle outState) {
        if (outState != null) {
            outState.putStringArray(BUNDLE_KEY, mOpenIds.toArray(new String[0]));
        }
    }

    public void restoreStates(Bundle inState) {
        String[] ids = inState == null ? null : inState.getStringArray(BUNDLE_KEY);
        if (ids != null) {
            mOpenIds.clear();
            for (String id : ids) {
                mOpenIds.add(id);
            }
        }
    }
}

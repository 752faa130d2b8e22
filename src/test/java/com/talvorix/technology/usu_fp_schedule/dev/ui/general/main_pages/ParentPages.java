/*
 * Static forwarders that let parent-area tests in other packages reuse the launcher sign-in, child
 * choice, activity waiting, clicking and idling steps. Each method passes its arguments unchanged
 * to the same-named static method of MainPagesTest and returns whatever that method returns. The
 * class holds no state, and its private constructor means it is only ever used through its static
 * methods.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.BooleanSupplier;

/**
 * The main-page test steps (sign-in from the launcher, child choice, waiting) opened to the
 * parent-area tests in other packages.
 */
public final class ParentPages {
    private ParentPages() {}

    public static Activity signIn(String login, String password) throws Exception {
        return MainPagesTest.signIn(login, password);
    }

    public static FragmentActivity openParentMain(int childPage) throws Exception {
        return MainPagesTest.openParentMain(childPage);
    }

    public static Activity nextActivity(Activity current, long timeoutMs) throws Exception {
        return MainPagesTest.nextActivity(current, timeoutMs);
    }

    public static Fragment tabPage(FragmentActivity page) {
        return MainPagesTest.tabPage(page);
    }

    public static void click(Activity page, int id) {
        MainPagesTest.click(page, id);
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        MainPagesTest.waitUntil(condition);
    }

    public static void idle() {
        MainPagesTest.idle();
    }
}

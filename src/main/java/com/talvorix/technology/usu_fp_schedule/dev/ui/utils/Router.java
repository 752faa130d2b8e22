/*
 * Swaps fragments inside one host container through a FragmentManager, in two modes: replacing the
 * main content at once, or adding a fragment over it with a back-stack entry and hiding the app's
 * tab bar. The instance methods use the manager and host id given at construction, and the static
 * methods do the same work for a manager and id the caller supplies. Errors thrown by a
 * transaction are logged, not rethrown.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Router implements IRouter {
    protected static Logger LOG = LoggerFactory.getLogger(Router.class);

    protected FragmentManager fragmentManager;
    protected int fragmentHostId;

    public Router(FragmentManager fragmentManager, int fragmentHostId) {
        this.fragmentManager = fragmentManager;
        this.fragmentHostId = fragmentHostId;
    }


    // show main fragment
    public void showMainFragment(Fragment fragment) {
        LOG.info(fragment.toString());
        try {
            fragmentManager
                    .beginTransaction()
                    .replace(fragmentHostId, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitNowAllowingStateLoss();
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }


    // show addition fragment
    public void showAdditionFragment(Fragment fragment) {
        LOG.info(fragment.toString());
        try {
            fragmentManager
                    .beginTransaction()
                    .add(fragmentHostId, fragment)
                    .addToBackStack(null)
                    .commit();
            Application.getInstance().setTabBarVisibility(false);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }


    public static void showMainFragment(FragmentManager fragmentManager, int fragmentHostId, Fragment fragment) {
        LOG.info(fragment.toString());
        try {
            fragmentManager
                    .beginTransaction()
                    .replace(fragmentHostId, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitNowAllowingStateLoss();
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }

    public static void showAdditionFragment(FragmentManager fragmentManager, int fragmentHostId, Fragment fragment) {
        LOG.info(fragment.toString());
        try {
            fragmentManager
                    .beginTransaction()
                    .add(fragmentHostId, fragment)
                    .addToBackStack(null)
                    .commit();
            Application.getInstance().setTabBarVisibility(false);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }


}

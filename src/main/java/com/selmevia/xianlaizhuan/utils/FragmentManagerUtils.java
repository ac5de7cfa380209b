/*
 * Switches which fragment of a fixed list fills one container. Each switch is a single
 * transaction: it hides every added fragment, adds the chosen one the first time it is picked, and
 * shows it. Fragments are only hidden and never removed, so they keep their views and state
 * between switches.
 */
package com.selmevia.xianlaizhuan.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one of a list of fragments in a container, hiding the others (each is added once).
 */
public class FragmentManagerUtils {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private final int containerId;

    public FragmentManagerUtils(FragmentManager fragmentManager, List<Fragment> fragments, int containerId) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.containerId = containerId;
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // An index outside the list throws IndexOutOfBoundsException here, before anything is
        // committed.
        Fragment fragment = fragments.get(index);
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        }
        // commitAllowingStateLoss lets a switch run after the activity has saved its state without
        // throwing; such a switch can then be lost on restore.
        transaction.show(fragment).commitAllowingStateLoss();
    }
}

/*
 * Tests ViewHelper, built on the Robolectric application. It covers the fixed eleven-slot entrance
 * array, resolving labels and icons from either "package,activity" strings or bare package names,
 * and marking which apps in its list are saved shortcuts.
 */
package com.braletor.tvlaunchek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braletor.tvlaunchek.util.AppInfo;
import com.braletor.tvlaunchek.util.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {
    private final ViewHelper helper = new ViewHelper(RuntimeEnvironment.getApplication());

    @Test
    public void entrancesAreElevenSlotsKeptInPlace() {
        String[] empty = new String[11];
        Arrays.fill(empty, "");
        // A fresh helper reports 11 slots, each holding an empty string.
        assertArrayEquals(empty, helper.getEntrance());
        String[] entrances = empty.clone();
        // An entrance entry is "package,activity"; a slot that is not set stays empty.
        entrances[3] = "com.example.alpha,com.example.alpha.Main";
        helper.setEntrance(entrances);
        assertArrayEquals(entrances, helper.getEntrance());
        // Setting entrances does not fill the shortcut or recent-package arrays.
        assertEquals(0, helper.getshorcutPkgs().length);
        assertEquals(0, helper.getRecentPkgs().length);
    }

    @Test
    public void entriesResolveByComponentOrPackage() {
        MainActivityTest.install("com.example.alpha", "Alpha");
        assertEquals("Alpha", helper.getLabelByPackageName("com.example.alpha,com.example.alpha.Main"));
        assertEquals("Alpha", helper.getLabelByPackageName("com.example.alpha"));
        assertNotNull(helper.getIconByPackageName("com.example.alpha"));
        assertNull(helper.getLabelByPackageName(""));
        // An unknown activity in a known package gives null rather than falling back to the
        // package's label.
        assertNull(helper.getLabelByPackageName("com.example.alpha,com.example.alpha.Gone"));
        assertNull(helper.getLabelByPackageName("com.example.gone"));
        assertNull(helper.getIconByPackageName("com.example.gone"));
    }

    @Test
    public void onlySavedShortcutsAreMarkedAdded() {
        MainActivityTest.install("com.example.alpha", "Alpha");
        MainActivityTest.install("com.example.beta", "Beta");
        String[] shortcuts = {"com.example.beta,com.example.beta.Main", "com.example.zeta,com.example.zeta.Main"};
        for (AppInfo app : helper.getList(shortcuts)) {
            // The package name is the failure message. Only beta is both installed and saved, so
            // only beta may be marked added; alpha is installed but not saved, and zeta is saved
            // but not installed.
            assertEquals(app.getPkgName(), app.getPkgName().equals("com.example.beta"), app.isAdd());
        }
    }
}

/*
 * Checks that a broadcast after boot, quick power-on or an app update opens MainActivity in a new
 * task once a code is stored, and that nothing opens without a code or for another action.
 */
package com.jalrizo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the action only to this package and idles the main looper so the receiver has run
     * before the started-activity queue is read; null means nothing was started.
     */
    private Intent startedBy(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void pair(String code) {
        // commit writes synchronously, so the code is stored before the next broadcast.
        app.getSharedPreferences("tv", Context.MODE_PRIVATE).edit().putString("code", code).commit();
    }

    @Test public void pairedBootOpensMainActivityAsANewTask() {
        pair("K7PQ2M");
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED,
                "android.intent.action.QUICKBOOT_POWERON", Intent.ACTION_MY_PACKAGE_REPLACED}) {
            Intent started = startedBy(action);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // The mask isolates NEW_TASK, which a receiver's non-activity context needs to start
            // an activity; other flags may be set too.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Test public void unpairedOrAnotherActionOpensNothing() {
        // Both a missing key and an empty code count as unpaired.
        assertNull(startedBy(Intent.ACTION_BOOT_COMPLETED));
        pair("");
        assertNull(startedBy(Intent.ACTION_BOOT_COMPLETED));
        pair("K7PQ2M");
        // onReceive is called directly, so the receiver itself must ignore this action even with a
        // code stored.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

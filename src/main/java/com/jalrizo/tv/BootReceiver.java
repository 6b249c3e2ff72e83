/*
 * Starts MainActivity when the system reports boot completion, a quick-boot power-on or a
 * replacement of this app's package, but only if the "tv" preferences hold a non-empty "code".
 */
package com.jalrizo.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Launches the app on boot / update / power-on, but only once the TV is
 *  paired — before that there's nothing useful to show. */
public class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (!(Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))) return;
        // getString falls back to an empty string, so a missing code and an empty one both end
        // here.
        if (context.getSharedPreferences("tv", Context.MODE_PRIVATE)
                .getString("code", "").isEmpty()) return;   // not paired yet — stay put
        try {
            // NEW_TASK is needed because a receiver's context is not an activity.
            context.startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException ignored) {
            // a failed launch is ignored
        }
    }
}

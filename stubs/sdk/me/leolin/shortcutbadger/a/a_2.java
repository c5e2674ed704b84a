// Stand-in for the app's ShortcutBadger fork (obfuscated helper me.leolin.shortcutbadger.a.a_2):
// hands out a notification builder, from the provider registered in b_2 when there is one.
package me.leolin.shortcutbadger.a;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class a_2 {

    private static final String DEFAULT_CHANNEL = "other";

    public static NotificationCompat.Builder a(Context context) {
        NotificationCompat.Builder builder = b_2.a().b();
        return builder != null ? builder : new NotificationCompat.Builder(context, DEFAULT_CHANNEL);
    }
}

// Stand-in for the app's ShortcutBadger fork (obfuscated notification-builder registry, me.leolin.shortcutbadger.a.b_2):
// the host registers a provider of notification builders; badge and foreground notifications ask it for one.
package me.leolin.shortcutbadger.a;

import androidx.core.app.NotificationCompat;

public class b_2 {

    /** Supplies a notification builder on the host's notification channel. */
    public interface a_2 {
        NotificationCompat.Builder a();
    }

    private static final b_2 INSTANCE = new b_2();

    private a_2 provider;

    public static b_2 a() {
        return INSTANCE;
    }

    /** Registers the host's builder provider. */
    public void a(a_2 provider) {
        this.provider = provider;
    }

    /** A new builder from the registered provider, or null before one is registered. */
    public NotificationCompat.Builder b() {
        return provider != null ? provider.a() : null;
    }
}

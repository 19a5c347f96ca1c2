// Stand-in for the Pushwoosh push SDK (no served version has this class): registration reaches no
// push service and does nothing, so that the app runs.
package com.pushwoosh;

public final class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
    }
}

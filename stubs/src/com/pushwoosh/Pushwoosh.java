// Stand-in for the Pushwoosh push SDK (no served version has this class): it records the
// registration and lets the app run; no push service is reached.
package com.pushwoosh;

public final class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();

    private boolean registered;

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
        registered = true;
    }
}

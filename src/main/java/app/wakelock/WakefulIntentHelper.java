package app.wakelock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gms.stats.WakeLock;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

/**
 * Shares one reference-counted partial wake lock across all wakeful intents; each intent flagged
 * as wakeful holds exactly one count until it is released.
 */
public final class WakefulIntentHelper {
    private static final String WAKE_LOCK_TAG = "com.google.firebase.iid.WakeLockHolder";

    /**
     * This extra marks an intent that currently owns one count on the shared lock.
     */
    private static final String EXTRA_WAKEFUL_INTENT = WAKE_LOCK_TAG + ".wakefulintent";

    /**
     * Each count expires after one minute (60000 ms), so the lock is dropped even if release never
     * runs.
     */
    public static final long WAKE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);

    public static final Object WAKE_LOCK_MUTEX = new Object();

    public static WakeLock wakeLock;

    /**
     * Creates the lock lazily; callers here hold WAKE_LOCK_MUTEX, so only one instance is made.
     */
    public static void acquireWakeLock(Context wakeLockContext) {
        if (wakeLock == null) {
            wakeLock = new WakeLock(wakeLockContext, PowerManager.PARTIAL_WAKE_LOCK, "wake:" + WAKE_LOCK_TAG);
            wakeLock.setReferenceCounted(true);
        }
    }

    /**
     * Releases only while the intent still carries the flag, and clears the flag first, so a
     * second release for the same intent does nothing.
     */
    public static void releaseWakeLock(Intent wakefulIntent) {
        synchronized (WAKE_LOCK_MUTEX) {
            if (wakeLock != null && hasWakefulExtra(wakefulIntent)) {
                setWakefulExtra(wakefulIntent, false);
                wakeLock.release();
            }
        }
    }

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (WAKE_LOCK_MUTEX) {
            acquireWakeLock(context);
            boolean wasWakefulBefore = hasWakefulExtra(intent);

            // Indicate that the intent uses a wake lock.
            // To avoid having multiple different wake locks for a single intent, only one
            // wake lock will ever be attached to an intent.
            setWakefulExtra(intent, true);

            // Start the service.
            ComponentName componentName = context.startService(intent);
            if (componentName == null) {
                return null;
            }

            // Only acquire the wake lock if the intent was not already marked as wakeful.
            if (!wasWakefulBefore) {
                // The count is taken only after startService returns a component, so a failed
                // start takes no count.
                wakeLock.acquire(WAKE_TIMEOUT_MS);
            }
            return componentName;
        }
    }

    public static void startWakefulTask(Context context, TaskSource taskSource, Intent intent) {
        synchronized (WAKE_LOCK_MUTEX) {
            // Make sure the wake lock exists.
            acquireWakeLock(context);

            boolean wasWakefulBefore = hasWakefulExtra(intent);

            // Indicate that the intent uses a wake lock.
            setWakefulExtra(intent, true);

            // An intent that was already flagged already owns a count; acquiring again would add a
            // count that no release ever removes.
            if (!wasWakefulBefore) {
                wakeLock.acquire(WAKE_TIMEOUT_MS);
            }

            // Runnable::run runs the listener on whichever thread completes the task, and it
            // releases the count whether the task succeeded, failed or was cancelled.
            taskSource
                    .sendIntent(intent)
                    .addOnCompleteListener(Runnable::run, task -> onTaskComplete(intent, task));
        }
    }

    /**
     * A missing extra reads as false.
     */
    public static boolean hasWakefulExtra(Intent wakefulIntent) {
        return wakefulIntent.getBooleanExtra(EXTRA_WAKEFUL_INTENT, false);
    }

    public static void setWakefulExtra(Intent wakefulIntent, boolean isWakeful) {
        wakefulIntent.putExtra(EXTRA_WAKEFUL_INTENT, isWakeful);
    }

    /** Releases the wake lock held for the intent once its task has completed. */
    public static void onTaskComplete(Intent intent, @SuppressWarnings("unused") Task<?> task) {
        releaseWakeLock(intent);
    }
}

/*
 * Tests WakefulIntentHelper's shared wake lock, counted per started intent. Starting a service
 * takes a count, releasing the same intent twice frees it only once, and the lock is free only
 * when every count is released. A start that fails takes no count, and a task-based start holds
 * the lock until the task completes, even when it fails.
 */
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import app.wakelock.WakefulIntentHelper
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WakeLockTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * No such service has to exist for Robolectric's startService to succeed.
     */
    private fun service() = Intent().setComponent(ComponentName(app, "app.SyncService"))
    private fun held() = WakefulIntentHelper.wakeLock.isHeld

    @Test
    fun startedServiceHoldsOneCountUntilReleased() {
        val first = service()
        val second = service()
        assertNotNull(WakefulIntentHelper.startWakefulService(app, first))
        WakefulIntentHelper.startWakefulService(app, second)
        WakefulIntentHelper.releaseWakeLock(first)
        // A repeated release of the same intent is ignored, so the lock stays held by second's
        // count.
        WakefulIntentHelper.releaseWakeLock(first)
        assertTrue(held())
        WakefulIntentHelper.releaseWakeLock(second)
        assertFalse(held())
    }

    @Test
    fun failedStartTakesNoCountAndTaskCompletionReleases() {
        val failing = object : ContextWrapper(app) {
            // Returning null is how startService reports that no service was found, and the helper
            // treats that as a failed start.
            override fun startService(service: Intent?): ComponentName? = null
        }
        assertNull(WakefulIntentHelper.startWakefulService(failing, service()))
        assertFalse(held())
        val task = TaskCompletionSource<Void>()
        WakefulIntentHelper.startWakefulTask(app, { task.task }, service())
        assertTrue(held())
        task.setException(Exception("failed"))
        assertFalse(held())
    }
}

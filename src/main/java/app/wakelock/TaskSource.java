/*
 * Has one abstract method, so a lambda can implement it; the task's result type is left open.
 */
package app.wakelock;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * The caller's source of tasks: hands an intent on and gives the task that completes with it.
 */
public interface TaskSource {
    Task<?> sendIntent(Intent intent);
}

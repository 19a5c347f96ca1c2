/*
 * Abstract base that gathers the Hilt interfaces an activity-retained component needs;
 * ActivityRetainedComponentImpl extends it and builds activity components from it.
 */
package app.di;

public abstract class ActivityRetainedBase implements dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}

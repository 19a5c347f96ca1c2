/*
 * Abstract base gathering the interfaces the application component serves: App and widget
 * injection, plus building activity-retained components.
 */
package app.di;

public abstract class ApplicationInjector implements AppComponentInjector,
        app.widget.LargeWidgetInjector,
        app.widget.MediumWidgetInjector,
        app.widget.SmallWidgetInjector,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}

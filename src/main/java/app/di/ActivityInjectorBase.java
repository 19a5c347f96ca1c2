/*
 * Abstract base that gathers WebView injection and Hilt's activity interfaces;
 * ActivityComponentImpl extends it and supplies the implementations.
 */
package app.di;

public abstract class ActivityInjectorBase
        implements WebViewInjector,
                dagger.hilt.android.components.ActivityComponent,
                dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
                dagger.hilt.internal.GeneratedComponent {}

/*
 * Makes the Application inject itself: the component manager builds the app component from
 * DaggerAppComponent on first request, and onCreate injects the App before running the platform's
 * onCreate.
 */
package app.di;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/** A base application that does dependency injection */
public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
  /**
   * The supplier runs only when the manager first needs the component, so nothing in the graph is
   * built before generatedComponent is called.
   */
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
                return DaggerAppComponent.builder()
                        .applicationModule(new ApplicationContextModule(BaseApplication.this))
                        .build();
            }
          });

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  public boolean injected = false;

  /**
   * The flag makes a second call a no-op, so the injected service instance stays unchanged.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((AppComponentInjector) generatedComponent()).injectApp(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    {
      inject();
    }
    super.onCreate();
  }
}

/*
 * Lets an activity inject itself. A listener registered in each constructor calls inject() once a
 * context exists, inject() gets the activity component through a lazily created
 * ActivityComponentManager, and that component fills the WebViewActivity fields. The manager is
 * created at most once under double-checked locking, and the default ViewModel factory is wrapped
 * so Hilt can take part in view-model creation.
 */
package app.di;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A base activity that does dependency injection
 */
public abstract class BaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    public final Object componentLock = new Object();
    /**
     * Called from both constructors, so injection is scheduled whichever one a subclass uses; the
     * listener runs when the activity's context becomes available.
     */
    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public BaseActivity() {
        registerContextListener();
    }

    public BaseActivity(int contentLayoutId) {
        super(contentLayoutId);
        registerContextListener();
    }

    /**
     * Volatile so that the unsynchronized first null check in componentManagerLazy sees a fully
     * constructed manager.
     */
    public volatile ActivityComponentManager componentManager;

    @Override
    public final Object generatedComponent() {
        return componentManagerLazy().generatedComponent();
    }


    public final ActivityComponentManager componentManagerLazy() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }


    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public boolean injectedFlag = false;
    /**
     * The flag turns a repeated call into a no-op; the concrete activity must be a
     * WebViewActivity, because that is the type injectWebView receives.
     */
    public void inject() {
        if (!injectedFlag) {
            injectedFlag = true;
            ((WebViewInjector) generatedComponent()).injectWebView(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

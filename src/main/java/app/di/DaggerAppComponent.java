/*
 * Builds the object graph by hand. A Builder yields one ApplicationComponentImpl, which holds
 * memoized providers for the HTTP client, API factory, content API, notification service and
 * whitelist use case, and injects the App and three widget types. Activity-retained components are
 * created from the application component, activity components from a retained component, and
 * view-model builders from an activity component's factory. Each child keeps references to its
 * parents rather than its own providers, so application-level instances are shared across all of
 * them. No view models are bound: both the key set and the view-model map are empty.
 */
package app.di;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.api.ContentApi;
import app.widget.LargeWidgetInjections;
import app.widget.MediumWidgetInjections;
import app.widget.SmallWidgetInjections;

import client.ApiFactory;

import com.zenlaria.zenlaria.App;
import com.zenlaria.zenlaria.WebViewActivity;
import com.zenlaria.zenlaria.widget.LargeWidget;
import com.zenlaria.zenlaria.widget.MediumWidget;
import com.zenlaria.zenlaria.widget.SmallWidget;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import domain.GetWidgetArticlesUseCase;
import domain.WhitelistedUrlsUseCase;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import network.HttpClient;

public final class DaggerAppComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder{

        public Builder () {
        }

        /**
         * @deprecated The module instance is not used by the component; it is only checked for null.
         */
        @Deprecated
        public Builder applicationModule(ApplicationContextModule applicationModule) {
            Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * Each call creates an independent ApplicationComponentImpl, so two builds would hold
         * separate sets of singletons; BaseApplication's ComponentSupplier is where this is
         * called.
         */
        public ApplicationInjector build() {
            return new ApplicationComponentImpl();
        }
    }

    /**
     * Each build makes a new retained component with its own lifecycle provider, sharing the one
     * application component passed in here.
     */
    public static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        public final ApplicationComponentImpl applicationComponentImpl;

        public ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityRetainedBase build() {
            return new ActivityRetainedComponentImpl(applicationComponentImpl);
        }
    }

    /**
     * Collects the activity for a new activity component; activity() rejects null with
     * NullPointerException, and build() throws IllegalStateException if activity() was never
     * called. Every component built shares this builder's application and retained parents.
     */
    public static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        public final ApplicationComponentImpl applicationComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public Activity activity;

        public ActivityComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
            ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity arg0) {
            this.activity = Preconditions.checkNotNull(arg0);
            return this;
        }

        @Override
        public ActivityInjectorBase build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Collects the SavedStateHandle and ViewModelLifecycle for a view-model component; the setters
     * may run in either order, each rejects null, and build() requires both, throwing
     * IllegalStateException for whichever is missing.
     */
    public static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        public final ApplicationComponentImpl applicationComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public SavedStateHandle savedStateHandle;

        public ViewModelLifecycle viewModelLifecycle;

        public ViewModelComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
            ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle arg0) {
            this.viewModelLifecycle = Preconditions.checkNotNull(arg0);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle arg0) {
            this.savedStateHandle = Preconditions.checkNotNull(arg0);
            return this;
        }

        @Override
        public ViewModelInjectorBase build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(applicationComponentImpl, activityRetainedComponentImpl,
                savedStateHandle, viewModelLifecycle);
        }

    }

    /**
     * View-model component that binds no view models: getHiltViewModelMap returns an empty
     * immutable map, so any lookup by key finds nothing.
     */
    public static final class ViewModelComponentImpl extends ViewModelInjectorBase {
        public final ApplicationComponentImpl applicationComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public final ViewModelComponentImpl viewModelComponentImpl = this;

        public ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl,
            ActivityRetainedComponentImpl activityRetainedComponentImpl,
            SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            return Collections.<String, Provider<ViewModel>>emptyMap();
        }
    }

    /**
     * Per-activity component that resolves everything through the shared application component, so
     * two activities injected one after another receive the same service and use-case instances.
     */
    public static final class ActivityComponentImpl extends ActivityInjectorBase {
        public final ApplicationComponentImpl applicationComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public final ActivityComponentImpl activityComponentImpl = this;

        public ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
            ActivityRetainedComponentImpl activityRetainedComponentImpl,
             Activity activityParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * Each call builds a new factory-factory with an empty set of Hilt view-model keys and a
         * fresh view-model builder bound to this activity's parents; with no keys, view-model
         * creation is left to the default factory that BaseActivity wraps.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(Collections.<String>emptySet(), new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl));
        }

        @Override
        public void injectWebView(WebViewActivity arg0) {
            injectWebViewActivity(arg0);
        }

        /**
         * Sets the notification service, then the whitelist use case. If the app component has not
         * yet resolved them, the notification service (id 0) builds the HttpClient (id 1) first;
         * the use case (id 4) then builds the ContentApi (id 2) from a new ApiFactory (id 3), and
         * both reuse that one cached client.
         */
        public final WebViewActivity injectWebViewActivity(WebViewActivity instance) {
            WebViewActivityInjections.injectNewsNotificationService(instance, applicationComponentImpl.newsNotificationServiceProvider.get());
            WebViewActivityInjections.injectGetWhitelistedUrlsUseCase(instance, applicationComponentImpl.whitelistedUrlsUseCaseProvider.get());
            return instance;
        }
    }

    /**
     * Component that Hilt keeps across activity recreation; each instance owns one
     * ActivityRetainedLifecycle and hands out builders for activity components.
     */
    public static final class ActivityRetainedComponentImpl extends ActivityRetainedBase {
        public final ApplicationComponentImpl applicationComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

        public Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        public ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            initialize();
        }

        @SuppressWarnings("unchecked")
        public final void initialize() {
            // Called from the constructor so the provider exists before
            // getActivityRetainedLifecycle; DoubleCheck memoizes id 0, so every call on this
            // component returns the same lifecycle object.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(applicationComponentImpl, activityRetainedComponentImpl, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl);
        }

        /**
         * Resolves bindings by numeric id; here only id 0, the retained lifecycle, exists, and any
         * other id throws AssertionError carrying that id. The unchecked cast holds only when T
         * matches the id.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final ApplicationComponentImpl applicationComponentImpl;

            public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            public final int id;

            public SwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // dagger.hilt.android.ActivityRetainedLifecycle
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Root component holding application-wide instances; one exists per Builder.build() call, and
     * it is the parent of every retained, activity and view-model component created from it.
     */
    public static final class ApplicationComponentImpl extends ApplicationInjector {
        public final ApplicationComponentImpl applicationComponentImpl = this;

        public Provider<HttpClient> httpClientProvider;

        public Provider<NewsNotificationService> newsNotificationServiceProvider;

        public Provider<ApiFactory> apiFactoryProvider;

        public Provider<ContentApi> contentApiProvider;

        public Provider<WhitelistedUrlsUseCase> whitelistedUrlsUseCaseProvider;

        public ApplicationComponentImpl() {
            initialize();
        }

        @SuppressWarnings("unchecked")
        public final void initialize() {
            // The id given to each provider selects its case in SwitchingProvider.get and must
            // match the provider's type: 1 HttpClient, 0 notification service, 3 ApiFactory, 2
            // ContentApi, 4 whitelist use case. Assignment order does not matter, because
            // dependencies are read from these fields only when get() runs, never here.
            // DoubleCheck makes each binding one instance per component, created thread-safely on
            // the first get().
            this.httpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(applicationComponentImpl, 1));
            this.newsNotificationServiceProvider = DoubleCheck.provider(new SwitchingProvider<NewsNotificationService>(applicationComponentImpl, 0));
            this.apiFactoryProvider = DoubleCheck.provider(new SwitchingProvider<ApiFactory>(applicationComponentImpl, 3));
            this.contentApiProvider = DoubleCheck.provider(new SwitchingProvider<ContentApi>(applicationComponentImpl, 2));
            this.whitelistedUrlsUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<WhitelistedUrlsUseCase>(applicationComponentImpl, 4));
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(applicationComponentImpl);
        }

        @Override
        public void injectApp(App arg0) {
            injectApplication(arg0);
        }

        /**
         * Overloads from the three widget injector interfaces, chosen by parameter type; each
         * forwards to the matching inject method below.
         */
        @Override
        public void inject(MediumWidget arg0) {
            injectMediumWidget(arg0);
        }

        @Override
        public void inject(SmallWidget arg0) {
            injectSmallWidget(arg0);
        }

        @Override
        public void inject(LargeWidget arg0) {
            injectLargeWidget(arg0);
        }

        public final App injectApplication(App instance) {
            // The App receives the same notification service instance as every WebViewActivity,
            // since both read newsNotificationServiceProvider; the first get() also builds the
            // HttpClient.
            AppInjections.injectNewsNotificationService(instance, newsNotificationServiceProvider.get());
            return instance;
        }

        public final MediumWidget injectMediumWidget(MediumWidget instance) {
            MediumWidgetInjections.injectGetWidgetArticlesUseCase(instance, createGetWidgetArticlesUseCase());
            return instance;
        }

        public final SmallWidget injectSmallWidget(SmallWidget instance) {
            SmallWidgetInjections.injectGetWidgetArticlesUseCase(instance, createGetWidgetArticlesUseCase());
            return instance;
        }

        public final LargeWidget injectLargeWidget(LargeWidget instance) {
            LargeWidgetInjections.injectGetWidgetArticlesUseCase(instance, createGetWidgetArticlesUseCase());
            return instance;
        }

        /**
         * This is not cached: each widget injection gets a new GetWidgetArticlesUseCase, but the
         * ContentApi inside it is shared.
         */
        public final GetWidgetArticlesUseCase createGetWidgetArticlesUseCase() {
            // The first call resolves the chain ContentApi (id 2), then ApiFactory (id 3), then
            // HttpClient (id 1); later calls only allocate the use case.
            return new GetWidgetArticlesUseCase(contentApiProvider.get());
        }

        /**
         * One provider class serves all five application bindings by switching on id and reading
         * dependencies through applicationComponentImpl's fields, so those fields must be assigned
         * by initialize() before any get(). Unknown ids throw AssertionError, and each (T) cast is
         * correct only because initialize pairs every id with its matching type.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final ApplicationComponentImpl applicationComponentImpl;

            public final int id;

            public SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // app.di.NewsNotificationService
                    // Gets the cached HttpClient, so this service shares one client with the API
                    // factory and the whitelist use case.
                    return (T) new NewsNotificationService(applicationComponentImpl.httpClientProvider.get());

                    case 1: // app.di.ProvidesHttpClientFactory
                    return (T) ProvidesHttpClientFactory.provideHttpClient();

                    case 2: // app.di.ProvidesContentApiFactory
                    // Uses the cached ApiFactory, so every ContentApi request goes through one
                    // factory and its client.
                    return (T) ProvidesContentApiFactory.provideContentApi(applicationComponentImpl.apiFactoryProvider.get());

                    case 3: // app.di.ProvidesApiFactoryFactory
                    return (T) ProvidesApiFactoryFactory.provideApiFactory(applicationComponentImpl.httpClientProvider.get());

                    case 4: // domain.WhitelistedUrlsUseCase
                    // Both arguments come from cached providers, so this use case shares its
                    // ContentApi with the widget use cases and its HttpClient with the
                    // notification service.
                    return (T) new WhitelistedUrlsUseCase(applicationComponentImpl.contentApiProvider.get(), applicationComponentImpl.httpClientProvider.get());

                    default: throw new AssertionError(id);
                }
            }
        }
    }
}

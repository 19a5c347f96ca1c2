/*
 * Contract for injecting the App; BaseApplication.inject calls it on the built component.
 */
package app.di;

import com.zenlaria.zenlaria.App;

public interface AppComponentInjector {
    void injectApp(App app);
}

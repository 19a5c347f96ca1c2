/*
 * Component contract for field injection into a WebViewActivity, called from BaseActivity.inject.
 */
package app.di;

import com.zenlaria.zenlaria.WebViewActivity;

public interface WebViewInjector {
    void injectWebView(WebViewActivity activity);
}

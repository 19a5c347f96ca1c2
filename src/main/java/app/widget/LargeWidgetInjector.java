/*
 * Implemented by the application's generated component; LargeWidget casts that component to this
 * type to inject itself.
 */
package app.widget;

import com.zenlaria.zenlaria.widget.LargeWidget;

/**
 * Member-injection entry for LargeWidget; the widget calls it when a broadcast arrives.
 */
public interface LargeWidgetInjector {
    void inject(LargeWidget widget);
}

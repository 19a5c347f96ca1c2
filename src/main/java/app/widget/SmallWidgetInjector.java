/*
 * Implemented by the application's generated component; SmallWidget casts that component to this
 * type to inject itself.
 */
package app.widget;

import com.zenlaria.zenlaria.widget.SmallWidget;

/**
 * Member-injection entry for SmallWidget; the widget calls it when a broadcast arrives.
 */
public interface SmallWidgetInjector {
    void inject(SmallWidget widget);
}

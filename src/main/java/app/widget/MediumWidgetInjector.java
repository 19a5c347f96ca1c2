/*
 * Implemented by the application's generated component; MediumWidget casts that component to this
 * type to inject itself.
 */
package app.widget;

import com.zenlaria.zenlaria.widget.MediumWidget;

/**
 * Member-injection entry for MediumWidget; the widget calls it when a broadcast arrives.
 */
public interface MediumWidgetInjector {
    void inject(MediumWidget widget);
}

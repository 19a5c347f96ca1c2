/*
 * Writes the use case straight into the widget's field, replacing any earlier value; the field
 * must be accessible from this package for the assignment to compile.
 */
package app.widget;

import com.zenlaria.zenlaria.widget.MediumWidget;

import domain.GetWidgetArticlesUseCase;

/**
 * Sets the MediumWidget use case; called from widget injection before onUpdate.
 */
public final class MediumWidgetInjections {

    public static void injectGetWidgetArticlesUseCase(final MediumWidget object, final GetWidgetArticlesUseCase getWidgetArticlesUseCase) {
        object.getWidgetArticlesUseCase = getWidgetArticlesUseCase;
    }
}

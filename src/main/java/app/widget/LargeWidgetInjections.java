/*
 * Writes the use case straight into the widget's field, replacing any earlier value; the field
 * must be accessible from this package for the assignment to compile.
 */
package app.widget;

import com.zenlaria.zenlaria.widget.LargeWidget;

import domain.GetWidgetArticlesUseCase;

/**
 * Sets the LargeWidget use case; called from widget injection before onUpdate.
 */
public final class LargeWidgetInjections {

    public static void injectGetWidgetArticlesUseCase(final LargeWidget object, final GetWidgetArticlesUseCase getWidgetArticlesUseCase) {
        object.getWidgetArticlesUseCase = getWidgetArticlesUseCase;
    }
}

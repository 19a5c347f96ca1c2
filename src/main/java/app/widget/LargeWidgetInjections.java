package app.widget;

import com.zenlaria.zenlaria.widget.LargeWidget;

import domain.GetWidgetArticlesUseCase;

/**
 * Sets the LargeWidget use case; called from widget injection before onUpdate.
 */
public final class LargeWidgetInjections {

    public static void setWidgetHelper(final LargeWidget object, final GetWidgetArticlesUseCase useCase) {
        object.getWidgetArticlesUseCase = useCase;
    }
}

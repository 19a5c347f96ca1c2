/*
 * Static setter that writes the notification service into App's field;
 * ApplicationComponentImpl.injectApplication calls it.
 */
package app.di;

import com.zenlaria.zenlaria.App;

public final class AppInjections {

    public static void injectNewsNotificationService(final App object, final NewsNotificationService newsNotificationService) {
        object.newsNotificationService = newsNotificationService;
    }
}

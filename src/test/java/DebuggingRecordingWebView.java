/*
 * Shadows the static setWebContentsDebuggingEnabled and keeps its last argument; null means no
 * call yet, which differs from an explicit false.
 */
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records whether remote debugging of web views was turned on (a static call, so written in Java). */
@Implements(WebView.class)
public class DebuggingRecordingWebView extends ShadowWebView {
    public static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}

/*
 * Acts as a throwaway WebView client for pop-up windows: the first URL the pop-up tries to load is
 * sent to the activity. The activity either hands the URL to an external app or loads it in its
 * main WebView. The temporary WebView is then destroyed.
 */
package app.di

import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zenlaria.zenlaria.WebViewActivity

class TempWebViewClient(val activity: WebViewActivity, val tempWebView: WebView) : WebViewClient() {
    /**
     * Always returns true, so the temporary view never loads a page itself. A null URL returns
     * early and the view is not scheduled for destruction.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.i(this.activity.logTag, "onCreateWindow -> WebView -> shouldOverrideUrlLoading | URL: $url")
        if (url == null) {
            return true
        }

        val uriToOpen: Uri = Uri.parse(url)
        // A URL the activity chooses to send to an external app is not also loaded in the main
        // WebView.
        if (!this.activity.shouldOpenUrlInExternalApp(uriToOpen)) {
            this.activity.webView.loadUrl(uriToOpen.toString())
        }

        // Destroy the temporary WebView after a short delay
        Handler().postDelayed({
            destroyTempWebView(this.tempWebView)
        }, 100)
        return true
    }
    companion object {
        private fun destroyTempWebView(tempWebView: WebView) {
            tempWebView.destroy()
        }
    }
}

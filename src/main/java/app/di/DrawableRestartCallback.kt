/*
 * Loops an animated drawable by starting it again one second after each run ends; it is registered
 * from the page-error path in WebViewHelper.
 */
package app.di

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class DrawableRestartCallback(val drawable: Drawable) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable) {
        // Restarts the drawable given to the constructor, not the callback argument, cast to
        // Animatable.
        Handler().postDelayed({
            restartAnimation(this.drawable)
        }, 1000)
    }

    companion object {
        private fun restartAnimation(drawable: Drawable) {
            (drawable as Animatable).start()
        }
    }
}

package app.di

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler

class DrawableRestartCallback(val drawable: Drawable) : s1.b_2() {

    override fun b(drawable: Drawable) {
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

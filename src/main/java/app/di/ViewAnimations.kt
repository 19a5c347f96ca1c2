/*
 * Fades a view over 250 ms; fadeIn starts from alpha 0 once visible, and fadeOut sets GONE only
 * after the animation ends.
 */
package app.di

import android.view.View

object ViewAnimations {
    object ViewFader {
        fun fadeIn(view: View) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(250)
        }

        fun fadeOut(view: View) {
            view.animate().alpha(0f).setDuration(250).withEndAction { view.visibility = View.GONE }
        }
    }
}

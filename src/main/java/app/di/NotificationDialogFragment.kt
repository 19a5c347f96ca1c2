/*
 * Shows a two-button alert built from a message and a URL stored in the fragment arguments. When
 * the positive button is pressed, the URL is handed to the host activity if that activity
 * implements UrlSelectionListener. The negative button only dismisses. Callers go through the
 * companion show, which fills the arguments bundle that onCreateDialog later reads.
 */
package app.di

import android.app.Dialog
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import ee.eestimeedia.pmtartu.R

class NotificationDialogFragment : DialogFragment() {

    /**
     * The host activity implements this to receive the URL when the positive button is pressed.
     */
    interface UrlSelectionListener {
        fun onUrlSelected(url: String)
    }

    /**
     * The arguments are read here and not held in fields, because the bundle is restored with the
     * fragment after recreation. A missing "url" key yields an empty string.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.news_notification_dialog_title)
            .setMessage(requireArguments().getString("message"))
            .setPositiveButton(R.string.news_notification_dialog_positive_button) { _, _ ->
                getListener()?.onUrlSelected(requireArguments().getString("url",""))
            }
            .setNegativeButton(R.string.news_notification_dialog_negative_button, null)
            .create()

    /**
     * Returns null when there is no activity or it does not implement the interface; the positive
     * button then only dismisses.
     */
    fun getListener(): UrlSelectionListener? {
        return if (activity is UrlSelectionListener) {
            activity as UrlSelectionListener?
        } else {
            null
        }
    }

    companion object {

        /**
         * The tag is null, so the fragment cannot be found again by tag, and each call adds
         * another dialog.
         */
        fun show(fragmentManager: FragmentManager, message: String, url: String) {
            NotificationDialogFragment().apply {
                arguments = bundleOf(
                    "message" to message,
                    "url" to url
                )
            }.run {
                show(fragmentManager,null)
            }
        }
    }
}

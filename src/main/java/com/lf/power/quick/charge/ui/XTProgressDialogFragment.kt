/*
 * Shows a progress dialog with optional text. The three-argument show stores the string resource
 * and whether the dialog may be cancelled, then adds the fragment under the tag progress_dialog.
 * onCreateView then puts that text into the inflated layout.
 */
package com.lf.power.quick.charge.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lf.power.quick.charge.R

/** A small progress dialog with a message. */
class XTProgressDialogFragment : DialogFragment() {

    @StringRes
    private var message = 0

    companion object {
        fun newInstance() = XTProgressDialogFragment()
    }

    fun show(fragmentManager: FragmentManager, @StringRes message: Int, cancelable: Boolean) {
        this.message = message
        isCancelable = cancelable
        show(fragmentManager, "progress_dialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.shared_dialog_progress, container, false)
        // A message of 0 leaves the layout's own text in place.
        if (message != 0) view.findViewById<TextView>(R.id.tv_progress_message).setText(message)
        return view
    }
}

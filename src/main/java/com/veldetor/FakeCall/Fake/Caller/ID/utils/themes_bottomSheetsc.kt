/*
 * Shows bottomsheet_main as a fully expanded bottom sheet whose exit item closes both the sheet
 * and its host activity. onCreate applies the dialog style before the dialog exists.
 * onCreateDialog builds the dialog and expands it once shown, and onCreateView wires the exit
 * click.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veldetor.FakeCall.Fake.Caller.ID.R

class themes_bottomSheetsc : BottomSheetDialogFragment() {
    private var adView: LinearLayout? = null

    companion object {
        fun newInstance(): themes_bottomSheetsc {
            // Takes no arguments.
            return themes_bottomSheetsc()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.bottomsheet_main, container, false)


        view.findViewById<View>(R.id.txt_exit).setOnClickListener {
            dismiss()
            // Also finishes the hosting activity; when the fragment is detached, activity is null
            // and only the sheet closes.
            activity?.finish()
        }
        return view;
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setContentView(R.layout.bottomsheet_main)

        dialog.setOnShowListener { dialog1: DialogInterface ->
            val d = dialog1 as BottomSheetDialog
            // design_bottom_sheet is the Material frame that holds the sheet content; the !!
            // throws if it is absent.
            val sheet = d.findViewById<View>(
                R.id.design_bottom_sheet
            )
            val mBehavior = BottomSheetBehavior.from(sheet!!)
            // Expanded on show, so the sheet opens at full height instead of the default peek
            // height.
            mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }


        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // setStyle must run before onCreateDialog builds the dialog, so it comes first here.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.DialogStyle2
        )


        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

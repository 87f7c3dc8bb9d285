/*
 * Shows a single-choice dialog of name display styles, with one row per
 * ContactDisplayOptions.ListStyle value and the current style from SettingsViewModel checked.
 * Choosing a row saves that style through the shared view model and closes the dialog.
 */
package com.solrelix.fastcontacs.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.theme.ContactDisplayOptions

class NameFormatDialog : DialogFragment() {

    /**
     * Scoped to the host activity, so the change is seen by other screens using the same
     * SettingsViewModel.
     */
    private val viewModel: SettingsViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Rows are built from values() and the click is read back through values(), so row i
        // stands for values()[i] and the current ordinal checks the matching row.
        val styles = ContactDisplayOptions.ListStyle.values().map { style ->
            when (style) {
                ContactDisplayOptions.ListStyle.PRIMARY -> getString(R.string.d8)
                ContactDisplayOptions.ListStyle.ALTERNATIVE -> getString(R.string.d7)
            }
        }.toTypedArray()

        // -1 leaves no row checked while listStyle has no value yet.
        val checkedItem = viewModel.listStyle.value?.ordinal ?: -1

        return MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.d9)
                .setSingleChoiceItems(styles, checkedItem) { dialog, which ->
                    val style = ContactDisplayOptions.ListStyle.values()[which]
                    viewModel.updateNameFormat(style)
                    dismiss()
                }
                .create()
    }
}

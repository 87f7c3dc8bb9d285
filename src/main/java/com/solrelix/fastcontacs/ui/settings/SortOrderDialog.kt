/*
 * Shows a single-choice dialog of contact sort modes, with one row per
 * ContactDisplayOptions.SortMode value and the current mode from SettingsViewModel checked.
 * Choosing a row saves that mode through the shared view model and closes the dialog.
 */
package com.solrelix.fastcontacs.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.theme.ContactDisplayOptions

class SortOrderDialog : DialogFragment() {
    /**
     * Scoped to the host activity, so the new sort mode reaches every screen sharing this
     * SettingsViewModel.
     */
    private val viewModel: SettingsViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Row order follows values(), and the click handler indexes values() again, so the ordinal
        // used to check a row and the index of the chosen row both refer to the same constant.
        val sortModes = ContactDisplayOptions.SortMode.values().map { sortMode ->
            when (sortMode) {
                ContactDisplayOptions.SortMode.PRIMARY -> getString(R.string.d5)
                ContactDisplayOptions.SortMode.ALTERNATIVE -> getString(R.string.d4)
            }
        }.toTypedArray()

        // -1 leaves no row checked while sortMode has no value yet.
        val checkedItem = viewModel.sortMode.value?.ordinal ?: -1

        return MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.d6)
                .setSingleChoiceItems(sortModes, checkedItem) { _, which ->
                    val sortMode = ContactDisplayOptions.SortMode.values()[which]
                    viewModel.updateSortOrder(sortMode)
                    dismiss()
                }
                .create()
    }
}

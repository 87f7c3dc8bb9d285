/*
 * Lets the user pick an app theme mode from the modes ThemeHelper offers, with the current mode
 * from SettingsViewModel checked. A choice is saved through the shared view model, applied at once
 * as the default night mode, and then the dialog closes.
 */
package com.solrelix.fastcontacs.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.theme.ThemeHelper

class ThemeDialog : DialogFragment() {
    private val viewModel: SettingsViewModel by activityViewModels()

    /**
     * The when covers all four modes, so a new ThemeMode constant needs a label here before this
     * compiles.
     */
    private fun getLabel(themeMode: ThemeHelper.ThemeMode): String {
        return when (themeMode) {
            ThemeHelper.ThemeMode.LIGHT -> getString(R.string.k2)
            ThemeHelper.ThemeMode.DARK -> getString(R.string.k1)
            ThemeHelper.ThemeMode.SYSTEM -> getString(R.string.k3)
            ThemeHelper.ThemeMode.BATTERY_SAVER -> getString(R.string.k0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Rows and clicks both use this list, so a row index maps straight back to a mode.
        val themeModes = ThemeHelper.INSTANCE.getThemeModes()
        // indexOf gives -1 when themeMode has no value or holds a mode missing from the list,
        // which leaves no row checked.
        val selectedIndex = themeModes.indexOf(viewModel.themeMode.value)
        return MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.k4)
                .setSingleChoiceItems(themeModes
                        .map { getLabel(it) }
                        .toTypedArray(), selectedIndex) { _, which ->
                    val themeMode = themeModes[which]
                    viewModel.updateThemeMode(themeMode)
                    // Applies the mode's value as the app-wide night mode right away, in addition
                    // to saving it.
                    AppCompatDelegate.setDefaultNightMode(themeMode.value)
                    dismiss()
                }
                .create()
    }
}

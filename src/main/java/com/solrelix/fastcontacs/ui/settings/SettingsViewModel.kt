package com.solrelix.fastcontacs.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.solrelix.fastcontacs.theme.ContactDisplayOptions
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.ContactFilterMode
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.ListStyle
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.SortMode
import com.solrelix.fastcontacs.theme.CustomOrderStore
import com.solrelix.fastcontacs.theme.CustomOrderStore.CustomOrderMode
import com.solrelix.fastcontacs.theme.ThemeHelper
import com.solrelix.fastcontacs.theme.ThemeHelper.ThemeColor
import com.solrelix.fastcontacs.theme.ThemeHelper.ThemeMode
import com.solrelix.fastcontacs.theme.events.ConsumableEvent

/**
 * One LiveData per setting for the settings screens and dialogs. Each setter stores the value and
 * then publishes it, so every screen showing the setting follows.
 */
class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)

    private val showPhotosData = MutableLiveData(ContactDisplayOptions.showPhotos(application))
    private val phoneNumberOnlyData = MutableLiveData(ContactDisplayOptions.isPhoneNumberOnly(application))
    private val thirdOptionData = MutableLiveData(preferences.getBoolean(KEY_THIRD_OPTION, false))
    private val filterModeData = MutableLiveData(ContactDisplayOptions.getFilterMode(application))
    private val sortModeData = MutableLiveData(ContactDisplayOptions.getSortMode(application))
    private val listStyleData = MutableLiveData(ContactDisplayOptions.getListStyle(application))
    private val customOrderModeData = MutableLiveData(CustomOrderStore.getMode(application))
    private val selectedThemeColorData = MutableLiveData(ThemeHelper.INSTANCE.getSelectedColor(application))
    private val themeModeData = MutableLiveData(ThemeHelper.INSTANCE.getThemeMode(application))
    private val recreateEventData = MutableLiveData<ConsumableEvent>()

    val showPhotos: LiveData<Boolean> get() = showPhotosData
    val phoneNumberOnly: LiveData<Boolean> get() = phoneNumberOnlyData
    val thirdOption: LiveData<Boolean> get() = thirdOptionData
    val filterMode: LiveData<ContactFilterMode> get() = filterModeData
    val sortMode: LiveData<SortMode> get() = sortModeData
    val listStyle: LiveData<ListStyle> get() = listStyleData
    val customOrderMode: LiveData<CustomOrderMode> get() = customOrderModeData
    val selectedThemeColor: LiveData<ThemeColor> get() = selectedThemeColorData
    val themeMode: LiveData<ThemeMode> get() = themeModeData

    /** Posted when the theme colour changes, so that the settings screen recreates in it. */
    val recreateEvent: LiveData<ConsumableEvent> get() = recreateEventData

    fun setShowPhotos(enabled: Boolean) {
        ContactDisplayOptions.setShowPhotos(getApplication(), enabled)
        showPhotosData.value = enabled
    }

    fun setPhoneNumberOnly(enabled: Boolean) {
        ContactDisplayOptions.setPhoneNumberOnly(getApplication(), enabled)
        phoneNumberOnlyData.value = enabled
    }

    fun setThirdOption(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_THIRD_OPTION, enabled).apply()
        thirdOptionData.value = enabled
    }

    fun setFilterMode(mode: ContactFilterMode) {
        ContactDisplayOptions.setFilterMode(getApplication(), mode)
        filterModeData.value = mode
    }

    fun updateSortOrder(mode: SortMode) {
        ContactDisplayOptions.setSortMode(getApplication(), mode)
        sortModeData.value = mode
    }

    fun updateNameFormat(style: ListStyle) {
        ContactDisplayOptions.setListStyle(getApplication(), style)
        listStyleData.value = style
    }

    fun setCustomOrderMode(mode: CustomOrderMode) {
        CustomOrderStore.setMode(getApplication(), mode)
        customOrderModeData.value = mode
    }

    fun setSelectedThemeColor(color: ThemeColor) {
        if (color == selectedThemeColorData.value) {
            return
        }
        ThemeHelper.INSTANCE.setSelectedColor(getApplication(), color)
        selectedThemeColorData.value = color
        recreateEventData.value = ConsumableEvent(Unit)
    }

    fun updateThemeMode(mode: ThemeMode) {
        ThemeHelper.INSTANCE.setThemeMode(getApplication(), mode)
        themeModeData.value = mode
    }

    companion object {
        private const val KEY_THIRD_OPTION = "third_option"

        /**
         * Whether a section of the list gets sub-entries for the initials of its rows. A section
         * titled by a single letter holds rows of that initial; "#", "…" and longer labels hold
         * rows of several initials, which the sub-entries tell apart.
         */
        @JvmStatic
        fun showFirstLetter(sectionTitle: String): Boolean {
            if (sectionTitle.isEmpty()) {
                return true
            }
            val first = sectionTitle.codePointAt(0)
            return Character.charCount(first) != sectionTitle.length || !Character.isLetter(first)
        }

        /**
         * The initial of a sort key as an index sub-entry: its first letter or digit in upper case,
         * or null when it starts with neither (blank, punctuation, symbols).
         */
        @JvmStatic
        fun formatInitialLetter(name: String): String? {
            val trimmed = name.trim()
            if (trimmed.isEmpty()) {
                return null
            }
            val first = trimmed.codePointAt(0)
            if (!Character.isLetterOrDigit(first)) {
                return null
            }
            return String(Character.toChars(Character.toUpperCase(first)))
        }
    }
}

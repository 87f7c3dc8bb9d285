package com.solrelix.fastcontacs.theme

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The contact list settings, kept in the default shared preferences as ThemeHelper keeps its own.
 * Enums are stored by name; a missing or unknown name reads as the default.
 */
object ContactDisplayOptions {

    enum class ContactFilterMode { FILTER_ALL, FILTER_CUSTOM }

    enum class ListStyle { PRIMARY, ALTERNATIVE }

    enum class SortMode { PRIMARY, ALTERNATIVE }

    private const val KEY_FILTER_MODE = "filter_mode"
    private const val KEY_PHONE_NUMBER_ONLY = "phone_number_only"
    private const val KEY_LIST_STYLE = "list_style"
    private const val KEY_SORT_MODE = "sort_mode"
    private const val KEY_SHOW_PHOTOS = "show_photos"

    private fun preferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    private inline fun <reified T : Enum<T>> readEnum(context: Context, key: String, default: T): T {
        val name = preferences(context).getString(key, null)
        return enumValues<T>().firstOrNull { it.name == name } ?: default
    }

    private fun writeEnum(context: Context, key: String, value: Enum<*>) {
        preferences(context).edit().putString(key, value.name).apply()
    }

    fun getFilterMode(context: Context): ContactFilterMode =
        readEnum(context, KEY_FILTER_MODE, ContactFilterMode.FILTER_ALL)

    fun setFilterMode(context: Context, mode: ContactFilterMode) = writeEnum(context, KEY_FILTER_MODE, mode)

    fun isPhoneNumberOnly(context: Context): Boolean =
        preferences(context).getBoolean(KEY_PHONE_NUMBER_ONLY, false)

    fun setPhoneNumberOnly(context: Context, phoneNumberOnly: Boolean) {
        preferences(context).edit().putBoolean(KEY_PHONE_NUMBER_ONLY, phoneNumberOnly).apply()
    }

    fun getListStyle(context: Context): ListStyle = readEnum(context, KEY_LIST_STYLE, ListStyle.PRIMARY)

    fun setListStyle(context: Context, style: ListStyle) = writeEnum(context, KEY_LIST_STYLE, style)

    fun getSortMode(context: Context): SortMode = readEnum(context, KEY_SORT_MODE, SortMode.PRIMARY)

    fun setSortMode(context: Context, mode: SortMode) = writeEnum(context, KEY_SORT_MODE, mode)

    fun showPhotos(context: Context): Boolean = preferences(context).getBoolean(KEY_SHOW_PHOTOS, true)

    fun setShowPhotos(context: Context, show: Boolean) {
        preferences(context).edit().putBoolean(KEY_SHOW_PHOTOS, show).apply()
    }

    /**
     * The provider keeps a primary and an alternative sort key for every contact, so both sort
     * orders can always be offered.
     */
    fun isSortModeSupported(context: Context): Boolean = true

    /**
     * The provider keeps a primary and an alternative display name for every contact, so both name
     * formats can always be offered.
     */
    fun isListStyleSupported(context: Context): Boolean = true
}

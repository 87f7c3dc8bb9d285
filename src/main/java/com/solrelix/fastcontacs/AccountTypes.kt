package com.solrelix.fastcontacs

import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.provider.ContactsContract
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.data.model.account.AccountTypeHandler

/**
 * The device's accounts from AccountManager, and the label and icon of their types.
 */
class AccountTypes private constructor(private val context: Context) {

    private val accountManager: AccountManager
        get() = AccountManager.get(context)

    /**
     * AccountManager's accounts; with writableOnly, only those whose contacts this app can write.
     * Accounts have no data set of their own, so it stays null.
     */
    fun getAccounts(writableOnly: Boolean): List<AccountInfo> {
        val writableTypes = if (writableOnly) getWritableTypes() else null
        return accountManager.accounts
            .filter { writableTypes == null || it.type in writableTypes }
            .map { AccountInfo(it.name, it.type, null) }
    }

    /**
     * The handler of the type, or one that shows the type itself and the fallback icon when no
     * authenticator is installed for it.
     */
    fun getAccountType(type: String?, dataSet: String?): AccountTypeHandler =
        getHandler(type, dataSet) ?: AccountTypeHandler(type, null)

    /**
     * The handler of the type's authenticator, or null when none is installed. The data set does
     * not change an account type's label or icon here.
     */
    fun getHandler(type: String?, dataSet: String?): AccountTypeHandler? =
        accountManager.authenticatorTypes.firstOrNull { it.type == type }?.let { AccountTypeHandler(type, it) }

    /**
     * The account types whose contacts sync adapter uploads changes, i.e. takes contacts written on
     * the device. Under Robolectric the list is null until set with
     * ShadowContentResolver.setSyncAdapterTypes, as the device stand-in does for its accounts.
     */
    private fun getWritableTypes(): Set<String> =
        (ContentResolver.getSyncAdapterTypes() ?: emptyArray())
            .filter { it.authority == ContactsContract.AUTHORITY && it.supportsUploading() }
            .map { it.accountType }
            .toSet()

    companion object {
        private const val FALLBACK_ICON_COLOR = 0xFF757575.toInt()
        private const val FALLBACK_ICON_SIZE_DP = 24

        @Volatile
        private var instance: AccountTypes? = null

        @JvmStatic
        fun getInstance(context: Context): AccountTypes {
            val appContext = context.applicationContext
            val current = instance
            if (current != null && current.context === appContext) {
                return current
            }
            return AccountTypes(appContext).also { instance = it }
        }

        /**
         * A plain grey disc for an account type that brings no icon of its own.
         */
        @JvmStatic
        fun getFallbackIcon(context: Context, type: String?): Drawable {
            val size = (FALLBACK_ICON_SIZE_DP * context.resources.displayMetrics.density).toInt()
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(FALLBACK_ICON_COLOR)
                setSize(size, size)
            }
        }
    }
}

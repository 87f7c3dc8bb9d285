package com.solrelix.fastcontacs.data.model.account

import android.accounts.AuthenticatorDescription
import android.content.Context
import android.graphics.drawable.Drawable
import com.solrelix.fastcontacs.AccountTypes

/**
 * Label and icon of an account type, taken from its authenticator's description when there is one.
 */
class AccountTypeHandler(
    private val type: String?,
    private val authenticator: AuthenticatorDescription?
) {

    /**
     * The authenticator's label, or the type itself when it has none.
     */
    fun getDisplayLabel(context: Context): CharSequence {
        val description = authenticator
        val label = if (description != null && description.labelId != 0) {
            context.packageManager.getText(description.packageName, description.labelId, null)
        } else {
            null
        }
        return label ?: type.orEmpty()
    }

    fun getDisplayIcon(context: Context): Drawable {
        val description = authenticator
        val icon = if (description != null && description.iconId != 0) {
            context.packageManager.getDrawable(description.packageName, description.iconId, null)
        } else {
            null
        }
        return icon ?: AccountTypes.getFallbackIcon(context, type)
    }
}

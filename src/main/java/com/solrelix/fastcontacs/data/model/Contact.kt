package com.solrelix.fastcontacs.data.model

/**
 * One contact row of a list, as ContactsQuery.readRows reads it from a contacts cursor.
 */
class Contact(
    val id: Long,
    val displayName: String,
    val lookupKey: String?,
    val photoUri: String?,
    private val favorite: Boolean
) {
    fun isFavorite(): Boolean = favorite
}

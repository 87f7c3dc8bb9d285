package com.solrelix.fastcontacs

import android.content.ContentUris
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.ContactsContract
import kotlin.math.min

/**
 * Contact photo URIs, and letter tiles for contacts shown without a photo.
 */
class ContactPhotoManager private constructor() {

    /**
     * A disc with the name's first letter, coloured by the lookup key (by the name when there is
     * none), so a contact keeps its colour across lists.
     */
    fun getPlaceholder(displayName: String, lookupKey: String?): Drawable {
        val name = displayName.trim()
        val letter = if (name.isEmpty()) "" else String(Character.toChars(Character.toUpperCase(name.codePointAt(0))))
        val color = TILE_COLORS[Math.floorMod((lookupKey ?: displayName).hashCode(), TILE_COLORS.size)]
        return LetterTileDrawable(letter, color)
    }

    /**
     * The contact's photo: content://com.android.contacts/contacts/<id>/photo.
     */
    fun getPhotoUri(contactId: Long): Uri = Uri.withAppendedPath(
        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
    )

    private class LetterTileDrawable(private val letter: String, color: Int) : Drawable() {
        private val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }

        override fun draw(canvas: Canvas) {
            val size = min(bounds.width(), bounds.height()).toFloat()
            val centerX = bounds.exactCenterX()
            val centerY = bounds.exactCenterY()
            canvas.drawCircle(centerX, centerY, size / 2, tilePaint)
            letterPaint.textSize = size / 2
            // Centres the letter's glyph box vertically on the disc.
            val baseline = centerY - (letterPaint.descent() + letterPaint.ascent()) / 2
            canvas.drawText(letter, centerX, baseline, letterPaint)
        }

        override fun setAlpha(alpha: Int) {
            tilePaint.alpha = alpha
            letterPaint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            tilePaint.colorFilter = colorFilter
            letterPaint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        // Dark enough for a white letter: red, purple, indigo, blue, teal, green, deep orange, brown.
        private val TILE_COLORS = intArrayOf(
            0xFFD32F2F.toInt(), 0xFF7B1FA2.toInt(), 0xFF303F9F.toInt(), 0xFF1976D2.toInt(),
            0xFF00796B.toInt(), 0xFF388E3C.toInt(), 0xFFE64A19.toInt(), 0xFF5D4037.toInt()
        )

        private val instance = ContactPhotoManager()

        /**
         * The manager keeps no state of the context, so one instance serves every caller.
         */
        @JvmStatic
        fun getInstance(context: Context): ContactPhotoManager = instance
    }
}

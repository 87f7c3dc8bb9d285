package com.solrelix.fastcontacs.theme

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast
import com.solrelix.fastcontacs.R

/**
 * Intents handed to other apps (dialer, messages, mail, the system contacts editor), and one way
 * to start them that tells the user when no app takes the intent.
 */
object IntentHelper {

    /**
     * Opens the dialer with the number. ACTION_CALL would need the CALL_PHONE permission, which the
     * app does not ask for.
     */
    fun createCallIntent(number: String): Intent =
        Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))

    fun createMessageIntent(number: String?): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number.orEmpty(), null))

    fun createEmailIntent(address: String): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))

    /**
     * The system's new-contact editor, with the name filled in when one is given.
     */
    fun newContactIntent(name: String? = null): Intent {
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        if (name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
        }
        return intent
    }

    /**
     * The system contacts editor creating the device owner's profile ("newLocalProfile" is the
     * extra its editor reads for that).
     */
    fun createProfileIntent(): Intent =
        Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI).putExtra("newLocalProfile", true)

    fun createIntent(action: String): Intent = Intent(action)

    fun startActivitySafely(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_SHORT).show()
        }
    }
}

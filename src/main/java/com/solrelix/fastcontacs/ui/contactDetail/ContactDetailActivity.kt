/*
 * Takes the contact id from the intent and picks the profile URI or the contact's own URI for it.
 * Then, still inside onCreate, it runs two queries: one for the display name and one over the
 * contact's data rows, filtered to phone numbers. The resolved name becomes the title and is also
 * written into every row. Each row's click hands that name and its number to PhoneNumberDialog.
 */
package com.solrelix.fastcontacs.ui.contactDetail

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.LinearLayout
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.databinding.ContactRowBinding
import com.solrelix.fastcontacs.ui.ThemedActivity

/**
 * Shows one contact, or the device owner's profile: its name in the toolbar and a row for each
 * phone number with its type. Tapping a number offers to call it.
 */
class ContactDetailActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra gives -1, which is not a profile id. The query then targets a contact
        // that does not exist, finds nothing, and the screen shows the fallback title and no rows.
        val contactId = intent.getLongExtra(EXTRA_CONTACT_ID, -1L)
        // The profile is read through the profile URIs, every other contact through its own.
        val contactUri = if (ContactsContract.isProfileId(contactId)) ContactsContract.Profile.CONTENT_URI
        else ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        // A null cursor or an empty result both leave name null.
        val name = contentResolver.query(contactUri, arrayOf(ContactsContract.Contacts.DISPLAY_NAME),
            null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
        // Both null and empty names fall back to the R.string.gv string.
        val displayName = if (name.isNullOrEmpty()) getString(R.string.gv) else name
        title = displayName

        val rows = findViewById<LinearLayout>(R.id.detail_rows)
        // The data directory sits under the same URI as the name query, so the profile also gets
        // its own phone rows. Columns are read by index, matching the projection order: number,
        // type, label.
        contentResolver.query(Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
            arrayOf(Phone.NUMBER, Phone.TYPE, Phone.LABEL), "${ContactsContract.Data.MIMETYPE} = ?",
            arrayOf(Phone.CONTENT_ITEM_TYPE), null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val number = cursor.getString(0)
                // Passing true attaches each row to the layout as it is inflated, so rows appear
                // in cursor order.
                val row = ContactRowBinding.inflate(layoutInflater, rows, true)
                row.nameText.text = displayName
                row.numberText.text = number
                // The label column only matters when the type is the custom type.
                row.typeText.text = Phone.getTypeLabel(resources, cursor.getInt(1), cursor.getString(2))
                row.root.setOnClickListener {
                    // Each listener captures its own row's number, read before the cursor moves
                    // on.
                    PhoneNumberDialog.FACTORY.newInstance(displayName, number)
                        .show(supportFragmentManager, "PhoneNumberDialog")
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_CONTACT_ID = "contact_id"
        private const val EXTRA_LOOKUP_KEY = "lookup_key"

        /**
         * lookupKey may be null and is stored as given.
         */
        fun createIntent(context: Context, contactId: Long, lookupKey: String?): Intent =
            Intent(context, ContactDetailActivity::class.java)
                .putExtra(EXTRA_CONTACT_ID, contactId)
                .putExtra(EXTRA_LOOKUP_KEY, lookupKey)
    }
}

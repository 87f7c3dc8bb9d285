/*
 * Loads one account's contacts, optionally narrowed by search text, and publishes the list and its
 * index through two LiveData streams. The constructor starts the first load, and each assignment
 * to query starts another, so several loads can run at once. Each load keeps its result only if
 * the query has not changed meanwhile. The first load that keeps its result registers a
 * ContentObserver on the contacts provider that reloads with the current query, and onCleared
 * unregisters it.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.app.Application
import android.database.ContentObserver
import android.provider.ContactsContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.contactquery.ContactsQuery
import com.solrelix.fastcontacs.theme.ContentObserverRegistry
import kotlinx.coroutines.launch

/**
 * Standalone contact list loader
 */
internal class ContactListViewModel(
        application: Application,
        private val account: AccountInfo,
        private val contactIds: Set<Long>
): AndroidViewModel(application) {

    private val repository = ContactsQuery()
    private val contactsLiveData = MutableLiveData<List<Contact>?>()
    private val indexLiveData = MutableLiveData<ContactIndex?>()
    /**
     * Stays null until a load keeps its result; after that it holds the one observer for this view
     * model, which onCleared releases.
     */
    private var observer: ContentObserver? = null

    val contacts: LiveData<List<Contact>?>
        get() = contactsLiveData
    val index: LiveData<ContactIndex?>
        get() = indexLiveData

    init {
        // This first load runs with query still null, so it asks for the unfiltered list.
        loadContacts()
    }

    var query: String? = null
        set(value) {
            field = value
            loadContacts()
        }

    override fun onCleared() {
        observer?.let { getApplication<Application>().contentResolver.unregisterContentObserver(it) }
    }

    /**
     * Loads the contacts of the account for the current query and starts watching for contact changes
     */
    private fun loadContacts() {
        viewModelScope.launch {
            // The query is captured before the suspending load so that the check below can tell
            // whether the user typed again meanwhile.
            val text = query
            val loaded = repository.loadFiltered(getApplication(), account, contactIds, text)
            // The results of an older query are dropped.
            if (text != query) return@launch
            // A null result clears both the list and the index to null.
            contactsLiveData.value = loaded?.first
            indexLiveData.value = loaded?.second
            // The null check keeps reloads triggered by the observer itself from registering a
            // second observer.
            if (observer == null)
                observer = ContentObserverRegistry.register(getApplication<Application>().contentResolver,
                    ContactsContract.Contacts.CONTENT_URI) {loadContacts()}
        }
    }

    /**
     * Turns the LongArray from fragment arguments into a Set, which drops duplicate ids.
     */
    class Factory(
            private val application: Application,
            private val account: AccountInfo,
            private val contactIds: LongArray
    ): ViewModelProvider.Factory {
        /**
         * The cast is unchecked: every modelClass gets a ContactListViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ContactListViewModel(application, account, contactIds.toSet()) as T
        }
    }
}

/*
 * Loads the contacts of one account, or all contacts when the account is null, along with search
 * results, and publishes them through LiveData. The init block starts a load. In list mode the
 * code watches CONTENT_URI and in search mode CONTENT_FILTER_URI, swapping one observer for the
 * other when the mode changes, and each observer callback simply reloads. The query field holds
 * the latest search text, so coroutines that finish late can drop their stale results. onCleared
 * unregisters whichever observers are held.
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
import com.solrelix.fastcontacs.contactquery.ContactsQuery
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.theme.ContentObserverRegistry
import kotlinx.coroutines.launch

class ContactsViewModel(application: Application, private val account: AccountInfo?) : AndroidViewModel(application) {
    private val repository = ContactsQuery()
    private val contactsLiveData = MutableLiveData<List<Contact>?>()
    private val subtitlesLiveData = MutableLiveData<ContactIndex?>()

    private var contactsObserver: ContentObserver? = null
    private var filterObserver: ContentObserver? = null
    private var query: String? = null

    val contacts: LiveData<List<Contact>?>
        get() = contactsLiveData

    val subtitles: LiveData<ContactIndex?>
        get() = subtitlesLiveData

    init {
        loadContacts()
    }

    /**
     * The result's first element becomes the contact list and its second the section index, and a
     * null result sets both to null. For example, if "an" is typed before the load returns, the
     * loaded list is thrown away.
     */
    private fun loadContacts() {
        viewModelScope.launch {
            val result = repository.loadContacts(getApplication(), account)
            // A search started meanwhile keeps its results and its observer.
            if (!query.isNullOrEmpty()) return@launch
            contactsLiveData.value = result?.first
            subtitlesLiveData.value = result?.second

            // The observer is registered only when absent, so reloads triggered by the observer
            // itself do not stack more observers.
            if (contactsObserver == null) {
                filterObserver?.let {
                    getApplication<Application>().contentResolver.unregisterContentObserver(it)
                }
                filterObserver = null
                contactsObserver = ContentObserverRegistry.register(
                    getApplication<Application>().contentResolver,
                    ContactsContract.Contacts.CONTENT_URI
                ) { loadContacts() }
            }
        }
    }

    /**
     * query is set before launching, so coroutines already running see the newer text. Empty text
     * switches back to the full list.
     */
    fun filterContacts(text: String) {
        query = text
        if (text.isEmpty()) {
            loadContacts()
        } else {
            viewModelScope.launch {
                var result = repository.loadSearch(getApplication(), text)
                // The results of an older search are dropped.
                if (query != text) return@launch
                contactsLiveData.value = result
                subtitlesLiveData.value = null

                if (filterObserver == null) {
                    contactsObserver?.let {
                        getApplication<Application>().contentResolver.unregisterContentObserver(it)
                    }
                    contactsObserver = null
                    filterObserver = ContentObserverRegistry.register(
                        getApplication<Application>().contentResolver,
                        ContactsContract.Contacts.CONTENT_FILTER_URI
                    ) { filterContacts(query ?: "") }
                }
            }
        }
    }

    override fun onCleared() {
        contactsObserver?.let {
            getApplication<Application>().contentResolver.unregisterContentObserver(it)
        }
        filterObserver?.let {
            getApplication<Application>().contentResolver.unregisterContentObserver(it)
        }
    }

    class ViewModelFactory(
            private val application: Application,
            private val account: AccountInfo? = null) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so create always builds a ContactsViewModel. A null account means
         * all contacts.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ContactsViewModel(application, account) as T
        }
    }
}

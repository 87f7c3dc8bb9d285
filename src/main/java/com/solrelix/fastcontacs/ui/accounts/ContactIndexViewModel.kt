package com.solrelix.fastcontacs.ui.accounts

import android.app.Application
import android.database.ContentObserver
import android.provider.ContactsContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.contactquery.ContactsQuery
import com.solrelix.fastcontacs.groups.GroupLoader
import com.solrelix.fastcontacs.theme.ContentObserverRegistry
import kotlinx.coroutines.launch

/**
 * Holds the contacts and index for one groupId, reloads them whenever contact data changes, and
 * releases its observer when cleared.
 */
class ContactIndexViewModel(application: Application, val groupId: Long) : AndroidViewModel(application) {
    private val contactLoader = ContactsQuery()
    private val groupLoader = GroupLoader()
    private var observer: ContentObserver? = null

    private val contactsLiveData = MutableLiveData<List<Contact>?>()
    private val indexLiveData = MutableLiveData<ContactIndex?>()

    val contactsData: LiveData<List<Contact>?>
        get() = contactsLiveData
    val indexData: LiveData<ContactIndex?>
        get() = indexLiveData

    /**
     * Runs the group load once, when first observed. It is separate from contactsData and
     * indexData and is not refreshed by the observer.
     */
    val initialLoad = liveData {
        val data = groupLoader.loadGroup(getApplication(), groupId)
        emit(data)
    }

    /**
     * Empty until the first load has set contacts, and also when the load returned null.
     */
    fun getContactIds(): LongArray {
        return contactsLiveData.value?.map { it.id }?.toLongArray() ?: longArrayOf()
    }

    private fun loadContacts() {
        viewModelScope.launch {
            val result = contactLoader.loadGroupMembers(getApplication(), groupId)
            // Both values come from the same result, so a null result clears contacts and index
            // together.
            contactsLiveData.value = result?.first
            indexLiveData.value = result?.second

            // Reload whenever contact data changes
            if (observer == null) {
                // The null check keeps a single observer across reloads. Without it, every change
                // would register another observer and multiply the reloads.
                observer = ContentObserverRegistry.register(
                    getApplication<Application>().contentResolver,
                    ContactsContract.Data.CONTENT_URI
                ) {
                    loadContacts()
                }
            }
        }
    }

    override fun onCleared() {
        // Null when no load has finished yet, so there is nothing to unregister.
        observer?.let {
            getApplication<Application>().contentResolver.unregisterContentObserver(it)
        }
    }

    init {
        loadContacts()
    }

    /**
     * Passes groupId, which the default factory cannot supply. Any requested class gets this view
     * model.
     */
    class Factory(private val application: Application, private val groupId: Long) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ContactIndexViewModel(application, groupId) as T
        }
    }

}

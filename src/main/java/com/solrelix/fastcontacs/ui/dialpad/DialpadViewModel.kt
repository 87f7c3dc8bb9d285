package com.solrelix.fastcontacs.ui.dialpad

import android.app.Application
import android.telephony.PhoneNumberFormattingTextWatcher
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers

/**
 * Holds the formatter of the dialpad's number. Making one loads the phone number metadata, so it
 * is made off the main thread and delivered once ready.
 */
class DialpadViewModel(application: Application) : AndroidViewModel(application) {
    val watcher: LiveData<PhoneNumberFormattingTextWatcher> = liveData(Dispatchers.Default) {
        emit(PhoneNumberFormattingTextWatcher())
    }
}

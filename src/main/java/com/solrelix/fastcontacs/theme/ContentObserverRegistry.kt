package com.solrelix.fastcontacs.theme

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper

object ContentObserverRegistry {

    /**
     * Watches uri and its descendants and runs onChange on the main thread after each change. The
     * caller unregisters the returned observer.
     */
    fun register(resolver: ContentResolver, uri: Uri, onChange: () -> Unit): ContentObserver {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                onChange.invoke()
            }
        }
        resolver.registerContentObserver(uri, true, observer)
        return observer
    }
}

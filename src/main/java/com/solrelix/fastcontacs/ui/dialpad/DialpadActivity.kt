package com.solrelix.fastcontacs.ui.dialpad

import android.os.Bundle
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.ui.ThemedActivity

/**
 * Hosts DialpadFragment, which its layout creates, under a toolbar with an up arrow.
 */
class DialpadActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialpad)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}

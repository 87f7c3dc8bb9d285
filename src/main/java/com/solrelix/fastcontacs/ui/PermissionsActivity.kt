package com.solrelix.fastcontacs.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solrelix.fastcontacs.R

/**
 * Asks for the contacts permissions. Once they are granted it starts the activity that sent it
 * again and finishes; without them it stays, with a button that asks again.
 */
class PermissionsActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions)
        findViewById<View>(R.id.permissions_button)!!.setOnClickListener { requestPermissions() }
        // Asked at once on the first start only, not again after a recreation.
        if (savedInstanceState == null) {
            requestPermissions()
        }
    }

    private fun requestPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasPermissions(this)) {
            intent.getParcelableExtra<Intent>(EXTRA_PREVIOUS_INTENT)?.let { startActivity(it) }
            finish()
        }
    }

    companion object {
        private const val EXTRA_PREVIOUS_INTENT = "previous_intent"
        private const val REQUEST_CODE = 1
        private val PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

        private fun hasPermissions(context: Context): Boolean = PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * When a contacts permission is missing, starts this screen in place of [activity], which
         * finishes, and returns true so that the caller stops its own setup.
         */
        fun startPermissionActivityIfNeeded(activity: Activity): Boolean {
            if (hasPermissions(activity)) {
                return false
            }
            val previous = Intent(activity.intent).setComponent(activity.componentName)
            activity.startActivity(Intent(activity, PermissionsActivity::class.java)
                .putExtra(EXTRA_PREVIOUS_INTENT, previous))
            activity.finish()
            return true
        }
    }
}

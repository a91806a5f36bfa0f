/*
 * Lets a screen with nothing else to show end on a message. The finishing is done by the dismiss
 * listener, not by the OK button, so closing the dialog with back or an outside tap also ends the
 * activity.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.utils

import android.app.Activity
import android.app.AlertDialog

/** Aviso com um botão; a Activity fecha junto com ele. */
class Alert(private val activity: Activity) {

    fun showAlert(mensagem: String?) {
        AlertDialog.Builder(activity)
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { activity.finish() }
                .show()
    }
}

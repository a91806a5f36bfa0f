/*
 * Shows any message as a long-duration toast from the given context.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.utils

import android.content.Context
import android.widget.Toast

class ToastDefault {

    fun show(context: Context, mensagem: String?) {
        Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show()
    }
}

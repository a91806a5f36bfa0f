/*
 * Shows a two-button confirmation dialog from an Activity and returns it already displayed.
 */
package br.com.quanono.fullarm.mobile.extension

import android.app.Activity
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog

/**
 * Each button passes the dialog to its callback. AlertDialog dismisses itself after either click,
 * so callbacks need not dismiss it. themeWrapper defaults to the activity's own theme.
 */
fun Activity.showConfirmDialog(
        titulo: String,
        mensagem: CharSequence,
        textoPositivo: String,
        textoNegativo: String,
        onPositiveClick: (DialogInterface) -> Unit,
        onNegativeClick: (DialogInterface) -> Unit,
        themeWrapper: ContextThemeWrapper = ContextThemeWrapper(this, theme)
): AlertDialog = AlertDialog.Builder(themeWrapper)
        .setTitle(titulo)
        .setMessage(mensagem)
        .setPositiveButton(textoPositivo) { dialog, _ -> onPositiveClick(dialog) }
        .setNegativeButton(textoNegativo) { dialog, _ -> onNegativeClick(dialog) }
        .show()

/*
 * Transparent activity that confirms a widget shortcut before handing its id to
 * AtalhosServiceWidget. It resolves the widget id, then the shortcut id and description from data
 * stored for that widget, falling back to the launching intent's extras. An id other than -1 opens
 * the confirmation dialog; -1 shows an invalid-widget alert instead. Leaving the dialog in any way
 * finishes the activity.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.WindowManager
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.extension.showConfirmDialog
import br.com.quanono.fullarm.mobile.widgetandroid.services.AtalhosServiceWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Alert
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

class ConfirmarActivity : Activity() {

    private var widgetId = 0
    private val gerenciadorDados = GerenciadorDadosWidget()
    private val alert = Alert(this)
    private var idAtalho: Int? = null
    private var descAtalho: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        widgetId = intent.getIntExtra("KEY_ID", -1)
        idAtalho = getIdAtalho()
        descAtalho = getDescAtalho()
        when {
            // Any id other than -1 proceeds; -1 means neither the stored widget data nor the
            // intent supplied one.
            idAtalho == null || idAtalho != -1 -> continuaEvento()
            else -> userDesvinculado()
        }
    }

    private fun getDescAtalho(): String? {
        val descAtalho = gerenciadorDados.carregarDados(baseContext, widgetId, "descricao")

        // The stored value "ic_error" makes the description fall back to the intent's
        // "atalho_desc" extra, which can be null.
        if (descAtalho == "ic_error") {
            return intent.getStringExtra("atalho_desc")
        }
        return descAtalho
    }

    private fun getIdAtalho(): Int {
        // A stored value that is missing or not numeric gives null and falls back to the
        // "atalho_id" extra, defaulting to -1.
        val idAtalho = GerenciadorDadosWidget().carregarDados(this, widgetId, "atalho_individual_id").toIntOrNull()
        if (idAtalho == null) {
            return intent.getIntExtra("atalho_id", -1)
        }

        return idAtalho
    }

    private fun continuaEvento() {
        displayDialog()
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun displayDialog() {
        val contextThemeWrapper = ContextThemeWrapper(this, R.style.AppTheme)
        val spannableString = SpannableStringBuilder(getString(R.string.confirm_execute_shortcut_body, descAtalho))
        val foregroundSpan = ForegroundColorSpan(Color.BLACK)
        // Colours the text from just after the first colon to the end. In "Run shortcut: Open
        // gate" the colon is at 12, so the span starts at 13. Without a colon, indexOf gives -1
        // and the whole text is covered.
        spannableString.setSpan(foregroundSpan, spannableString.toString().indexOf(":") + 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val boldSpan = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(boldSpan, spannableString.toString().indexOf(":") + 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The dismiss listener finishes the activity on any dismissal, so the transparent activity
        // does not stay open once the dialog is gone.
        this.showConfirmDialog(getString(R.string.confirm_execute_shortcut_title),
                spannableString,
                getString(R.string.executar), getString(R.string.cancelar),
                onPositiveClick = {
                    executar()
                    it.cancel()
                    finish()
                },
                onNegativeClick = {
                    it.cancel()
                    finish()
                },
                themeWrapper = contextThemeWrapper
        ).setOnDismissListener { finish() }
    }

    fun executar() {
        val service = Intent(applicationContext, AtalhosServiceWidget::class.java)
        // A nullable Int matches no primitive putExtra, so it goes through the Serializable one.
        service.putExtra("ID_ATALHO", idAtalho)

        // From API 26, a service started while the app may be in the background has to be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service)
        } else {
            startService(service)
        }
    }

    private fun userDesvinculado() {
        // The alert text is translated into the language stored in the widget data under
        // "USER_IDIOMA".
        alert.showAlert(Tradutor(this).traduzir("message_widget_invalido", gerenciadorDados.getData(baseContext, "USER_IDIOMA")))
    }

}

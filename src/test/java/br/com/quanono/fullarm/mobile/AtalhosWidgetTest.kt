/*
 * Covers the single-shortcut widget: how stored widget data is drawn, and the tap and confirmation
 * that lead to an execute POST. It also covers the fallbacks for a restarted service, a server
 * error, a missing session, a widget without data, and widget deletion. Widgets are created
 * through the base helper with their data keys, and each service run is judged by the latest toast
 * it leaves.
 */
package br.com.quanono.fullarm.mobile

import android.app.AlertDialog
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.quanono.fullarm.mobile.widgetandroid.activity.ConfirmarActivity
import br.com.quanono.fullarm.mobile.widgetandroid.provider.AtalhosAppWidget
import br.com.quanono.fullarm.mobile.widgetandroid.services.AtalhosServiceWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AtalhosWidgetTest : Apoio() {
    private val server = MockWebServer()
    private val manager get() = shadowOf(AppWidgetManager.getInstance(app))

    @After
    fun fecha() = server.shutdown()

    /**
     * Shadows the base helper, fixing this widget's provider class and layout.
     */
    private fun criaWidget(vararg dados: Pair<String, String>) =
            criaWidget(AtalhosAppWidget::class.java, R.layout.full_arm_app_widget, *dados)

    /** Taps the widget and returns the ConfirmarActivity it opens. */
    private fun toca(widget: View): ConfirmarActivity {
        widget.findViewById<View>(R.id.exec_cena).performClick()
        val intent = shadowOf(app).nextStartedActivity
        // Checks that the tap opened ConfirmarActivity before building that activity from the
        // intent.
        assertEquals(ConfirmarActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ConfirmarActivity::class.java, intent).setup().get()
    }

    /** Presses Executar on the confirmation dialog and returns the service it starts. */
    private fun confirma(): Intent {
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Draining the looper lets the click's work start the service before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedService
    }

    private fun executa(servico: Intent) {
        Robolectric.buildService(AtalhosServiceWidget::class.java, servico).create().startCommand(0, 1)
        // The service reports by toast, so any toast marks one execution as done; tests reset
        // toasts between runs.
        esperaAte { ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun widgetConfirmsAndRunsItsShortcut() {
        salvaSessao("tok", server.url("/").toString())
        // Two empty success replies, one for each execution below.
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        // The "blue" color key must produce the blue background, as the asserts below check.
        val widget = criaWidget("descricao" to "Portão", "cor" to "blue", "icone" to "ic_incadescent",
                "atalho_individual_id" to "7")
        val icone = widget.findViewById<ImageView>(R.id.exec_cena)
        assertEquals(R.drawable.ic_incadescent, shadowOf(icone.drawable).createdFromResId)
        assertEquals(R.drawable.fundo_widget_azul, shadowOf(icone.background).createdFromResId)
        assertEquals("Portão", widget.findViewById<TextView>(R.id.cena_text).text.toString())

        toca(widget)
        val dialogo = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val mensagem = dialogo.findViewById<TextView>(android.R.id.message)!!.text as Spanned
        assertTrue(mensagem.endsWith(": Portão"))
        // There must be exactly one bold span, covering the description together with its leading
        // space.
        val negrito = mensagem.getSpans(0, mensagem.length, StyleSpan::class.java).single()
        assertEquals(" Portão", mensagem.substring(mensagem.getSpanStart(negrito), mensagem.getSpanEnd(negrito)))
        executa(confirma())
        val pedido = server.takeRequest()
        assertEquals("POST /atalhos/7/executar", "${pedido.method} ${pedido.path}")
        assertEquals("Bearer tok", pedido.getHeader("Authorization"))
        assertEquals(app.getString(R.string.execucao_sucesso), ShadowToast.getTextOfLatestToast())

        // Cleared so that the wait in executa stops on this run's toast, not the previous one.
        ShadowToast.reset()
        // This widget has no color key; only the shortcut id matters to the request path.
        toca(criaWidget("descricao" to "Luz", "icone" to "default", "atalho_individual_id" to "9"))
        executa(confirma())
        assertEquals("/atalhos/9/executar", server.takeRequest().path)
    }

    @Test
    fun failuresNoSessionAndInvalidWidgets() {
        salvaSessao("tok", server.url("/").toString())
        // A restart delivers a null intent, and the service must stop itself.
        val reiniciado: Service = Robolectric.setupService(AtalhosServiceWidget::class.java)
        reiniciado.onStartCommand(null, 0, 1)
        assertTrue(shadowOf(reiniciado).isStoppedBySelf)
        // A 404 reply must end in the not-found message.
        server.enqueue(MockResponse().setResponseCode(404))
        executa(Intent(app, AtalhosServiceWidget::class.java).putExtra("ID_ATALHO", 8))
        assertEquals(app.getString(R.string.nao_encontrado), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        // Removes the token. The app-wide language key then makes the no-session toast appear in
        // English.
        salvaSessao(null)
        salvaWidget(-1, "USER_IDIOMA" to "en")
        executa(Intent(app, AtalhosServiceWidget::class.java).putExtra("ID_ATALHO", 7))
        assertEquals("Sign in to the app to use this widget", ShadowToast.getTextOfLatestToast())

        // A widget with no stored data draws the invalid text on the dark background.
        val widget = criaWidget()
        assertEquals("Invalid widget", widget.findViewById<TextView>(R.id.cena_text).text.toString())
        assertEquals(R.drawable.fundo_widget_escuro,
                shadowOf(widget.findViewById<View>(R.id.exec_cena).background).createdFromResId)
        // Tapping it opens the framework AlertDialog with the invalid-widget message instead of
        // the confirmation.
        toca(widget)
        assertEquals("This widget is no longer valid. Remove it and add it again.",
                shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message)

        val id = manager.createWidget(AtalhosAppWidget::class.java, R.layout.full_arm_app_widget)
        salvaWidget(id, "descricao" to "Portão")
        // The deletion broadcast must clear that widget's data, so reading it afterwards gives the
        // "ic_error" marker.
        manager.getAppWidgetProviderFor(id).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertEquals("ic_error", GerenciadorDadosWidget().carregarDados(app, id, "descricao"))
    }
}

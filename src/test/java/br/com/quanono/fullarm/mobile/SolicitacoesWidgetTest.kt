/*
 * Drives the request widget flow under Robolectric. A widget tap starts RequestPermssionActivity
 * or EntradaAssistidaActivity, which hands off to EventsServiceWidget, which posts the event to a
 * MockWebServer and reports back with a toast. Robolectric only records started activities and
 * services, so the helpers pull each recorded intent and run the component by hand. Sessions point
 * the app at the mock server with system 42.
 */
package br.com.quanono.fullarm.mobile

import android.Manifest
import android.app.AlertDialog
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.widgetandroid.activity.EntradaAssistidaActivity
import br.com.quanono.fullarm.mobile.widgetandroid.activity.RequestPermssionActivity
import br.com.quanono.fullarm.mobile.widgetandroid.provider.SolicitacoesAppWidget
import br.com.quanono.fullarm.mobile.widgetandroid.services.EventsServiceWidget
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class SolicitacoesWidgetTest : Apoio() {
    private val server = MockWebServer()

    @After
    fun fecha() = server.shutdown()

    /** Adds a request widget with the given stored id, 180 dp wide, and taps it. */
    private fun tocaWidget(id: String, descricao: String = "solicitacao_incendio"): Pair<View, Intent> {
        val widget = criaWidget(SolicitacoesAppWidget::class.java, R.layout.solicitacoes_app_widget,
                "id" to id, "descricao" to descricao)
        widget.findViewById<View>(R.id.exec_evento).performClick()
        // nextStartedActivity takes the intent out of Robolectric's queue, so each tap's intent
        // can be read only once.
        return widget to shadowOf(app).nextStartedActivity
    }

    /**
     * Robolectric does not run started services itself. This takes the intent the app tried to
     * start, runs the service with start id 1, and waits for a toast as the sign that the request
     * has finished.
     */
    private fun enviaEvento(): Intent {
        val servico = shadowOf(app).nextStartedService
        Robolectric.buildService(EventsServiceWidget::class.java, servico).create().startCommand(0, 1)
        esperaAte { ShadowToast.getTextOfLatestToast() != null }
        return servico
    }

    @Test
    fun helpRequestSendsTheWidgetsEventWithoutALocationToBeHad() {
        // Stores the token, the server's base URL and system 42, which the event path must
        // contain.
        salvaSessao("tok", server.url("/").toString(), 42)
        // Sets an English locale for the widget, so the label and the toast are compared in
        // English.
        salvaWidget(-1, "USER_IDIOMA" to "en")
        server.enqueue(MockResponse())
        // With the permission already granted, RequestPermssionActivity goes on to start the
        // service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (widget, intent) = tocaWidget("3")
        assertEquals(R.drawable.ic_fogo,
                shadowOf(widget.findViewById<ImageView>(R.id.exec_evento).drawable).createdFromResId)
        assertEquals("Fire", widget.findViewById<TextView>(R.id.evento_text).text.toString())
        assertEquals(RequestPermssionActivity::class.java.name, intent.component!!.className)

        Robolectric.buildActivity(RequestPermssionActivity::class.java, intent).setup()
        val servico = enviaEvento()
        assertEquals(3, servico.getIntExtra(EventsServiceWidget.TIPO_EVENTO, -1))
        // The intent says a location is allowed, yet the posted body must say false, since no
        // location is available in the test.
        assertTrue(servico.getBooleanExtra(EventsServiceWidget.TEM_LOCALIZACAO, false))
        val pedido = server.takeRequest()
        assertEquals("/sistemas/42/eventos", pedido.path)
        val corpo = JSONObject(pedido.body.readUtf8())
        assertEquals(3, corpo.getInt("tipoEvento"))
        assertEquals(false, corpo.getBoolean("temLocalizacao"))
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun assistedEntrySendsEventSixForTheChosenSystem() {
        salvaSessao("tok", server.url("/").toString(), 42)
        // The first response answers the system list the activity shows, and the second answers
        // the event post.
        server.enqueue(MockResponse().setBody("""[{"id":42,"nome":"Casa"},{"id":57,"nome":"Escritório"}]"""))
        server.enqueue(MockResponse())
        val (_, intent) = tocaWidget("6", "solicitacao_entrada_assistida")
        assertEquals(EntradaAssistidaActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(EntradaAssistidaActivity::class.java, intent).setup().get()
        val lista = activity.findViewById<RecyclerView>(R.id.dialog_custom_listview)
        esperaAte { lista.adapter?.itemCount == 2 }
        // RecyclerView creates view holders only during layout, so it is measured and laid out by
        // hand before row 1 is looked up.
        lista.measure(0, 0)
        lista.layout(0, 0, 480, 800)
        lista.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking row 1 stores system 57, so the event goes to /sistemas/57 instead of the
        // session's 42.
        assertEquals(57, PreferencesRepository(app).sistema.id)
        assertTrue(activity.isFinishing)

        assertEquals(6, enviaEvento().getIntExtra(EventsServiceWidget.TIPO_EVENTO, -1))
        // Discards the system-list request so that the next one taken is the event post.
        server.takeRequest()
        assertEquals("/sistemas/57/eventos", server.takeRequest().path)
    }

    /** Two requests sent at once keep their own types, and the service stops only after both answers. */
    @Test
    fun twoQuickRequestsAreBothSent() {
        salvaSessao("tok", server.url("/").toString(), 42)
        server.enqueue(MockResponse())
        // The second answer is held back for a second, so one reply lands first and the service
        // must still be running between the two toasts.
        server.enqueue(MockResponse().setHeadersDelay(1, SECONDS))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val servico = Robolectric.setupService(EventsServiceWidget::class.java)
        listOf(3, 1).forEach {
            // Each start uses its event type as its start id, 3 and then 1.
            servico.onStartCommand(Intent(app, EventsServiceWidget::class.java).putExtra(EventsServiceWidget.TIPO_EVENTO, it)
                    .putExtra(EventsServiceWidget.TEM_LOCALIZACAO, true), 0, it)
        }
        esperaAte { ShadowToast.shownToastCount() == 1 }
        assertFalse(shadowOf(servico).isStoppedBySelf)
        esperaAte { ShadowToast.shownToastCount() == 2 }
        assertTrue(shadowOf(servico).isStoppedBySelf)
        // The two requests may arrive in either order, so their types are compared as a set.
        assertEquals(setOf(3, 1), List(2) { JSONObject(server.takeRequest().body.readUtf8()).getInt("tipoEvento") }.toSet())
    }

    @Test
    fun noSessionServerFailureAndInvalidWidget() {
        // A session with no token: both the assisted-entry screen and the service must stop with
        // sem_token, and no request reaches the server.
        salvaSessao(null, server.url("/").toString(), 42)
        val entrada = Robolectric.buildActivity(EntradaAssistidaActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.sem_token), ShadowToast.getTextOfLatestToast())
        assertTrue(entrada.isFinishing)
        // Clears the recorded toasts so the next check sees only the service's toast.
        ShadowToast.reset()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildActivity(RequestPermssionActivity::class.java, tocaWidget("1").second).setup()
        enviaEvento()
        assertEquals(app.getString(R.string.sem_token), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.requestCount)

        ShadowToast.reset()
        salvaSessao("tok")
        val reiniciado: Service = Robolectric.setupService(EventsServiceWidget::class.java)
        // A null intent makes the service stop itself without sending anything.
        reiniciado.onStartCommand(null, 0, 1)
        assertTrue(shadowOf(reiniciado).isStoppedBySelf)
        // A 500 on the system list yields falha_executar_cenario and closes the screen.
        server.enqueue(MockResponse().setResponseCode(500))
        val falha = Robolectric.buildActivity(EntradaAssistidaActivity::class.java).setup().get()
        esperaAte { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.falha_executar_cenario), ShadowToast.getTextOfLatestToast())
        assertTrue(falha.isFinishing)

        // Uses a non-numeric widget id, "x". The looper is idled so that pending work runs before
        // the dialog is read.
        Robolectric.buildActivity(RequestPermssionActivity::class.java, tocaWidget("x").second).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.message_widget_invalido),
                shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message)
    }
}

/*
 * Runs the all-shortcuts widget end to end under Robolectric against a MockWebServer. The tests
 * cover the factory's load and rows, a row tap through ConfirmarActivity to the execute request,
 * the loading message after UPDATE, and the no-token and no-shortcut messages. Each test stores a
 * session pointing at the mock server and queues its JSON replies in the order the requests will
 * arrive.
 */
package br.com.quanono.fullarm.mobile

import android.appwidget.AppWidgetManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.RemoteViewsService.RemoteViewsFactory
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.quanono.fullarm.mobile.widgetandroid.activity.ConfirmarActivity
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.provider.AllShortcutsAppWidgetProvider
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.service.AllShortcutsService
import br.com.quanono.fullarm.mobile.widgetandroid.services.AtalhosServiceWidget
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Robolectric.buildService
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AllShortcutsWidgetTest : Apoio() {
    private val server = MockWebServer()
    /**
     * A getter, so each use looks up the shadow of the current AppWidgetManager.
     */
    private val awm get() = shadowOf(AppWidgetManager.getInstance(app))

    @After fun stop() = server.shutdown()

    /**
     * The server answers requests in queue order, one body per request, so the bodies must match
     * the requests the test causes.
     */
    private fun session(vararg json: String) {
        salvaSessao("tok", server.url("/").toString())
        json.forEach { server.enqueue(MockResponse().setBody(it)) }
    }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun svc(id: Int) = Intent(app, AllShortcutsService::class.java).putExtra("KEY_ID", id)
    private fun newWidget() = awm.createWidget(AllShortcutsAppWidgetProvider::class.java, R.layout.app_widget_todos_atalhos)
    private fun message(id: Int) =
        awm.getViewFor(id).findViewById<TextView>(R.id.todos_atalhos_mensagem).text.toString()

    /**
     * Builds the service and asks it for a factory, as the launcher would. It then loads the
     * factory and drains the main looper, so broadcasts sent during the load reach the provider
     * before the asserts.
     */
    private fun rows(id: Int) = buildService(AllShortcutsService::class.java, svc(id)).create().get()
        .onGetViewFactory(svc(id)).apply { onDataSetChanged(); idle() }

    private fun RemoteViewsFactory.texts() = (0 until count).map {
        // Inflates each row into a throwaway parent to read its description text.
        getViewAt(it).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.item_atalho_descricao).text.toString()
    }

    /** List, tap the second row, confirm: the service posts that shortcut's execution. */
    @Test
    fun tapConfirmExecute() {
        session("""[{"id":3,"descricao":"Lamp","icone":"x"},{"id":7,"descricao":"Gate","icone":null}]""")
        val id = newWidget()
        val rows = rows(id)
        // The first request must be the list fetch, carrying the stored token.
        server.takeRequest().run { assertEquals("/atalhos Bearer tok", "$path ${getHeader("Authorization")}") }
        assertEquals(listOf("Lamp", "Gate"), rows.texts())
        // As the launcher's adapter: RemoteViewsService flags rows as collection children.
        val list = awm.getViewFor(id).findViewById<ListView>(R.id.list_item_atalho)
        // Feeds the factory's rows to the widget ListView. Each row is flagged as a collection
        // child, so its click goes through the list's pending intent template.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.count
            override fun getItem(p: Int) = null
            override fun getItemId(p: Int) = rows.getItemId(p)
            override fun getView(p: Int, v: View?, g: ViewGroup) = rows.getViewAt(p)
                .apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, g)
        }
        // Without measure and layout the list has no child views to click.
        list.run { measure(0, 0); layout(0, 0, 500, 1000) }
        // Position 1 with id 7 is the second row, Gate, whose fill-in extras complete the
        // template.
        list.performItemClick(list.getChildAt(1), 1, 7)
        // Builds the activity that the click started, from the intent that was recorded.
        buildActivity(ConfirmarActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The message ends with the description carried in the fill-in extras.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.endsWith(": Gate"))
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        // Confirming starts the shortcuts service with the chosen id, 7.
        val run = shadowOf(app).nextStartedService
        assertEquals(7, run.getIntExtra("ID_ATALHO", 0))
        buildService(AtalhosServiceWidget::class.java, run).create().startCommand(0, 1)
        // The POST completes outside the main looper, so this waits until the server has received
        // both requests.
        esperaAte { server.requestCount == 2 }
        server.takeRequest().run { assertEquals("POST /atalhos/7/executar", "$method $path") }
    }

    /** UPDATE shows the loading message; the next load sees the server's new list. */
    @Test
    fun updateShowsLoadingAndReloads() {
        // The first load gets an empty list and the reload gets one item.
        session("[]", """[{"id":5,"descricao":"Door","icone":null}]""")
        val id = newWidget()
        val rows = rows(id)
        // The empty first load already broadcast ACTION_NO_SHORTCUT, and rows drained it.
        assertEquals(app.getString(R.string.nenhum_atalho), message(id))
        buildService(AllShortcutsService::class.java, svc(id).setAction("UPDATE")).create().startCommand(0, 1)
        idle()
        // The service answers UPDATE by broadcasting ACTION_LOADING, which the provider turns into
        // the loading text.
        assertEquals("ACTION_LOADING", shadowOf(app).broadcastIntents.last().action)
        assertEquals(app.getString(R.string.carregando), message(id))
        // The same factory reloads and consumes the second queued response.
        rows.onDataSetChanged()
        assertEquals(listOf("Door"), rows.texts())
    }

    /** No stored token shows the sign-in message; an empty list the no-shortcut one. */
    @Test
    fun noTokenAndNoShortcutMessages() {
        val id = newWidget()
        // No session has been saved yet, so this load must take the no-token path.
        rows(id)
        assertEquals(app.getString(R.string.sem_token), message(id))
        session("[]")
        rows(id)
        assertEquals(app.getString(R.string.nenhum_atalho), message(id))
        // Only the second load reached the server, which shows the no-token path sends no request.
        assertEquals(1, server.requestCount)
    }
}

/*
 * Lets the user pick a system from the server's list and then fires the widget's event through
 * EventsServiceWidget. onCreate builds the preferences and adapter and translates the title into
 * the widget's stored language. Only when a session access token exists does it request the
 * systems; without one it shows a toast and finishes. The returned list fills the recycler view. A
 * tap saves the chosen system, reads the event type stored for the widget and starts the service.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.helper.RequestErrorUtilImpl
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.client.UserWebClient
import br.com.quanono.fullarm.mobile.modelo.Sistema
import br.com.quanono.fullarm.mobile.repository.UsuarioRepository
import br.com.quanono.fullarm.mobile.ui.adapter.UserSystemListSelectorAdapter
import br.com.quanono.fullarm.mobile.widgetandroid.services.EventsServiceWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Alert
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.ToastDefault
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

class EntradaAssistidaActivity : AppCompatActivity() {

    private val toast = ToastDefault()
    private var adapter: UserSystemListSelectorAdapter? = null
    private var sistemas: List<Sistema>? = null
    private var progress: ProgressBar? = null
    private var preferencesRepository: PreferencesRepository? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Language code read from the widget data under "USER_IDIOMA", used for every translated
     * message.
     */
    private var idioma: String? = null
    private val traduzir = Tradutor(this)

    /**
     * The stored "id" for the widget is the event type. Text that is not a number throws at toInt,
     * is caught, and shows the invalid-widget alert while the activity stays open. The activity
     * finishes only after the service is started.
     */
    private val onClick: (Sistema) -> Unit = {
        preferencesRepository?.salvaSistema(it)

        val idWidget = intent.getIntExtra("KEY_ID", -1)
        val tipoEvento = GerenciadorDadosWidget().carregarDados(this, idWidget, "id")
        val eventServiceWidget = Intent(this, EventsServiceWidget::class.java)

        eventServiceWidget.putExtra("KEY_ID", idWidget)
        try {

            eventServiceWidget.putExtra("tipo_evento", tipoEvento.toInt())
            eventServiceWidget.putExtra("tem_localizacao", false)

            // From API 26 the service is started as a foreground service; earlier versions use a
            // plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(eventServiceWidget)
            } else {
                startService(eventServiceWidget)
            }
            finish()
        } catch (e: Exception) {
            Alert(this).showAlert(
                    traduzir.traduzir("message_widget_invalido", idioma))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activity_custom)
        preferencesRepository = PreferencesRepository(this)
        adapter = UserSystemListSelectorAdapter(preferencesRepository!!)
        idioma = GerenciadorDadosWidget().getData(baseContext, "USER_IDIOMA")
        title = traduzir.traduzir("selecione_sistema", idioma)

        configuraTitulo(supportActionBar)

        recyclerView = findViewById(R.id.dialog_custom_listview)
        progress = findViewById(R.id.dialog_custom_progressbar)

        if (preferencesRepository?.token?.accessToken != null) {
            configuraListView()
        } else {
            toast.show(baseContext, traduzir.traduzir("sem_token", idioma))
            finish()
        }

    }

    private fun configuraTitulo(actionBar: ActionBar?) {
        actionBar?.run {
            // The white span runs over the title's full length, inclusive at both ends.
            SpannableString(title).run {
                setSpan(ForegroundColorSpan(Color.WHITE), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                actionBar.title = this
            }

            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this@EntradaAssistidaActivity, R.color.colorPrimary))
        }
    }

    private fun configuraListView() {

        // The observer is tied to this activity's lifecycle. A null result counts as a failure, so
        // the user gets a toast and the activity closes. A list hides the progress bar and fills
        // the adapter.
        UsuarioRepository(
                UserWebClient(preferencesRepository!!),
                RequestErrorUtilImpl(preferencesRepository!!)).consultaSistemas()
                .observe(this, Observer {
                    if (it != null) {
                        sistemas = it
                        configuraAdapter(it)
                        progress?.visibility = View.GONE
                    } else {
                        toast.show(baseContext,
                                traduzir.traduzir("falha_executar_cenario", idioma))
                        finish()
                    }
                })

    }

    private fun configuraAdapter(sistemas: List<Sistema>) {

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            // The list is handed to the adapter before it is attached, and the click listener is
            // set last.
            adapter?.updateList(sistemas)
            it.adapter = adapter
            adapter?.setClickListener(onClick)

        }

    }

    /**
     * Returns the index of the first system whose id matches the saved system, otherwise 0: a
     * saved id of 5 with ids [3, 5] gives 1. The return inside forEachIndexed leaves the whole
     * function, because the lambda is inlined.
     */
    private fun getPosicaoSistema(sistemas: List<Sistema>): Int {
        sistemas.forEachIndexed { index, sistema ->
            preferencesRepository?.sistema?.let {
                if (sistema.id == it.id) return index
            }
        }
        return 0
    }

}

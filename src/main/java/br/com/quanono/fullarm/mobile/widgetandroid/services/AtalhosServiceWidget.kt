/*
 * Runs one server-side shortcut per start request as a foreground service. Each start intent
 * carrying ID_ATALHO shows an ongoing notification, raises a pending-run counter and, if a stored
 * access token exists, calls the shortcut client from a main-thread coroutine. Each answer
 * vibrates the phone and shows a toast built from the response status; a missing token shows a
 * translated toast instead. Both paths lower the counter, and at zero the service removes its
 * notification and stops. The notification's Cancel action sends this service a stop-action
 * intent, which takes the same stop path.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.client.ShortcutWebClient
import br.com.quanono.fullarm.mobile.extension.vibrarCelular
import br.com.quanono.fullarm.mobile.api.retrofit.client.RespostaWebClient2
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.ResolveMessageStatusCode
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class AtalhosServiceWidget : Service(), KoinComponent {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other shortcut runs in the scope;
     * showInfo cancels it once the pending count reaches zero.
     */
    private val job = SupervisorJob()
    /**
     * Coroutines resume on the main thread, so showInfo can change the counter and show toasts
     * without switching threads.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val gerenciadorDados = GerenciadorDadosWidget()

    private var idioma : String? = null
    private var traduzir : Tradutor? = null
    private var resolveMessageStatusCode = ResolveMessageStatusCode()
    var tradutor : Tradutor? = Tradutor(this)
    // Shortcut runs not answered yet; the service stops when the last one is.
    private var execucoesPendentes = 0

    override fun onCreate() {
        super.onCreate()

        idioma = gerenciadorDados.getData(baseContext, "USER_IDIOMA")
        traduzir = Tradutor(baseContext)
    }

    val preferencesRepository by lazy {
        PreferencesRepository(this)
    }

    private val shortcutWebClient: ShortcutWebClient by inject()

    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action

        // A sticky restart after the process was killed brings no intent and no shortcut to run.
        if (intent == null || action == EVENT_STOP) {
            stopService()
        } else {
            /** Notificação para o usuário saber que a operação está sendo realizada */
            startForeground(1, createNotification())
            // Counted before the run starts so that each later showInfo or semToken call balances
            // exactly one start.
            execucoesPendentes++

            try {
                // A missing extra yields 0, which is still passed on as the shortcut id.
                val idAtalho = intent.getIntExtra(ID_ATALHO, 0)
                executaAtalho(idAtalho)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /** Envio executar atalho */
    private fun executaAtalho(idAtalho: Int) : Unit {
        // Only whether accessToken is present is checked here; the token itself is not passed to
        // the client call.
        val token = PreferencesRepository(this).getToken()
        token.accessToken?.let {
            scope.launch {
                val resposta = shortcutWebClient.executeShortcut(idAtalho)
                showInfo(resposta.status)
            }
        } ?: run {
            semToken()
        }
    }

    /** Mostra as respostas da chamada do servidor */
    private fun showInfo(statusCode: RespostaWebClient2.Status) {
        vibrarCelular()

        // The status is turned into user-facing text by resolveExecucao, using the base context.
        val msgStatusCode = resolveMessageStatusCode.resolveExecucao(baseContext, statusCode)
        Toast.makeText(baseContext, msgStatusCode, Toast.LENGTH_LONG).show()

        // Once the last pending run has answered, the shared job is cancelled and the service stops
        // itself.
        if (--execucoesPendentes == 0) {
            job.cancel()
            stopService()
        }
    }

    /** Mostra menssagem de nenhum token forencido */
    private fun semToken() {
        // The language is read again from widget data under USER_IDIOMA on each call, not taken
        // from the value cached in onCreate.
        Toast.makeText(this, tradutor?.traduzir("sem_token", gerenciadorDados.getData(baseContext, "USER_IDIOMA")), Toast.LENGTH_LONG).show()
        // Example: two quick starts push the counter to 2; the first answer brings it to 1 and the
        // service keeps running, and the second reaches 0 and stops it.
        if (--execucoesPendentes == 0) stopService()
    }

    private fun createNotification(): Notification {
        val pendingIntentStop = createPendingIntentStopService()

        // Ongoing and not auto-cancelled, so the user can't swipe the notification away while a
        // run is in progress.
        return NotificationCompat.Builder(this, "events_channel")
            .setAutoCancel(false)
            .setOngoing(true)
            .addAction(NotificationCompat.Action(null, "Cancel", pendingIntentStop))
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setSmallIcon(R.drawable.ic_icone_notificacao)
            .setContentTitle(getString(R.string.executando))
            .build()
    }

    /** Para o serviço */
    private fun stopService() {
        // Id 1 matches the id given to startForeground. stopSelf without a start id ends the
        // service whatever other starts are still pending.
        notificationManager.cancel(1)
        stopForeground(true)
        stopSelf()
    }

    /** Para o serviço na notificação cancelar */
    private fun createPendingIntentStopService(): PendingIntent {
        // Targets this same service class, so the Cancel action comes back into onStartCommand
        // carrying EVENT_STOP.
        val tapIntentStop = Intent(this, this::class.java)
        tapIntentStop.action = EVENT_STOP

        // FLAG_IMMUTABLE exists from API 23 and is required on Android 12+. With request code 0
        // and FLAG_UPDATE_CURRENT, every notification reuses one PendingIntent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getService(
                this, 0, tapIntentStop, PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
            )
        } else {
            PendingIntent.getService(
                this, 0, tapIntentStop, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    companion object {
        private const val EVENT_STOP = "event_stop"
        /**
         * Public so callers can put the shortcut id extra into their start intents.
         */
        const val ID_ATALHO = "ID_ATALHO"
    }

}

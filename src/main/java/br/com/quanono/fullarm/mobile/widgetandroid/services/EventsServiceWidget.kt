/*
 * A foreground service that sends one event to the server for each start command, with or without
 * the device's position, and reports the outcome in a toast. onStartCommand moves the service to
 * the foreground, counts the start as pending and reads the access token and event type. It then
 * either looks up a location or builds a packet without one. Each path ends in sendEvento, which
 * posts the request on a main-thread coroutine, decrements the pending count and stops the service
 * at zero. The notification's Cancel action restarts this same service with the stop action.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.client.EventWebClient
import br.com.quanono.fullarm.mobile.api.retrofit.client.RespostaWebClient2
import br.com.quanono.fullarm.mobile.widgetandroid.model.PacoteEvento
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.ResolveMessageStatusCode
import br.com.quanono.fullarm.mobile.widgetandroid.utils.ToastDefault
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.OnTokenCanceledListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class EventsServiceWidget : Service(), KoinComponent {

    /**
     * With a SupervisorJob, one failed send does not cancel the scope or the other sends.
     * Cancelling it in onDestroy also cancels any send still running.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val gerenciadorDados = GerenciadorDadosWidget()

    /**
     * Overwritten by every start, so these fields hold only the latest start's values.
     */
    private var token: String? = null
    private var tipoEvento: Int? = null
    /**
     * idioma and traduzir are set once in onCreate and used for toast texts. sendEvento
     * dereferences traduzir with !!, so it relies on onCreate having run first.
     */
    private var idioma: String? = null
    private var traduzir: Tradutor? = null
    // Starts whose event is not answered yet; the service stops when the last one is.
    private var enviosPendentes = 0

    /**
     * Resolved on first use, after the service's context is attached.
     */
    private val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    val preferencesRepository: PreferencesRepository by lazy { PreferencesRepository(this) }
    private val eventWebClient: EventWebClient by inject()
    private val toast: ToastDefault = ToastDefault()

    override fun onCreate() {
        super.onCreate()
        idioma = gerenciadorDados.getData(
            baseContext,
            "USER_IDIOMA",
        )
        traduzir =
            Tradutor(baseContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart after the process was killed brings no intent and no event to send.
        when {
            intent == null || intent.action == EVENT_STOP -> stopService()
            else -> {
                // The same id 1 is reused on every start, so repeated starts update one
                // notification. stopService cancels that same id.
                startForeground(1, createNotification())
                enviosPendentes++

                try {
                    token =
                        preferencesRepository.token.accessToken

                    // This is -1 when the extra is missing, and null when the intent has no extras
                    // bundle at all.
                    tipoEvento = intent.extras?.getInt(TIPO_EVENTO, -1)

                    // When the extra is absent this is false, so the event is sent without a
                    // location.
                    val temLocalizacao: Boolean = intent.getBooleanExtra(TEM_LOCALIZACAO, false)

                    if (temLocalizacao) {
                        pegaUltimaLocalizacaoGPS()
                    } else {
                        sendEvento(criarEventoSemLocalizacao())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The notification is cancelled and removed from the foreground before the service stops. API
     * 24 and later use the flag overload; older versions use the boolean one.
     */
    private fun stopService() {
        notificationManager.cancel(1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
            stopSelf()
        }
    }

    /**
     * The default tipoEvento is read at call time, so location callbacks pass their own captured
     * type. For example, tipo 3 gives PacoteEvento(3, 0.0, 0.0, false, id), where false marks
     * missing coordinates.
     */
    fun criarEventoSemLocalizacao(tipo: Int? = tipoEvento): PacoteEvento {
        Log.e("posicao", "Sem Localizacao")
        val idInstaller =
            PreferencesRepository(this).sistema.id

        return PacoteEvento(tipo, 0.0, 0.0, false, idInstaller)
    }

    /**
     * If reading the location or building the packet throws, the same event type is sent as a
     * packet without location instead.
     */
    fun enviarEvento(location: Location, tipo: Int? = tipoEvento) {
        try {
            val latitude = location.latitude
            val longitude = location.longitude
            Log.e("posicao", "latitude:$latitude longitude:$longitude")

            val idInstaller =
                PreferencesRepository(this).sistema.id

            val pacoteEvento =
                PacoteEvento(tipo, latitude, longitude, true, idInstaller)

            sendEvento(pacoteEvento)
        } catch (e: Exception) {
            sendEvento(criarEventoSemLocalizacao(tipo))
        }
    }

    /**
     * The location permission is not checked in this method.
     */
    @SuppressLint("MissingPermission")
    private fun pegaUltimaLocalizacaoGPS() {
        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // This start's event type, kept for the callbacks in case another start changes tipoEvento.
        val tipo = tipoEvento

        mFusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) {
                    enviarEvento(location, tipo)
                } else {
                    // The token never reports cancellation, and onCanceledRequested returns the
                    // token without keeping the listener. The request therefore ends only when the
                    // provider returns a fix or null, or fails.
                    mFusedLocationClient.getCurrentLocation(
                        LocationRequest.PRIORITY_HIGH_ACCURACY,
                        object : CancellationToken() {
                            override fun onCanceledRequested(listener: OnTokenCanceledListener): CancellationToken = this

                            override fun isCancellationRequested() = false
                        },
                    )
                        .addOnSuccessListener { locationNow: Location? ->
                            if (locationNow != null) {
                                enviarEvento(locationNow, tipo)
                            } else {
                                sendEvento(criarEventoSemLocalizacao(tipo))
                            }
                        }
                        .addOnFailureListener {
                            sendEvento(criarEventoSemLocalizacao(tipo))
                        }
                }
            }
            .addOnFailureListener {
                sendEvento(criarEventoSemLocalizacao(tipo))
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * A null packet sends nothing. Without a token, nothing is sent and the start still counts
     * down, so the service can stop.
     */
    fun sendEvento(pacoteEvento: PacoteEvento?) {
        if (token != null) {
            pacoteEvento?.let {
                // Runs on the Main dispatcher, so toasts can be shown directly. The service is
                // stopped only after the last pending request returns, so it stays in the
                // foreground while a send is in flight.
                scope.launch {
                    val result =
                        eventWebClient.sendEventSuspend(
                            it.tipoEvento!!,
                            it.latitude,
                            it.longitude,
                        )

                    // Success shows a translated confirmation. Any other status is mapped to a
                    // message by ResolveMessageStatusCode.
                    if (result.status == RespostaWebClient2.Status.SUCCESS) {
                        Log.e(LOG_TAG, "Evento enviado")

                        Toast.makeText(
                            baseContext,
                            traduzir!!.traduzir("evento_enviado", idioma),
                            Toast.LENGTH_LONG,
                        ).show()
                    } else {
                        Log.e(LOG_TAG, "Evento não enviado")

                        Toast.makeText(
                            baseContext,
                            ResolveMessageStatusCode().resolveExecucao(applicationContext, result.status),
                            Toast.LENGTH_LONG,
                        ).show()
                    }

                    // Example: two quick starts make the count 2. The first reply brings it to 1
                    // and the service keeps running; the second brings it to 0 and stops it.
                    if (--enviosPendentes == 0) stopService()
                }
            }
        } else {
            // The toast is posted to the main looper, so it is shown on the UI thread whichever
            // thread calls sendEvento.
            Handler(Looper.getMainLooper()).post {
                toast.show(
                    baseContext,
                    traduzir!!.traduzir("sem_token", idioma),
                )
            }
            if (--enviosPendentes == 0) stopService()
        }
    }

    /**
     * Ongoing and not auto-cancelled, so the notification stays while the service runs. Its Cancel
     * action fires the stop intent.
     */
    private fun createNotification(): Notification {
        val acaoStop = createPendingIntentStopService()

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, "events_channel")
                .setAutoCancel(false)
                .setOngoing(true)
                .addAction(
                    NotificationCompat.Action(
                        null,
                        "Cancel",
                        acaoStop,
                    ),
                )
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_icone_notificacao)
                .setContentTitle(getString(R.string.notification_event))

        return builder.build()
    }

    private fun createPendingIntentStopService(): PendingIntent {
        // Targets this same service class, so tapping Cancel arrives back in onStartCommand with
        // EVENT_STOP.
        val start = Intent(this, this.javaClass)
        start.action = EVENT_STOP

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE exists
        // only from API 23, so older versions omit it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getService(
                this,
                0,
                start,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        } else {
            PendingIntent.getService(this, 0, start, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent): IBinder? = null

    companion object {
        private const val LOG_TAG = "EventsServiceWidget"
        /**
         * EVENT_STOP is private and used only by the notification action. TIPO_EVENTO and
         * TEM_LOCALIZACAO are the extras that callers put in the start intent.
         */
        private const val EVENT_STOP: String = "event_stop"
        const val TIPO_EVENTO = "tipo_evento"
        const val TEM_LOCALIZACAO = "tem_localizacao"
    }
}

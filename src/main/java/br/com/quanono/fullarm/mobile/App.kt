/*
 * Starts the app: when the process is created it registers three Koin singletons and then creates
 * the notification channel. PreferencesRepository is built first from the application context.
 * Both web clients receive it through get(), so they share one session store.
 */
package br.com.quanono.fullarm.mobile

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.client.EventWebClient
import br.com.quanono.fullarm.mobile.api.retrofit.client.ShortcutWebClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Koin must be running before any component asks for these singletons, so it starts here,
        // once per process.
        startKoin {
            androidContext(this@App)
            modules(module {
                single { PreferencesRepository(androidContext()) }
                single { ShortcutWebClient(get()) }
                single { EventWebClient(get()) }
            })
        }
        criaCanalDeEventos()
    }

    /** Canal usado pelas notificações dos serviços dos widgets. */
    private fun criaCanalDeEventos() {
        // Notification channels exist only from Android O; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canal = NotificationChannel("events_channel", getString(R.string.canal_eventos),
                    NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(canal)
        }
    }
}

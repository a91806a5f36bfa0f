/*
 * Base for the Robolectric tests. It provides the application, writes the session and widget
 * preferences the app reads, creates widgets, and waits for work that finishes off the main
 * looper. Koin is stopped after each test, so no Koin context carries over into the next one.
 */
package br.com.quanono.fullarm.mobile

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.os.Bundle
import android.os.Looper
import android.view.View
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Base of the tests: the app Robolectric made, its stored session and widget data. */
abstract class Apoio {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun paraKoin() {
        stopKoin()
    }

    fun salvaSessao(token: String?, url: String? = null, idSistema: Int? = null) {
        // A null token passed to putString removes the key, which is how a test simulates having
        // no session.
        val editor = app.getSharedPreferences("sessao", 0).edit().putString("access_token", token)
        url?.let { editor.putString("url_servidor", it) }
        idSistema?.let { editor.putInt("sistema_id", it) }
        // commit writes synchronously, so the code under test sees the values at once.
        editor.commit()
    }

    fun salvaWidget(widgetId: Int, vararg dados: Pair<String, String>) {
        val editor = app.getSharedPreferences("dados_widget", 0).edit()
        // A negative widget id stores app-wide keys with no prefix; for example, salvaWidget(-1,
        // "USER_IDIOMA" to "en") writes "USER_IDIOMA".
        dados.forEach { (chave, valor) -> editor.putString(if (widgetId < 0) chave else "${widgetId}_$chave", valor) }
        editor.commit()
    }

    /** Adds a widget of the provider, stores its data, lets the host report a 180 dp width and returns its view. */
    fun criaWidget(provider: Class<out AppWidgetProvider>, layout: Int, vararg dados: Pair<String, String>): View {
        val manager = AppWidgetManager.getInstance(app)
        val id = shadowOf(manager).createWidget(provider, layout)
        salvaWidget(id, *dados)
        // Calls the provider's options callback directly with a maximum width of 180 dp, as a host
        // would after placing the widget.
        shadowOf(manager).getAppWidgetProviderFor(id).onAppWidgetOptionsChanged(app, manager, id,
                Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 180) })
        return shadowOf(manager).getViewFor(id)
    }

    /** Runs the main looper until the condition holds (calls on other threads resume through it). */
    fun esperaAte(condicao: () -> Boolean) {
        // A ten-second cap turns a hang into a failure instead of a stuck test.
        val limite = System.currentTimeMillis() + 10_000
        while (!condicao()) {
            check(System.currentTimeMillis() < limite) { "timed out" }
            // Running queued main-looper tasks in 10 ms steps lets results posted back from other
            // threads arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}

/*
 * Starts the splash screen under Robolectric with the launcher intent, after storing a session
 * from the token system property if one is set, then advances the main looper and prints which
 * activity the splash started.
 */
package br.com.quanono.fullarm.mobile

import android.os.Looper
import br.com.quanono.fullarm.mobile.ui.splash.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command: opens the app from its launcher intent, as the home screen does,
 * and prints the screen that the splash opens. -Dtoken=... starts it with a stored session.
 */
@RunWith(RobolectricTestRunner::class)
class IniciaApp : Apoio() {

    @Test
    fun inicia() {
        System.getProperty("token")?.let { salvaSessao(it) }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Any null along the chain prints "null", which means nothing was started within the idled
        // time.
        println("Tela aberta: " + shadowOf(splash).nextStartedActivity?.component?.className)
    }
}

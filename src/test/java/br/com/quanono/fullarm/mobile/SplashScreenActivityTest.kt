/*
 * Checks where the splash screen sends the user and what it does with the launch extras. It starts
 * the splash the way the home screen does and reads the next activity it starts. Sessions stored
 * through the shared base decide between login and the main screen.
 */
package br.com.quanono.fullarm.mobile

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.modelo.Ocorrencia
import br.com.quanono.fullarm.mobile.ui.modules.app.activity.MainActivity
import br.com.quanono.fullarm.mobile.ui.modules.chat.activity.ChatActivity
import br.com.quanono.fullarm.mobile.ui.modules.login.activity.LoginActivity
import br.com.quanono.fullarm.mobile.ui.splash.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest : Apoio() {

    /** Launches the splash as the home screen does and returns the intent it starts. */
    private fun abre(vararg extras: Pair<String, String>): Intent {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (chave, valor) -> intent.putExtra(chave, valor) }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        // Advances 200 ms of main-looper time so that anything the splash scheduled runs before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun opensLoginMainOrChat() {
        // With no session, the splash opens login.
        assertEquals(LoginActivity::class.java.name, abre().component!!.className)

        salvaSessao("tok")
        // A JSON ocorrencia extra must reach MainActivity as an equal Ocorrencia object.
        val main = abre("ocorrencia" to """{"id":5,"idSistema":42,"descricao":"Disparo"}""")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Ocorrencia(5, 42, "Disparo"), main.getSerializableExtra("ocorrencia"))

        // tipo chat routes to ChatActivity, and the sala string is passed along.
        val chat = abre("tipo" to "chat", "sala" to "3")
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("3", chat.getStringExtra("sala"))
    }

    /** The logo, a solid placeholder, is painted in a colour other than the splash background. */
    @Test
    fun logoStandsOutFromTheBackground() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val fundo = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val logo = (fundo as ViewGroup).getChildAt(0) as ImageView
        assertEquals(R.drawable.ic_icone_notificacao, shadowOf(logo.drawable).createdFromResId)
        // getRGB returns packed ARGB, just as ColorDrawable.color does, so one inner pixel of the
        // solid image can be compared with the background.
        val png = ImageIO.read(File("src/main/res/drawable-nodpi/ic_icone_notificacao.png"))
        assertNotEquals((fundo.background as ColorDrawable).color, png.getRGB(12, 12))
    }

    @Test
    fun savesANumericSystemIdAndSkipsBadInput() {
        salvaSessao("tok", idSistema = 7)
        // "42" replaces the stored 7, while "abc" is not a number and leaves 42 in place.
        abre("idSistema" to "42")
        assertEquals(42, PreferencesRepository(app).sistema.id)
        abre("idSistema" to "abc")
        assertEquals(42, PreferencesRepository(app).sistema.id)

        // Malformed JSON still opens MainActivity, only without the ocorrencia extra.
        val main = abre("ocorrencia" to "{id:")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertFalse(main.hasExtra("ocorrencia"))
    }
}

/*
 * Launch screen that decides where the app goes next. A numeric "idSistema" extra is first written
 * into the stored system. An intent is then built from the launch extras and the session token,
 * and started 200 ms later with a fade. It opens chat when "tipo" is "chat", else the main screen
 * when an access token exists, else login.
 */
package br.com.quanono.fullarm.mobile.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.modelo.Sistema
import br.com.quanono.fullarm.mobile.modelo.login.Token
import br.com.quanono.fullarm.mobile.ui.modules.app.activity.MainActivity
import br.com.quanono.fullarm.mobile.ui.modules.chat.activity.ChatActivity
import br.com.quanono.fullarm.mobile.ui.modules.login.activity.LoginActivity
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * Tela de carregamento do app
 */
class SplashScreenActivity : AppCompatActivity() {
    /**
     * Null when the activity is launched without extras; every use goes through safe calls.
     */
    private val extras by lazy { intent.extras }

    private val handler by lazy { Handler() }

    private val preferencias by inject<PreferencesRepository>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        if (extras?.containsKey("idSistema") == true) {
            salvaSistemaQueChegou()
        }

        defineQualTelaAbrir()
    }

    /**
     * Non-numeric input such as "abc" saves nothing; "12" replaces only the stored system's id
     * with 12 and saves it back.
     */
    private fun salvaSistemaQueChegou() = extras?.getString("idSistema")
            ?.toIntOrNull()
            ?.let {
                val sistema: Sistema = preferencias.sistema

                sistema.id = it

                preferencias.salvaSistema(sistema)
            }

    /**
     * Cria a intent
     * de acordo com o token definido para a tela de
     * login ou tela inicial
     */
    private fun defineQualTelaAbrir() {
        // Clearing the task and opening a new one makes the target the only activity in its task,
        // so back does not return to the splash.
        val intent: Intent = geraIntent(preferencias.token).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        handler.postDelayed(
                {
                    val opcoes: Bundle? = ActivityOptionsCompat.makeCustomAnimation(this,
                            android.R.anim.fade_in, android.R.anim.fade_out).toBundle()

                    // A failed start is only logged, leaving the splash on screen.
                    try {
                        startActivity(intent, opcoes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 200)
    }

    /**
     * Cria uma {@link Intent}
     * verificando se tem token na sessao
     * e redireciona para tela de login caso não tenha
     */
    private fun geraIntent(token: Token): Intent {
        var intent: Intent
        if (extras?.getString("tipo") == "chat") {
            intent = Intent(this, ChatActivity::class.java)

            // The extras cannot be null here, since getString just returned "chat"; every launch
            // extra is passed on to the chat screen, whatever the token.
            intent.putExtras(extras!!)

            return intent
        }

        if (token.accessToken != null) {
            intent = Intent(this, MainActivity::class.java)
            extras?.getString("ocorrencia")?.let {
                try {
                    // Invalid JSON or a failed conversion is only logged; the main screen then
                    // opens without the occurrence.
                    intent.putExtra("ocorrencia", JSONObject(it).toOcorrencia())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            intent = Intent(this, LoginActivity::class.java)
        }
        return intent
    }

}

/*
 * Handles a failed request status. Every failure is logged, and an unauthorized one clears the
 * saved access token so later requests go out without it.
 */
package br.com.quanono.fullarm.mobile.api.helper

import android.util.Log
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.client.RespostaWebClient2
import br.com.quanono.fullarm.mobile.modelo.login.Token

class RequestErrorUtilImpl(private val preferencias: PreferencesRepository) {

    /** Registra a falha; um token recusado pelo servidor deixa de valer na sessão. */
    fun trataFalha(status: RespostaWebClient2.Status) {
        Log.e("RequestErrorUtil", "Falha na requisição: $status")
        if (status == RespostaWebClient2.Status.NAO_AUTORIZADO) {
            // A Token with a null accessToken makes the interceptor in criaServidorService skip
            // the Authorization header.
            preferencias.salvaToken(Token(null))
        }
    }
}

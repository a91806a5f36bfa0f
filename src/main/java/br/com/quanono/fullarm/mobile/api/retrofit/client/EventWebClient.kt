/*
 * Sends an alarm event to the server for the system chosen in the session and wraps the HTTP
 * result in a RespostaWebClient2.
 */
package br.com.quanono.fullarm.mobile.api.retrofit.client

import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.criaServidorService
import br.com.quanono.fullarm.mobile.widgetandroid.model.PacoteEvento

class EventWebClient(private val preferencias: PreferencesRepository) {

    /**
     * Created on first use, so the server address is read from the session then, not when the
     * client is built.
     */
    private val servico by lazy { criaServidorService(preferencias) }

    /** Envia o evento para o sistema salvo na sessão. */
    suspend fun sendEventSuspend(tipoEvento: Int, latitude: Double, longitude: Double): RespostaWebClient2<Unit> {
        val idSistema = preferencias.sistema.id
        // The fourth field is true when any coordinate is nonzero. For example, (0.0, 0.0) counts
        // as no location, while (-23.5, 0.0) counts as one.
        val evento = PacoteEvento(tipoEvento, latitude, longitude, latitude != 0.0 || longitude != 0.0, idSistema)
        return RespostaWebClient2.de { servico.enviaEvento(idSistema, evento) }
    }
}

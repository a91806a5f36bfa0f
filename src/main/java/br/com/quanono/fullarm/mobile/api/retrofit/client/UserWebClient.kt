/*
 * Fetches the user's systems through a service built lazily on the first call and returns them
 * with the request status.
 */
package br.com.quanono.fullarm.mobile.api.retrofit.client

import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.criaServidorService
import br.com.quanono.fullarm.mobile.modelo.Sistema

class UserWebClient(private val preferencias: PreferencesRepository) {

    private val servico by lazy { criaServidorService(preferencias) }

    suspend fun buscaSistemas(): RespostaWebClient2<List<Sistema>> =
            RespostaWebClient2.de { servico.buscaSistemas() }
}

/*
 * Lists the shortcuts and asks the server to run one by id, mapping each call to a
 * RespostaWebClient2 status.
 */
package br.com.quanono.fullarm.mobile.api.retrofit.client

import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.criaServidorService
import br.com.quanono.fullarm.mobile.modelo.Atalho

class ShortcutWebClient(private val preferencias: PreferencesRepository) {

    /**
     * Lazy, so the server address is read from the session on the first call.
     */
    private val servico by lazy { criaServidorService(preferencias) }

    suspend fun executeShortcut(id: Int): RespostaWebClient2<Unit> =
            RespostaWebClient2.de { servico.executaAtalho(id) }

    suspend fun buscaAtalhos(): RespostaWebClient2<List<Atalho>> =
            RespostaWebClient2.de { servico.buscaAtalhos() }
}

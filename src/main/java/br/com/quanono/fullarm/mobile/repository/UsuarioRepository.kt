/*
 * Fetches the user's systems through the web client on a main-dispatcher coroutine and publishes
 * them in a LiveData that the caller observes. A failed request is first passed to the error
 * helper, and the LiveData then receives null.
 */
package br.com.quanono.fullarm.mobile.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.quanono.fullarm.mobile.api.helper.RequestErrorUtilImpl
import br.com.quanono.fullarm.mobile.api.retrofit.client.RespostaWebClient2
import br.com.quanono.fullarm.mobile.api.retrofit.client.UserWebClient
import br.com.quanono.fullarm.mobile.modelo.Sistema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UsuarioRepository(
        private val userWebClient: UserWebClient,
        private val requestErrorUtil: RequestErrorUtilImpl
) {

    /** Os sistemas do usuário, ou null quando a consulta falha. */
    fun consultaSistemas(): LiveData<List<Sistema>?> {
        val sistemas = MutableLiveData<List<Sistema>?>()
        // Each call builds its own scope, and Dispatchers.Main means the value is set on the main
        // thread. The LiveData goes back to the caller empty, before the request finishes.
        CoroutineScope(Dispatchers.Main).launch {
            val resposta = userWebClient.buscaSistemas()
            if (resposta.status == RespostaWebClient2.Status.SUCCESS) {
                // A success with no data still gives an empty list, so null never means "no
                // systems".
                sistemas.value = resposta.dados.orEmpty()
            } else {
                requestErrorUtil.trataFalha(resposta.status)
                sistemas.value = null
            }
        }
        return sistemas
    }
}

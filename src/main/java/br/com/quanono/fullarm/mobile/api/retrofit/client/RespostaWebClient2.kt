/*
 * Turns a Retrofit call into a status plus an optional body, so callers branch on Status instead
 * of on HTTP codes or exceptions.
 */
package br.com.quanono.fullarm.mobile.api.retrofit.client

import retrofit2.Response
import java.io.IOException

class RespostaWebClient2<T>(
        val status: Status,
        val dados: T? = null
) {
    enum class Status {
        SUCCESS,
        NAO_AUTORIZADO,
        NAO_ENCONTRADO,
        ERRO_SERVIDOR,
        SEM_CONEXAO
    }

    companion object {
        /**
         * Any 2xx is SUCCESS with the body, which may be null. 401 and 403 become NAO_AUTORIZADO,
         * 404 becomes NAO_ENCONTRADO, and every other code becomes ERRO_SERVIDOR. Only IOException
         * is caught, as SEM_CONEXAO; other exceptions reach the caller.
         */
        suspend fun <T> de(chamada: suspend () -> Response<T>): RespostaWebClient2<T> = try {
            val resposta = chamada()
            when {
                resposta.isSuccessful -> RespostaWebClient2(Status.SUCCESS, resposta.body())
                resposta.code() == 401 || resposta.code() == 403 -> RespostaWebClient2(Status.NAO_AUTORIZADO)
                resposta.code() == 404 -> RespostaWebClient2(Status.NAO_ENCONTRADO)
                else -> RespostaWebClient2(Status.ERRO_SERVIDOR)
            }
        } catch (e: IOException) {
            RespostaWebClient2(Status.SEM_CONEXAO)
        }
    }
}

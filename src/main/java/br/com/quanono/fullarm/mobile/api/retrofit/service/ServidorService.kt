/*
 * Retrofit endpoints, relative to the session's base URL. Every method returns the raw Response so
 * that RespostaWebClient2.de can read the status code. The event path takes a nullable system id.
 */
package br.com.quanono.fullarm.mobile.api.retrofit.service

import br.com.quanono.fullarm.mobile.modelo.Atalho
import br.com.quanono.fullarm.mobile.modelo.Sistema
import br.com.quanono.fullarm.mobile.widgetandroid.model.PacoteEvento
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ServidorService {

    @GET("usuario/sistemas")
    suspend fun buscaSistemas(): Response<List<Sistema>>

    @GET("atalhos")
    suspend fun buscaAtalhos(): Response<List<Atalho>>

    /**
     * The id fills the {id} segment; for example, 5 gives atalhos/5/executar.
     */
    @POST("atalhos/{id}/executar")
    suspend fun executaAtalho(@Path("id") id: Int): Response<Unit>

    @POST("sistemas/{idSistema}/eventos")
    suspend fun enviaEvento(@Path("idSistema") idSistema: Int?, @Body evento: PacoteEvento): Response<Unit>
}

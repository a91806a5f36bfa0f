/*
 * Builds the Retrofit ServidorService used by the web clients. The OkHttp interceptor reads the
 * token from the session on every request, so a token saved or cleared later takes effect without
 * rebuilding the client. The base URL is read only once, when this function runs.
 */
package br.com.quanono.fullarm.mobile.api.retrofit

import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.service.ServidorService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Cliente do servidor no endereço da sessão, enviando o token salvo em cada chamada. */
fun criaServidorService(preferencias: PreferencesRepository): ServidorService {
    val cliente = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val requisicao = chain.request().newBuilder()
                // With no saved token, the request is sent without an Authorization header.
                preferencias.token.accessToken?.let {
                    requisicao.header("Authorization", "Bearer $it")
                }
                chain.proceed(requisicao.build())
            }
            .build()

    return Retrofit.Builder()
            .baseUrl(preferencias.urlServidor)
            .client(cliente)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServidorService::class.java)
}

/*
 * Turns a web-client status into a localized message. The when is an expression without an else,
 * so it compiles only while every status has a mapping.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.utils

import android.content.Context
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.retrofit.client.RespostaWebClient2.Status

class ResolveMessageStatusCode {

    fun resolveExecucao(context: Context, status: Status): String = context.getString(
            when (status) {
                Status.SUCCESS -> R.string.execucao_sucesso
                Status.NAO_AUTORIZADO -> R.string.sessao_expirada
                Status.NAO_ENCONTRADO -> R.string.nao_encontrado
                Status.SEM_CONEXAO -> R.string.sem_conexao
                Status.ERRO_SERVIDOR -> R.string.falha_executar_cenario
            })
}

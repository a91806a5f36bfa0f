/*
 * An occurrence with an optional system id. It is Serializable, so it can be put in an Intent or
 * Bundle.
 */
package br.com.quanono.fullarm.mobile.modelo

import java.io.Serializable

data class Ocorrencia(
        val id: Long,
        val idSistema: Int?,
        val descricao: String?
) : Serializable

/*
 * A shortcut as the server lists it: the id used to execute it, plus an optional description and
 * icon.
 */
package br.com.quanono.fullarm.mobile.modelo

data class Atalho(
        val id: Int,
        val descricao: String?,
        val icone: String?
)

/*
 * A switch device behind the Device contract. It exposes its type, its connection, an optional
 * active state, and an icon that comes from either a remote URL or a local name.
 */
package br.com.quanono.fullarm.mobile.modelo.automacao

import br.com.quanono.fullarm.mobile.api.retrofit.modelo.Device

/** Um interruptor: o tipo diz se ele informa o estado (tipo 2) ou não. */
class Interrupter(
        private val tipo: Int,
        private val conectado: Boolean,
        private val ativo: Boolean?,
        val iconSource: IconSource?
) : Device {

    fun type() = tipo

    override fun isConnected() = conectado

    fun isActive() = ativo

    sealed class IconSource {
        class Remote(val url: String) : IconSource()
        class Local(val name: String?) : IconSource()
    }
}

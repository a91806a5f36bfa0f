/*
 * A curtain device exposing its connection, its opening percentage and its motor direction.
 */
package br.com.quanono.fullarm.mobile.modelo.automacao

import br.com.quanono.fullarm.mobile.api.retrofit.modelo.Device

/**
 * Uma cortina: porcentagem de abertura de 0 (fechada) a 100 (aberta); sentidoMotor 1 quando
 * abrindo, 2 quando fechando.
 */
class SonoffDualR3Cortina(
        private val conectado: Boolean,
        val porcentagem: Int,
        val sentidoMotor: Int?
) : Device {

    override fun isConnected() = conectado

    /**
     * Only the exact ends count: 99 is neither open nor closed, and it falls in the last band of
     * PorcentagemAberturaCortina.
     */
    fun ehAberta() = porcentagem == 100

    fun ehFechada() = porcentagem == 0
}

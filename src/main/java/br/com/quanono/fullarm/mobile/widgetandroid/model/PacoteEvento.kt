/*
 * One widget event: its type, coordinates, whether location was obtained, and an installer id.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.model

data class PacoteEvento(
        val tipoEvento: Int?,
        val latitude: Double,
        val longitude: Double,
        val temLocalizacao: Boolean,
        val idInstaller: Int?
)

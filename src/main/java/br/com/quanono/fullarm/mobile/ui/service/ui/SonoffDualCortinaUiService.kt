/*
 * Maps a SonoffDualR3Cortina's state to drawable, color and string resource ids for its card. The
 * opening percentage selects one of several curtain drawables, and connection state swaps colors
 * between a connected and an offline palette. Status text combines connection, motor direction and
 * open or closed position, while status color uses only connection and position. The camera
 * overrides cast the Device to SonoffDualR3Cortina and choose resources by connection alone.
 */
package br.com.quanono.fullarm.mobile.ui.service.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.retrofit.modelo.Device
import br.com.quanono.fullarm.mobile.constantes.PorcentagemAberturaCortina
import br.com.quanono.fullarm.mobile.modelo.automacao.SonoffDualR3Cortina

object SonoffDualCortinaUiService : PossuiCameraUiService {


    @DrawableRes
    fun getDrawableIdByPercentage(percentage: Int): Int =
        when (percentage) {
            // Exact 100 and 0 are matched before the partial ranges; a value that fits neither
            // exact case nor any range falls through to ic_cortina_aberta.
            100 -> R.drawable.ic_cortina_aberta
            0 -> R.drawable.ic_cortina_fechada
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_1 -> R.drawable.ic_cortina_parcial_1
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_2 -> R.drawable.ic_cortina_parcial_2
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_3 -> R.drawable.ic_cortina_parcial_3
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_4 -> R.drawable.ic_cortina_parcial_4
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_5 -> R.drawable.ic_cortina_parcial_5
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_6 -> R.drawable.ic_cortina_parcial_6
            in PorcentagemAberturaCortina.PARCIALMENTE_ABERTO_7 -> R.drawable.ic_cortina_parcial_7
            else -> R.drawable.ic_cortina_aberta
        }

    @ColorRes
    fun getIconColor(device: SonoffDualR3Cortina): Int =
        if (device.isConnected()) {
            // Icon and description share one palette (cinza connected, branco offline), and the
            // background uses the inverse, so text stays readable on either background.
            R.color.cinza
        } else {
            R.color.branco
        }

    @ColorRes
    fun getBackgroundColor(device: SonoffDualR3Cortina): Int =
        if (device.isConnected()) {
            R.color.branco
        } else {
            R.color.cinza
        }

    @ColorRes
    fun getDescriptionColor(device: SonoffDualR3Cortina): Int =
        if (device.isConnected()) {
            R.color.cinza
        } else {
            R.color.branco
        }

    @StringRes
    fun getStatusText(device: SonoffDualR3Cortina): Int {

        // Both flags are read even when the device is offline and they go unused.
        val estaAberto = device.ehAberta()
        val estaFechado = device.ehFechada()

        return when {
            // Order decides precedence: offline wins over motion, and motion wins over position.
            // Example: connected with sentidoMotor 1 while ehAberta is true gives abrindo, not
            // aberta.
            !device.isConnected() -> R.string.offline
            device.sentidoMotor == 1 -> R.string.abrindo
            device.sentidoMotor == 2 -> R.string.fechando
            estaAberto -> R.string.aberta
            estaFechado -> R.string.fechada
            else -> R.string.parcialmente_aberta
        }
    }

    @ColorRes
    fun getStatusColor(device: SonoffDualR3Cortina): Int {

        val estaAberto = device.ehAberta()
        val estaFechado = device.ehFechada()

        // No motor check here, so a moving curtain is colored by its position: verde open,
        // vermelho closed, laranja otherwise.
        return when {
            !device.isConnected() -> R.color.branco
            estaAberto -> R.color.verde
            estaFechado -> R.color.vermelho
            else -> R.color.laranja
        }
    }

    override fun defineCorIconeCamera(device: Device): Int {
        // The cast throws ClassCastException if the Device is not a SonoffDualR3Cortina; the other
        // three overrides do the same.
        device as SonoffDualR3Cortina
        return when {
            device.isConnected() -> R.color.preto
            else -> R.color.branco
        }
    }

    override fun defineCorComandoCamera(device: Device): Int {
        device as SonoffDualR3Cortina
        // Connected gives cinzaClaro, offline gives branco.
        return when {
            device.isConnected() -> R.color.cinzaClaro
            else -> R.color.branco
        }
    }

    override fun defineCorBordaIconeCamera(device: Device): Int {
        device as SonoffDualR3Cortina
        // Border drawable: black when connected, white when offline.
        return when {
            device.isConnected() -> R.drawable.borda_redonda_preta
            else -> R.drawable.borda_redonda_branca
        }
    }

    override fun defineCorBordaIconeComandoCamera(device: Device): Int {
        device as SonoffDualR3Cortina
        // Gray border when connected, white when offline.
        return when {
            device.isConnected() -> R.drawable.borda_redonda_cinza
            else -> R.drawable.borda_redonda_branca
        }
    }
}

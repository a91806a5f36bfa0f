/*
 * Maps a Device to resource ids for the camera elements. As the annotations mark, the first two
 * methods return color resources and the last two return drawable resources, each chosen from the
 * given device.
 */
package br.com.quanono.fullarm.mobile.ui.service.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import br.com.quanono.fullarm.mobile.api.retrofit.modelo.Device

/** Cores e bordas dos elementos de câmera mostrados sobre o cartão de um dispositivo. */
interface PossuiCameraUiService {
    @ColorRes
    fun defineCorIconeCamera(device: Device): Int

    @ColorRes
    fun defineCorComandoCamera(device: Device): Int

    @DrawableRes
    fun defineCorBordaIconeCamera(device: Device): Int

    @DrawableRes
    fun defineCorBordaIconeComandoCamera(device: Device): Int
}

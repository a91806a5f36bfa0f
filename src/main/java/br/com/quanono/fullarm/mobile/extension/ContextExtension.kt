/*
 * Vibrates the device once for the given number of milliseconds, 300 by default.
 */
package br.com.quanono.fullarm.mobile.extension

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

fun Context.vibrarCelular(duracao: Long = 300) {
    // Without a Vibrator service, the call returns silently.
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    // VibrationEffect exists only from Android O; older versions use the duration-only call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(duracao, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(duracao)
    }
}

/*
 * Common contract for automation devices: each reports whether it is connected.
 */
package br.com.quanono.fullarm.mobile.api.retrofit.modelo

/** Um dispositivo de automação. */
interface Device {
    fun isConnected(): Boolean
}

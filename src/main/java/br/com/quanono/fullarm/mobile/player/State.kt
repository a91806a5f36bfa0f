/*
 * Closed set of playback states, each one a singleton object.
 */
package br.com.quanono.fullarm.mobile.player

/** Estados de reprodução que o Player informa. */
sealed class State {
    object Idle : State()
    object Buffering : State()
    object Ready : State()
    object Ended : State()
}

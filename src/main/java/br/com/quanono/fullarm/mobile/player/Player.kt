/*
 * Wraps an ExoPlayer for the video screens. The single PlayerBuilder instance creates players
 * bound to a PlayerView and remembers where playback stopped. saveCurrentTime copies a player's
 * position and item index, and the next createPlayerWithFullScreenExit seeks there, so a new
 * player resumes where the old one stopped. Listener receives ExoPlayer's state changes mapped to
 * the app's State values.
 */
package br.com.quanono.fullarm.mobile.player

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.common.Player as PlayerMedia3

/** O player de vídeo do app, sobre o ExoPlayer. */
class Player private constructor(private val exoPlayer: ExoPlayer) {

    fun play() = exoPlayer.play()

    fun stop() = exoPlayer.stop()

    fun release() = exoPlayer.release()

    fun addListener(listener: Listener) {
        exoPlayer.addListener(object : PlayerMedia3.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // STATE_IDLE, and any other value, maps to Idle.
                listener.onPlaybackStateChanged(when (playbackState) {
                    PlayerMedia3.STATE_BUFFERING -> State.Buffering
                    PlayerMedia3.STATE_READY -> State.Ready
                    PlayerMedia3.STATE_ENDED -> State.Ended
                    else -> State.Idle
                })
            }
        })
    }

    interface Listener {
        fun onPlaybackStateChanged(playbackState: State)
    }

    /** Cria os players, retomando da posição salva pelo último saveCurrentTime. */
    class PlayerBuilder private constructor() {
        /**
         * Playback starts by itself only if this field and the isPlayWhenReady argument are both
         * true; this field starts false.
         */
        var startWhenReady = false
        var startWhen = 0L
        var mediaItemIndex = 0

        /** O botão de tela cheia do controle é o de sair, que chama didClickExitView. */
        fun createPlayerWithFullScreenExit(
                context: Context,
                exoPlayerView: PlayerView,
                linkDaMidia: String,
                isPlayWhenReady: Boolean,
                didClickExitView: () -> Unit
        ): Player? {
            val exoPlayer = ExoPlayer.Builder(context).build()
            exoPlayerView.player = exoPlayer
            exoPlayerView.setFullscreenButtonClickListener { didClickExitView() }
            exoPlayer.setMediaItem(MediaItem.fromUri(linkDaMidia))
            // Seeks before prepare so loading starts at the saved spot. With the defaults, this is
            // item 0 at 0 ms.
            exoPlayer.seekTo(mediaItemIndex, startWhen)
            exoPlayer.playWhenReady = startWhenReady && isPlayWhenReady
            exoPlayer.prepare()
            return Player(exoPlayer)
        }

        fun saveCurrentTime(player: Player) {
            startWhen = player.exoPlayer.currentPosition
            mediaItemIndex = player.exoPlayer.currentMediaItemIndex
        }

        companion object {
            /**
             * Lazy and shared, so the saved position carries over between players created anywhere
             * in the process.
             */
            val getInstance: PlayerBuilder by lazy { PlayerBuilder() }
        }
    }
}

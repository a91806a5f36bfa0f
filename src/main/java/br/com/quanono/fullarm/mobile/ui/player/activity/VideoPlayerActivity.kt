/*
 * Plays a video link full screen and then plays the recordings that follow it in an optional list,
 * both passed in a nested bundle. Players come from the shared Player.PlayerBuilder instance. The
 * API level decides which lifecycle pair creates the player and which saves, stops and releases
 * it. When playback ends, the recording after the current one is found and played, and proximo
 * moves forward until the list runs out.
 */
package br.com.quanono.fullarm.mobile.ui.player.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.com.quanono.fullarm.mobile.databinding.ActivityFullScreenExoplayerVideoBinding
import br.com.quanono.fullarm.mobile.modelo.camera.Gravacao
import br.com.quanono.fullarm.mobile.player.Player
import br.com.quanono.fullarm.mobile.player.State

class VideoPlayerActivity : AppCompatActivity() {
    /**
     * This is empty when the bundle or URL is missing. It is also the filename searched for to
     * find the starting recording.
     */
    private val linkDoVideo by lazy {
        intent.getBundleExtra(VIDEO_PLAYER_BUNDLE)?.getString(URL_LINK).orEmpty()
    }

    private val gravacao by lazy {
        intent.getBundleExtra(VIDEO_PLAYER_BUNDLE)?.let {
            // From API 33 the typed getter is used. If a read throws, the untyped getter is tried
            // once more, and a second failure leaves the list null.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableArrayList<Gravacao>(GRAVACOES_BUNDLE, Gravacao::class.java)
                } else {
                    it.getParcelableArrayList<Gravacao>(GRAVACOES_BUNDLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    it.getParcelableArrayList<Gravacao>(GRAVACOES_BUNDLE)
                } catch (ex : Exception) {
                    ex.printStackTrace()
                    null
                }
            }
        }
    }

    private var player: Player? = null
    /**
     * Holds the index of the next recording to play. It stays null until the first playback ends.
     */
    private var proximo: Int? = null
    // The recording playing now, so a restarted player reloads it and not the one first opened.
    private var linkAtual: String? = null

    private var _binding: ActivityFullScreenExoplayerVideoBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityFullScreenExoplayerVideoBinding.inflate(layoutInflater)

        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()

        // From API 24 the player lives between onStart and onStop; on earlier versions it lives
        // between onResume and onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inicializarPlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        hideSystemUi()

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (player == null)) {
            inicializarPlayer()
        }
    }

    override fun onPause() {
        super.onPause()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            armazenarDadosDoPlayer()
        }
    }

    override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            armazenarDadosDoPlayer()
        }
    }

    /**
     * The link defaults to the recording playing now and falls back to the launch link. It is
     * stored so that a restart reloads the same recording.
     */
    private fun inicializarPlayer(link: String = linkAtual ?: linkDoVideo) {
        linkAtual = link
        Player.PlayerBuilder.getInstance.startWhenReady = true

        player = Player.PlayerBuilder.getInstance.createPlayerWithFullScreenExit(
            context = this@VideoPlayerActivity,
            exoPlayerView = binding.activityFullScreenExoplayerVideoPlayerView,
            linkDaMidia = link,
            isPlayWhenReady = true,
            didClickExitView = { finish() }
        )

        player?.play()

        // Each new player gets its own listener, so the chain of recordings continues across
        // players.
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: State) {
                when (playbackState) {
                    is State.Ended -> {
                        if ((gravacao != null) || (gravacao?.isNotEmpty() == true)) {
                            selecionaVideoGravacoes()
                        }
                    }
                    else -> Unit
                }
            }
        })
    }

    private fun hideSystemUi() {
        binding.activityFullScreenExoplayerVideoPlayerView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
    }

    /**
     * The position is saved on the shared builder before release. Setting player to null lets
     * onResume build a fresh one.
     */
    private fun armazenarDadosDoPlayer() {
        Player.PlayerBuilder.getInstance.saveCurrentTime(player!!)

        player?.stop()
        player?.release()
        player = null
    }

    /**
     * Suppose the launch link is at index 1. The first end sets proximo to 2, plays index 2 and
     * leaves proximo at 3. Later ends reuse proximo, and once it passes the end the list is
     * cleared.
     */
    private fun selecionaVideoGravacoes() {
        val atual = verificaGravacaoSelecionada(gravacao)

        // If the launch link is not in the list, atual is null and proximo stays null, so nothing
        // more plays.
        atual?.let { proximo = it + 1 }

        proximo?.let {
            val proximaGravacao = gravacao?.getOrNull(it)

            if (proximaGravacao != null) {
                player!!.release()
                resetaEstadoPlayer()
                inicializarPlayer(gravacao!![it].filename)

                proximo = proximo?.inc()
            } else {
                gravacao?.clear()
            }
        }
    }

    /**
     * Clears the start time and item index kept on the shared builder, so the next recording does
     * not start from values left by the previous one.
     */
    private fun resetaEstadoPlayer() {
        Player.PlayerBuilder.getInstance.startWhen = 0L
        Player.PlayerBuilder.getInstance.mediaItemIndex = 0
    }

    private fun verificaGravacaoSelecionada(list: List<Gravacao>?): Int? {
        var atual: Int? = null

        // Once proximo is set, the search is skipped and the caller keeps its own index moving.
        if (proximo != null) {
            return atual
        }

        if (list != null) {
            for ((index, data) in list.withIndex()) {
                if (data.filename == linkDoVideo) {
                    atual = index
                    break
                } else {
                    atual = null
                }
            }
        }

        return atual
    }

    companion object {
        const val VIDEO_PLAYER_BUNDLE: String = "video_player_bundle"
        const val URL_LINK: String = "url_do_video"
        const val GRAVACOES_BUNDLE: String = "gravacoes_bundle"

        fun newInstance(context: Context, url: String, gravacoes: ArrayList<Gravacao>? = null) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            val bundle = Bundle()
            if (gravacoes != null) {
                bundle.putParcelableArrayList(GRAVACOES_BUNDLE, gravacoes)
            }
            bundle.putString(URL_LINK, url)
            intent.putExtra(VIDEO_PLAYER_BUNDLE, bundle)
            // The new-task flag allows this activity to be started from a context that is not an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}

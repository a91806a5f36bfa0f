/*
 * Plays recordings from a MockWebServer in VideoPlayerActivity under Robolectric. It checks that
 * playback moves through the recording list, stops at its end and keeps its place across a
 * restart. Every request gets the same short WAV and its path is logged, so the tests can tell
 * which items were loaded. Player.PlayerBuilder.getInstance holds the saved position and item
 * index shared between runs, so it is reset before each test.
 */
package br.com.quanono.fullarm.mobile

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.media3.common.Player.STATE_ENDED
import androidx.media3.common.Player.STATE_IDLE
import androidx.media3.ui.PlayerView
import br.com.quanono.fullarm.mobile.modelo.camera.Gravacao
import br.com.quanono.fullarm.mobile.player.Player
import br.com.quanono.fullarm.mobile.ui.player.activity.VideoPlayerActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest : Apoio() {
    /**
     * Synchronized because the dispatcher appends from the server's threads while the test reads.
     */
    private val paths = Collections.synchronizedList(mutableListOf<String>())
    private val server = MockWebServer()

    /** 50 ms of 8 kHz mono 16-bit PCM silence. */
    private val wav = ByteBuffer.allocate(844).order(ByteOrder.LITTLE_ENDIAN).apply {
        // 844 bytes is the 44-byte header plus 800 data bytes, and 836 is that total minus the
        // first 8. The 800 data bytes are 400 two-byte samples, which is 50 ms at 8000 Hz, and the
        // byte rate of 16000 is 8000 times 2. The samples are left as allocated zeros.
        put("RIFF".toByteArray()); putInt(836); put("WAVEfmt ".toByteArray())
        putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
        put("data".toByteArray()); putInt(800)
    }.array()

    @Before
    fun setUp() {
        Player.PlayerBuilder.getInstance.startWhen = 0L
        Player.PlayerBuilder.getInstance.mediaItemIndex = 0
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.path
                return MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wav))
            }
        }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun url(name: String) = server.url("/$name").toString()

    /**
     * newInstance starts the activity through the application. Robolectric only records that
     * intent, which is then built and set up here, so the activity gets exactly the extras
     * newInstance packed.
     */
    private fun open(link: String, list: ArrayList<Gravacao>?) = VideoPlayerActivity.newInstance(app, link, list)
        .let { Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup() }

    private fun Activity.view() =
        findViewById<PlayerView>(R.id.activity_full_screen_exoplayer_video_player_view)

    private fun Activity.current() = view().player?.currentMediaItem?.localConfiguration?.uri?.toString()

    private fun Activity.ended(link: String) = current() == link && view().player?.playbackState == STATE_ENDED

    /**
     * Gives about 300 ms in which both the main looper and real time advance, leaving the player's
     * own threads room to start anything more before the assertions.
     */
    private fun idle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10)
    }

    private val recordings get() = arrayListOf(Gravacao(url("0")), Gravacao(url("1")), Gravacao(url("2")))

    /** A listed link plays, then each following recording in turn, then playback stops; a restart keeps the last one. */
    @Test
    fun advancesThroughTheListAndStopsAtItsEnd() {
        val controller = open(url("0"), recordings)
        val activity = controller.get()
        esperaAte { activity.ended(url("2")) }
        idle()
        assertTrue(activity.ended(url("2")))
        assertEquals(listOf("/0", "/1", "/2"), paths.distinct())
        paths.clear()
        // A full stop and restart resumes at the saved item, so only /2 is fetched again.
        controller.pause().stop().start().resume()
        esperaAte { activity.ended(url("2")) }
        assertEquals(listOf("/2"), paths.distinct())
    }

    /** A link missing from the list plays once and nothing else follows. */
    @Test
    fun linkNotInTheListDoesNotAdvance() {
        val activity = open(url("x"), recordings).get()
        esperaAte { activity.ended(url("x")) }
        idle()
        assertTrue(activity.ended(url("x")))
        assertEquals(listOf("/x"), paths.distinct())
    }

    /** The fullscreen button finishes the activity; onStop saves the position and releases the player. */
    @Test
    fun exitButtonFinishesAndStopSavesPosition() {
        val controller = open(url("x"), null)
        val activity = controller.get()
        esperaAte { activity.ended(url("x")) }
        activity.findViewById<View>(androidx.media3.ui.R.id.exo_fullscreen).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop()
        // 50 ms is the length of the WAV, so it is the position reached at its end.
        assertEquals(50L, Player.PlayerBuilder.getInstance.startWhen)
        assertEquals(0, Player.PlayerBuilder.getInstance.mediaItemIndex)
        assertEquals(STATE_IDLE, activity.view().player?.playbackState)
    }
}

/*
 * Checks under Robolectric how panel and device models become screens: SectorAdapter rows, the arm
 * label kept by StatusComandoController, and the colours, strings and icons picked by the switch
 * and curtain UI services. Helpers build a themed context, panels of sectors and their bound rows.
 * They also read back the resource id behind an ImageView, so assertions compare ids rather than
 * pixels.
 */
package br.com.quanono.fullarm.mobile

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.quanono.fullarm.mobile.constantes.StatusAnalytic
import br.com.quanono.fullarm.mobile.databinding.ListItemSetoresBinding
import br.com.quanono.fullarm.mobile.modelo.Comando
import br.com.quanono.fullarm.mobile.modelo.PainelVirtual
import br.com.quanono.fullarm.mobile.modelo.PainelVirtual.*
import br.com.quanono.fullarm.mobile.modelo.automacao.Interrupter
import br.com.quanono.fullarm.mobile.modelo.automacao.Interrupter.IconSource
import br.com.quanono.fullarm.mobile.modelo.automacao.SonoffDualR3Cortina
import br.com.quanono.fullarm.mobile.ui.modules.sistemaseguranca.adapter.SectorAdapter
import br.com.quanono.fullarm.mobile.ui.modules.sistemaseguranca.controller.StatusComandoController
import br.com.quanono.fullarm.mobile.ui.service.ui.InterrupterUiService as Ui
import br.com.quanono.fullarm.mobile.ui.service.ui.InterrupterUiService.InterrupterCommandImageView
import br.com.quanono.fullarm.mobile.ui.service.ui.SonoffDualCortinaUiService as Cortina
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class PainelEDispositivosTest : Apoio() {
    /**
     * Wrapped in AppTheme so that layouts inflated through it resolve theme attributes, and lazy
     * so it is built only once the application exists.
     */
    private val ctx by lazy { ContextThemeWrapper(app, R.style.AppTheme) }

    /**
     * createdFromResId is the resource id Robolectric recorded when the drawable was loaded.
     */
    private fun res(v: ImageView) = shadowOf(v.drawable).createdFromResId

    private fun vis(v: View) = v.visibility == View.VISIBLE

    /**
     * Asks for every row with no view to reuse and a fresh parent, so each row goes through full
     * binding. The adapter is returned too, so tests can read its inhibitArray.
     */
    private fun linhas(p: PainelVirtual): Pair<SectorAdapter, List<ListItemSetoresBinding>> {
        val a = SectorAdapter(ctx).apply { updateSectors(p) }
        return a to (0 until a.count).map { ListItemSetoresBinding.bind(a.getView(it, null, FrameLayout(ctx))) }
    }

    /**
     * Per the first test, this sector reads "3 - Sala", its signal 4 shows ic_sinal_4 and
     * lowBattery shows the low-battery icon.
     */
    private fun sala() = DefaultSector(3, "Sala", 3, true, true).apply { signal = 4; lowBattery = true }

    /**
     * Only armado varies between calls, and an armed panel makes the inhibit switch unclickable.
     */
    private fun painel(armado: Boolean, vararg s: Sector) =
        PainelVirtual(arrayListOf(*s), true, armado, false, ComandosDisponiveis(true))

    /** A sector row shows its title, type icon, open state, signal and battery. */
    @Test
    fun sectorRowShowsSectorState() {
        val (_, b) = linhas(painel(false, sala()))
        with(b[0]) {
            assertEquals("3 - Sala", itemSetoresTextView.text.toString())
            assertEquals(R.drawable.ic_sensor_magnetico, res(itemSetoresImageView))
            assertTrue(vis(itemSetoresAberto) && !vis(itemSetoresFechado) && !vis(itemSetoresAnalyticsStatus))
            assertEquals(R.drawable.ic_sinal_4, res(itemSetoresSinal))
            assertTrue(vis(itemSetoresBateriaFraca) && !vis(itemSetoresBateria))
        }
    }

    /** Camera, plain and offline rows, the inhibit switch and its clickability by panel state. */
    @Test
    fun sectorRowBranchesAndInhibitSwitch() {
        val cam = CameraSector(5, "Cam", 5, true, StatusAnalytic.OFF.type)
        val off = DefaultSector(7, "Off", 3, false, false)
        // Rows follow sector order: b[0] is sala, b[1] the camera, b[2] the offline one and b[3] a
        // plain Sector.
        val (a, b) = linhas(painel(false, sala(), cam, off, Sector(8, "Plain", 2, true)))
        assertEquals(R.drawable.ic_camera, res(b[1].itemSetoresImageView))
        assertTrue(vis(b[1].itemSetoresAnalyticsStatus))
        assertEquals(R.drawable.ic_cam_x, res(b[1].itemSetoresAnalyticsStatus))
        assertTrue(vis(b[2].itemSetoresOffline) && !vis(b[2].itemSetoresStatus))
        with(b[3]) { assertFalse(vis(itemSetoresAberto) || vis(itemSetoresFechado) || vis(itemSetoresAnalyticsStatus)) }
        val sw = b[0].itemSetoresSwitch
        assertTrue(sw.isClickable)
        // Checking adds 3, the number sala carries, to inhibitArray, and unchecking must remove it
        // and leave the list empty.
        sw.isChecked = true
        assertEquals(listOf(3), a.inhibitArray)
        sw.isChecked = false
        assertTrue(a.inhibitArray.isEmpty())
        // A sector that starts inhibited is bound a second time and then unchecked, and the list
        // must still end up empty.
        val (ai, bi) = linhas(painel(false, sala().apply { inhibited = true }))
        ai.getView(0, null, FrameLayout(ctx))
        bi[0].itemSetoresSwitch.isChecked = false
        assertTrue(ai.inhibitArray.isEmpty())
        assertFalse(linhas(painel(true, sala())).second[0].itemSetoresSwitch.isClickable)
    }

    /** The command status label follows the arm command through its statuses. */
    @Test
    fun commandStatusFollowsArming() {
        val v = LayoutInflater.from(ctx).inflate(R.layout.fragment_painel_virtual, null)
        val t = v.findViewById<TextView>(R.id.fragment_painel_virtual_status_text_view)
        val c = StatusComandoController(ctx)
        // The returned flag must follow this trace: status 1 shows armando, a 5 right after it is
        // refused, 10 shows armado, a 5 after that is accepted, and 3 or null are refused.
        assertTrue(c.atualiza(v, Comando(1, 1)))
        assertEquals(app.getString(R.string.armando), t.text.toString())
        assertFalse(c.atualiza(v, Comando(1, 5)))
        assertTrue(c.atualiza(v, Comando(1, 10)))
        assertEquals(app.getString(R.string.armado), t.text.toString())
        assertTrue(c.atualiza(v, Comando(1, 5)))
        assertFalse(c.atualiza(v, Comando(1, 3)))
        assertFalse(c.atualiza(v, Comando(1, null)))
    }

    /** Switch colours and status text by type, connection and state. */
    @Test
    fun interrupterColoursAndStatus() {
        val on = Interrupter(2, true, true, null)
        assertEquals(R.color.azul, Ui.defineCorBackground(on))
        assertEquals(R.string.ligado, Ui.defineStringStatus(on))
        assertEquals(R.color.branco, Ui.defineCorIconeCamera(on))
        val off = Interrupter(2, true, false, null)
        assertEquals(R.color.cinzaClaro, Ui.defineCorBackground(off))
        assertEquals(R.string.desligado, Ui.defineStringStatus(off))
        // Offline beats the on flag: this switch is on, yet it gets cinza and the offline text.
        val offline = Interrupter(2, false, true, null)
        assertEquals(R.color.cinza, Ui.defineCorBackground(offline))
        assertEquals(R.string.offline, Ui.defineStringStatus(offline))
        // Type 1 gets no status string, so the call returns null.
        assertNull(Ui.defineStringStatus(Interrupter(1, true, true, null)))
    }

    /** Local icons are set and tinted; command tray icons get the on/off colours. */
    @Test
    fun interrupterLocalIcons() {
        val local = Interrupter(2, true, true, IconSource.Local("ic_incadescent"))
        val iv = ImageView(ctx)
        // A Local icon names a drawable, and the view must show that resource and carry a colour
        // filter.
        Ui.setIconImageView(ctx, iv, local)
        assertEquals(R.drawable.ic_incadescent, res(iv))
        assertNotNull(iv.colorFilter)
        val (ivOn, ivOff) = ImageView(ctx) to ImageView(ctx)
        Ui.setCommandTrayIcon(ctx, setOf(InterrupterCommandImageView.On(ivOn), InterrupterCommandImageView.Off(ivOff)), local)
        // assertEquals relies on PorterDuffColorFilter comparing by colour and mode.
        fun filtro(c: Int) = PorterDuffColorFilter(ContextCompat.getColor(app, c), PorterDuff.Mode.SRC_ATOP)
        assertEquals(R.drawable.ic_incadescent, res(ivOn))
        assertEquals(filtro(R.color.amarelo), ivOn.colorFilter)
        assertEquals(filtro(R.color.cinza), ivOff.colorFilter)
    }

    /** A remote icon is loaded from its URL through Glide into the view. */
    @Test
    fun interrupterRemoteIconLoads() {
        MockWebServer().use { srv ->
            val png = File("src/main/res/drawable-nodpi/ic_camera.png").readBytes()
            srv.enqueue(MockResponse().setBody(okio.Buffer().write(png)))
            // A fixed size lets Glide load without waiting for a layout pass, which never runs
            // here.
            val iv = ImageView(ctx).apply { layoutParams = ViewGroup.LayoutParams(32, 32) }
            val url = srv.url("/icone.png").toString()
            Ui.setIconImageView(ctx, iv, Interrupter(2, true, true, IconSource.Remote(url)))
            // With a timeout, takeRequest returns null instead of blocking when no request came.
            assertEquals("/icone.png", srv.takeRequest(5, SECONDS)?.path)
            // This stays false while the view has no drawable or still shows ic_atalho, so it
            // holds only once another drawable, the downloaded bitmap, is set.
            esperaAte { iv.drawable?.let { res(iv) } !in listOf(null, R.drawable.ic_atalho) }
            assertTrue(iv.drawable is BitmapDrawable)
            // Unlike a local icon, a remote one is left untinted.
            assertNull(iv.colorFilter)
        }
    }

    /** Curtain icon and status text by opening percentage, motor direction and connection. */
    @Test
    fun curtainIconAndStatus() {
        assertEquals(R.drawable.ic_cortina_aberta, Cortina.getDrawableIdByPercentage(100))
        assertEquals(R.drawable.ic_cortina_fechada, Cortina.getDrawableIdByPercentage(0))
        assertEquals(R.drawable.ic_cortina_parcial_4, Cortina.getDrawableIdByPercentage(50))
        // With no motor direction, 100 reads aberta and 0 reads fechada; at 50, direction 0 gives
        // parcialmente_aberta and direction 1 gives abrindo.
        assertEquals(R.string.aberta, Cortina.getStatusText(SonoffDualR3Cortina(true, 100, null)))
        assertEquals(R.string.fechada, Cortina.getStatusText(SonoffDualR3Cortina(true, 0, null)))
        assertEquals(R.string.parcialmente_aberta, Cortina.getStatusText(SonoffDualR3Cortina(true, 50, 0)))
        assertEquals(R.string.abrindo, Cortina.getStatusText(SonoffDualR3Cortina(true, 50, 1)))
        // Offline wins over both percentage and direction, for the text and for the background.
        val offline = SonoffDualR3Cortina(false, 100, 1)
        assertEquals(R.string.offline, Cortina.getStatusText(offline))
        assertEquals(R.color.cinza, Cortina.getBackgroundColor(offline))
    }
}

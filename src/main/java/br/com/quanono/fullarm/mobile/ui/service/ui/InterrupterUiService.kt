/*
 * Maps an Interrupter's connection state, type code and active flag to color, string and drawable
 * resource ids, and puts icons on ImageViews. Icons follow the device's iconSource: a Remote
 * source is loaded through GlideUtil, while a Local source, or any other value, uses a bundled
 * drawable looked up by name and tinted by color filter. setCommandTrayIcon applies one icon to a
 * set of On/Off views, tinting each view by its role. The camera overrides cast the Device to
 * Interrupter and pick white resources for type 2 and darker ones otherwise.
 */
package br.com.quanono.fullarm.mobile.ui.service.ui

import android.content.Context
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.retrofit.modelo.Device
import br.com.quanono.fullarm.mobile.constantes.getIconDrawableRes
import br.com.quanono.fullarm.mobile.modelo.automacao.Interrupter
import br.com.quanono.fullarm.mobile.ui.imagem.glide.GlideUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object InterrupterUiService: PossuiCameraUiService {

    /**
     * Only type 2 reports an on/off status, so defineStringStatus returns null for every other
     * type.
     */
    private fun possuiStatus(dispositivo: Interrupter): Boolean = dispositivo.type() == 2

    @ColorRes
    fun defineCorBackground(dispositivo: Interrupter): Int = when {
            dispositivo.isConnected() -> {
                when(dispositivo.type()) {
                    1 -> R.color.branco
                    2 -> configuraCorStatusInverter(dispositivo)
                    3 -> R.color.branco
                    else -> R.color.cinzaClaro
                }
            }
            else -> R.color.cinza
        }

    /**
     * Any exception is printed and swallowed, so the view is left as it was when the failure
     * happened.
     */
    fun setIconImageView(context: Context, imageView: ImageView, device: Interrupter) {
        try {
            val iconSource = device.iconSource
            when (iconSource) {
                is Interrupter.IconSource.Remote -> {
                    // Tint, drawable and color filter are cleared so a view that last showed a
                    // tinted local icon does not keep that tint over the loaded image.
                    ImageViewCompat.setImageTintList(imageView, null)
                    imageView.setImageDrawable(null)
                    imageView.clearColorFilter()

                    GlideUtil.carregaImagemDrawableComPlaceHolder(context, iconSource.url, imageView)
                }
                is Interrupter.IconSource.Local -> {
                    // A null name falls back to the "default" key.
                    val drawableId = getIconDrawableRes(iconSource.name ?: "default")
                    imageView.setImageResource(drawableId)
                    // Define a cor baseada no tipo de interruptor
                    val colorRes = getContrastColorInt(device)
                    imageView.setColorFilter(ContextCompat.getColor(context, colorRes))
                }
                else -> {
                    val drawableId = getIconDrawableRes("default")
                    imageView.setImageResource(drawableId)
                    // Define a cor baseada no tipo de interruptor
                    val colorRes = getContrastColorInt(device)
                    imageView.setColorFilter(ContextCompat.getColor(context, colorRes))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every view in the set gets the same icon; for bundled icons, On views are tinted amarelo and
     * Off views cinza, independent of the device's state.
     */
    fun setCommandTrayIcon(context: Context, imageViews: Set<InterrupterCommandImageView>, device: Interrupter) {
        // The Glide callback posts through this Main-dispatcher scope, so the views are touched on
        // the main thread whatever thread the callback runs on.
        val coroutineScope = CoroutineScope(Dispatchers.Main)

        try {
            val iconSource = device.iconSource
            when (iconSource) {
                is Interrupter.IconSource.Remote -> {
                    // Aplica a imagem carregada em todas as views na thread principal
                    GlideUtil.loadImage(context, iconSource.url, 10) { drawable ->
                        coroutineScope.launch {
                            // Remote icons clear the color filter, so On and Off views show the
                            // drawable untinted and look identical.
                            imageViews.forEach { imageAdapter ->
                                imageAdapter.imageView.clearColorFilter()
                                imageAdapter.imageView.setImageDrawable(drawable)
                            }
                        }
                    }
                }
                is Interrupter.IconSource.Local -> {
                    // The fallback key here is "ic_incadescent", not the "default" used by
                    // setIconImageView.
                    val drawableId = getIconDrawableRes(iconSource.name ?: "ic_incadescent")
                    imageViews.forEach { imageAdapter ->
                        imageAdapter.imageView.run {
                            setImageDrawable(null)
                            setImageResource(drawableId)
                        }

                        when (imageAdapter) {
                            is InterrupterCommandImageView.On -> {
                                imageAdapter.imageView.setColorFilter(ContextCompat.getColor(context, R.color.amarelo))
                            }
                            is InterrupterCommandImageView.Off -> {
                                imageAdapter.imageView.setColorFilter(ContextCompat.getColor(context, R.color.cinza))
                            }
                        }
                    }
                }
                else -> {
                    // Reached when iconSource is neither Remote nor Local, and behaves like a
                    // Local source with no name.
                    val drawableId = getIconDrawableRes("ic_incadescent")
                    imageViews.forEach { imageAdapter ->
                        imageAdapter.imageView.run {
                            setImageDrawable(null)
                            setImageResource(drawableId)
                        }

                        when (imageAdapter) {
                            is InterrupterCommandImageView.On -> {
                                imageAdapter.imageView.setColorFilter(ContextCompat.getColor(context, R.color.amarelo))
                            }
                            is InterrupterCommandImageView.Off -> {
                                imageAdapter.imageView.setColorFilter(ContextCompat.getColor(context, R.color.cinza))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed; a Remote load that fails later inside Glide is
            // not caught here.
            e.printStackTrace()
        }
    }

    /**
     * Retorna a cor de contraste apropriada para o interruptor baseado no seu estado e tipo
     */
    @ColorRes
    private fun getContrastColorInt(interrupter: Interrupter): Int {
        // Example: connected type 1 gives cinza, connected type 2 gives branco, and offline gives
        // branco.
        return when {
            interrupter.isConnected() -> {
                when (interrupter.type()) {
                    2 -> R.color.branco
                    else -> R.color.cinza
                }
            }
            else -> R.color.branco // Branco para dispositivos offline
        }
    }

    @ColorRes
    fun defineCorDescricao(dispositivo: Interrupter): Int = when {
        dispositivo.isConnected() -> {
            when(dispositivo.type()) {
                1 -> R.color.cinza
                3 -> R.color.cinza
                2 -> R.color.branco
                else -> R.color.cinza
            }
        }
        else -> R.color.branco
    }

    @StringRes
    fun defineStringStatus(dispositivo: Interrupter) = when {
            possuiStatus(dispositivo) -> {
                when {
                    dispositivo.isConnected() -> {
                        when(dispositivo.isActive()) {
                            true -> R.string.ligado
                            else -> R.string.desligado
                        }
                    }
                    else -> R.string.offline
                }
            }
            else -> null
        }

    @ColorRes
    private fun configuraCorStatusInverter(dispositivo: Interrupter?) : Int {
        // Only isActive() == true gives azul; a null device or a false result gives cinzaClaro.
        return when(dispositivo?.isActive()) {
            true -> R.color.azul
            else -> R.color.cinzaClaro
        }
    }

    /**
     * Tags each ImageView with its On or Off role so setCommandTrayIcon can pick a tint per view.
     */
    sealed class InterrupterCommandImageView(val imageView: ImageView) {

        class Off(imageView: ImageView): InterrupterCommandImageView(imageView)

        class On(imageView: ImageView): InterrupterCommandImageView(imageView)
    }

    @ColorRes
    override fun defineCorIconeCamera(device: Device): Int {
        // The cast throws ClassCastException if the Device is not an Interrupter; the other three
        // overrides do the same.
        device as Interrupter
        return if (device.type() == 2) {
            R.color.branco
        } else {
            R.color.preto
        }
    }

    @ColorRes
    override fun defineCorComandoCamera(device: Device): Int {
        device as Interrupter
        // Type 2 gets branco, all other types cinzaClaro; connection state is not checked.
        return if (device.type() == 2) {
            R.color.branco
        } else {
            R.color.cinzaClaro
        }
    }

    @DrawableRes
    override fun defineCorBordaIconeCamera(device: Device): Int {
        device as Interrupter
        // Border drawable, chosen the same way as the icon color: white for type 2, black
        // otherwise.
        return if (device.type() == 2) {
            R.drawable.borda_redonda_branca
        } else {
            R.drawable.borda_redonda_preta
        }
    }

    @DrawableRes
    override fun defineCorBordaIconeComandoCamera(device: Device): Int {
        device as Interrupter
        // Type 2 gets the white border, all other types the gray one.
        return if (device.type() == 2) {
            R.drawable.borda_redonda_branca
        } else {
            R.drawable.borda_redonda_cinza
        }
    }
}

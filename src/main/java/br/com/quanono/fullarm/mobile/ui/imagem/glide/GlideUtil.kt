/*
 * Wraps two Glide loads. The first goes straight into an ImageView and uses the same icon as
 * placeholder and error image. The second rounds the corners and hands the finished Drawable to a
 * callback instead of a view.
 */
package br.com.quanono.fullarm.mobile.ui.imagem.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import br.com.quanono.fullarm.mobile.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object GlideUtil {

    fun carregaImagemDrawableComPlaceHolder(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_atalho)
                .error(R.drawable.ic_atalho)
                .into(imageView)
    }

    /** Carrega a imagem com cantos de raio arredondamento (px) e a entrega a aoCarregar. */
    fun loadImage(context: Context, url: String, arredondamento: Int, aoCarregar: (Drawable) -> Unit) {
        Glide.with(context)
                .load(url)
                .transform(RoundedCorners(arredondamento))
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        aoCarregar(resource)
                    }

                    // Nothing to release here: the Drawable has already been handed to the
                    // callback, and this target holds no view.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }
}

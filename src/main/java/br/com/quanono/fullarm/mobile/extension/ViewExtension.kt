/*
 * View helpers: an endless blink at a slow or fast pace, and a drawable setter that takes a
 * resource id.
 */
package br.com.quanono.fullarm.mobile.extension

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun View.fadeInFadeOut() = piscar(1000)

fun View.fastFadeInFadeOut() = piscar(300)

/**
 * Alpha runs from 1 to 0.2 and back, repeating forever. With 1000 ms, one full dim-and-return
 * cycle takes 2 s. Because it is infinite, it runs until the animation is cleared or replaced.
 */
private fun View.piscar(duracao: Long) {
    startAnimation(AlphaAnimation(1f, 0.2f).apply {
        duration = duracao
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    })
}

fun ImageView.setDrawable(context: Context, @DrawableRes drawable: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, drawable))
}

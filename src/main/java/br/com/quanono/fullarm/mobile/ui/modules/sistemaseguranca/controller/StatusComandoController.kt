/*
 * Shows a command's progress on the virtual panel's status text and status icon. The public entry
 * binds the given view and branches on the numeric status. Values up to 2 count as in progress:
 * they get an in-progress label and a fade animation. Higher values stop the animation and may set
 * a finished label. A null status leaves the view untouched and returns false.
 */
package br.com.quanono.fullarm.mobile.ui.modules.sistemaseguranca.controller

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.databinding.FragmentPainelVirtualBinding
import br.com.quanono.fullarm.mobile.extension.fadeInFadeOut
import br.com.quanono.fullarm.mobile.modelo.Comando

class StatusComandoController(
    private val context: Context?
) {
    fun atualiza(view: View, comando: Comando): Boolean {
        return atualizaTextView(view, comando)
    }

    private fun atualizaTextView(view: View, comando: Comando): Boolean {
        // The binding is made from the passed view on every call, so the view must be the root of
        // the virtual panel layout.
        val binding = FragmentPainelVirtualBinding.bind(view)

        val status = comando.status

        if (status != null) {
            // Negative statuses also take this branch. executando leaves the text alone for them,
            // but the animation still starts and true is returned.
            if (status <= 2) {
                executando(comando, binding.fragmentPainelVirtualStatusTextView)
                binding.fragmentPainelVirtualStatusImageView.fadeInFadeOut()
                binding.fragmentPainelVirtualStatusTextView.fadeInFadeOut()

                return true
            } else {
                binding.fragmentPainelVirtualStatusImageView.clearAnimation()
                binding.fragmentPainelVirtualStatusTextView.clearAnimation()

                return executado(comando, binding.fragmentPainelVirtualStatusTextView)
            }
        }

        return false
    }

    private fun executado(comando: Comando, textView: TextView): Boolean {
        val status = comando.status

        // Status 3 returns false and leaves the text as it is. For status 10 with type 37 the text
        // becomes armado_stay and the result is true. A type outside the three groups keeps the
        // old text but still returns true.
        if (status == 3) {
            return false
        }

        else if (status == 10 || status == 22) {
            when (comando.tipo) {
                // Desarmar
                2, 40, 43 -> {
                    textView.text = context?.getString(R.string.desarmado)
                }

                // Armar
                1, 3, 38, 26 -> {
                    textView.text = context?.getString(R.string.armado)
                }

                // Armar em Stay
                4, 37, 25, 39 -> {
                    textView.text = context?.getString(R.string.armado_stay)
                }
            }
        } else {
            // Any other status returns false only while the text still shows an in-progress label.
            // For example, status 5 over "armando" gives false.
            if (estaExecutando(textView)) return false
        }

        return true
    }

    private fun estaExecutando(textView: TextView): Boolean {
        // With a null context every getString is null, so no comparison matches and the result is
        // false.
        return textView.text.toString() == context?.getString(R.string.desarmando)
                || textView.text.toString() == context?.getString(R.string.armando)
                || textView.text.toString() == context?.getString(R.string.armando_stay)
                || textView.text.toString() == context?.getString(R.string.executando)
    }

    private fun executando(comando: Comando, textView: TextView) {
        val status = comando.status

        if (status != null) {
            if (status in 0..2) {
                when (comando.tipo) {
                    2, 40, 43 -> {
                        textView.text = context?.getString(R.string.desarmando)
                    }

                    1, 3, 38, 26 -> {
                        textView.text = context?.getString(R.string.armando)
                    }

                    4, 37, 25, 39 -> {
                        textView.text = context?.getString(R.string.armando_stay)
                    }

                    else -> {
                        textView.text = context?.getString(R.string.executando)
                    }
                }
            }
        }
    }
}

package br.com.quanono.fullarm.mobile.constantes

import androidx.annotation.DrawableRes
import br.com.quanono.fullarm.mobile.R

/** Ícone pelo nome salvo; um nome desconhecido, como "default", dá o ícone padrão. */
@DrawableRes
fun getIconDrawableRes(nome: String): Int = when (nome) {
    "ic_incadescent" -> R.drawable.ic_incadescent
    "ic_error" -> R.drawable.ic_error
    else -> R.drawable.ic_atalho
}

/** Fundo do widget pela cor salva; uma cor desconhecida ou nula dá o fundo claro. */
@DrawableRes
fun getBackgroundDrawableColor(cor: String?): Int = when (cor) {
    "dark" -> R.drawable.fundo_widget_escuro
    "blue" -> R.drawable.fundo_widget_azul
    else -> R.drawable.fundo_widget_claro
}

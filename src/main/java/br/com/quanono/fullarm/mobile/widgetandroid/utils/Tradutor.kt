/*
 * Looks up a string resource by key and language, returning the key itself when no such resource
 * exists.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Traduz uma chave pelo recurso de texto de mesmo nome no idioma pedido. Só usa o context ao
 * traduzir, pois é criado antes de a Activity ou o Service estarem prontos.
 */
class Tradutor(private val context: Context) {

    fun traduzir(chave: String?, idioma: String?): String {
        if (chave == null) return ""
        val id = context.resources.getIdentifier(chave, "string", context.packageName)
        // An unknown key comes back unchanged; for example, "abc" returns "abc".
        if (id == 0) return chave

        // With no language, the text comes from the context's current locale.
        if (idioma.isNullOrEmpty()) return context.getString(id)
        // This is a copy, so the context's own configuration stays untouched and only the
        // temporary context sees the new locale.
        val configuracao = Configuration(context.resources.configuration)
        configuracao.setLocale(Locale.forLanguageTag(idioma))
        return context.createConfigurationContext(configuracao).getString(id)
    }
}

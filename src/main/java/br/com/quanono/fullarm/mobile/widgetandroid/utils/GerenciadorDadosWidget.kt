/*
 * Reads and deletes widget data in one private preferences file, keyed as the class comment
 * describes.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.utils

import android.content.Context

/**
 * Dados dos widgets em SharedPreferences: os de cada widget sob "<widgetId>_<chave>", os do app
 * (como "USER_IDIOMA") sob a própria chave.
 */
class GerenciadorDadosWidget {

    /** "ic_error" quando o widget não tem o valor: a marca de widget sem dados válidos. */
    fun carregarDados(context: Context, widgetId: Int, chave: String): String =
            preferencias(context).getString("${widgetId}_$chave", null) ?: "ic_error"

    fun getData(context: Context, chave: String): String? =
            preferencias(context).getString(chave, null)

    fun deletarDados(context: Context, widgetId: Int) {
        val preferencias = preferencias(context)
        val editor = preferencias.edit()
        // Matching on the prefix including its underscore keeps widget 1 from deleting widget 12's
        // keys; for example, "12_id" does not start with "1_".
        preferencias.all.keys
                .filter { it.startsWith("${widgetId}_") }
                .forEach { editor.remove(it) }
        // apply writes to disk asynchronously, but the in-memory preferences already lack the keys
        // when it returns.
        editor.apply()
    }

    private fun preferencias(context: Context) =
            context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE)

    companion object {
        const val ARQUIVO = "dados_widget"
    }
}

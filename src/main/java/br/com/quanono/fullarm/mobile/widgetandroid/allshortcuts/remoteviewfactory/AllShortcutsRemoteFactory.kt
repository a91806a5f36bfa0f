/*
 * Supplies the rows of the all-shortcuts list for one widget. onDataSetChanged reloads the
 * shortcuts from the server and blocks its thread while doing so. When the result is empty or
 * unauthorised, it broadcasts a status action to the provider, which then shows the matching text.
 * The count, row and id methods all read the list cached by that load. The widget id is used only
 * to address those broadcasts.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.remoteviewfactory

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.api.retrofit.client.RespostaWebClient2
import br.com.quanono.fullarm.mobile.api.retrofit.client.ShortcutWebClient
import br.com.quanono.fullarm.mobile.constantes.getIconDrawableRes
import br.com.quanono.fullarm.mobile.modelo.Atalho
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.provider.AllShortcutsAppWidgetProvider
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.service.AllShortcutsService
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Uma linha por atalho do usuário, buscados no servidor a cada atualização da lista. */
class AllShortcutsRemoteFactory(
        private val context: Context,
        private val widgetId: Int
) : RemoteViewsService.RemoteViewsFactory, KoinComponent {

    private val shortcutWebClient: ShortcutWebClient by inject()
    /**
     * Only onDataSetChanged assigns this, so getCount, getViewAt and getItemId always read the
     * same loaded list.
     */
    private var atalhos: List<Atalho> = emptyList()

    override fun onCreate() {}

    // Roda fora da thread principal, que o sistema deixa esperando a lista.
    override fun onDataSetChanged() {
        // Without a stored token, no request is made and the widget gets the sem_token text.
        if (PreferencesRepository(context).token.accessToken == null) {
            atalhos = emptyList()
            avisaWidget(AllShortcutsService.ACTION_NO_PERMISSION)
            return
        }

        // This blocks until the suspend call returns, because the list must be ready by the time
        // this method returns.
        val resposta = runBlocking { shortcutWebClient.buscaAtalhos() }
        // Other statuses, such as no connection or a server error, keep the previous list and send
        // no message, so the widget keeps showing what it had.
        when (resposta.status) {
            RespostaWebClient2.Status.SUCCESS -> {
                atalhos = resposta.dados.orEmpty()
                // Only an empty success needs a message; with rows present the empty view is
                // hidden anyway.
                if (atalhos.isEmpty()) avisaWidget(AllShortcutsService.ACTION_NO_SHORTCUT)
            }
            RespostaWebClient2.Status.NAO_AUTORIZADO -> {
                atalhos = emptyList()
                avisaWidget(AllShortcutsService.ACTION_NO_PERMISSION)
            }
            else -> Unit
        }
    }

    private fun avisaWidget(acao: String) {
        val intent = Intent(context, AllShortcutsAppWidgetProvider::class.java)
        intent.action = acao
        intent.putExtra("KEY_ID", widgetId)
        context.sendBroadcast(intent)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val atalho = atalhos[position]
        val views = RemoteViews(context.packageName, R.layout.item_atalho_widget)
        views.setTextViewText(R.id.item_atalho_descricao, atalho.descricao)
        // A null icon falls back to the "default" key.
        views.setImageViewResource(R.id.item_atalho_icone, getIconDrawableRes(atalho.icone ?: "default"))
        // These extras are merged into the provider's pending intent template, so a tap opens
        // ConfirmarActivity for this shortcut.
        views.setOnClickFillInIntent(R.id.item_atalho, Intent()
                .putExtra("atalho_id", atalho.id)
                .putExtra("atalho_desc", atalho.descricao))
        return views
    }

    override fun getCount() = atalhos.size

    /**
     * Returning null lets the host use its default loading row.
     */
    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount() = 1

    /**
     * Row ids are the shortcut ids, which is what hasStableIds promises.
     */
    override fun getItemId(position: Int) = atalhos[position].id.toLong()

    override fun hasStableIds() = true

    override fun onDestroy() {}
}

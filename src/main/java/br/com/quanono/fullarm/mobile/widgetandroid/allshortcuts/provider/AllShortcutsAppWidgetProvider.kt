/*
 * Draws the all-shortcuts widget, which has four parts: a list backed by AllShortcutsService, a
 * text shown only while the list is empty, a click template for the rows that opens
 * ConfirmarActivity, and a refresh button that sends UPDATE to the service. onUpdate draws every
 * widget with the loading text. onReceive redraws a single widget with a different text when a
 * status action arrives carrying that widget's id. Every redraw rebuilds all the views and pending
 * intents, so the message is the only thing that changes from one redraw to the next.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.widgetandroid.activity.ConfirmarActivity
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.service.AllShortcutsService

/**
 * Widget com todos os atalhos do usuário, listados por AllShortcutsService. Uma mensagem ocupa o
 * lugar da lista vazia: carregando, sem atalhos ou sem sessão.
 */
class AllShortcutsAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            desenhaWidget(context, appWidgetManager, appWidgetId, R.string.carregando)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class still handles the standard widget broadcasts, such as the update that
        // leads to onUpdate, before the custom actions are checked.
        super.onReceive(context, intent)

        // Unknown actions return here; only these three cause a redraw. For example,
        // ACTION_NO_SHORTCUT replaces the text with nenhum_atalho.
        val mensagem = when (intent.action) {
            ACTION_LOADING -> R.string.carregando
            AllShortcutsService.ACTION_NO_SHORTCUT -> R.string.nenhum_atalho
            AllShortcutsService.ACTION_NO_PERMISSION -> R.string.sem_token
            else -> return
        }
        val appWidgetId = intent.getIntExtra("KEY_ID", AppWidgetManager.INVALID_APPWIDGET_ID)
        // A status broadcast without an id is ignored rather than drawn onto an invalid widget.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            desenhaWidget(context, AppWidgetManager.getInstance(context), appWidgetId, mensagem)
        }
    }

    private fun desenhaWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, mensagem: Int) {
        val views = RemoteViews(context.packageName, R.layout.app_widget_todos_atalhos)

        // Os dados tornam a intent única por widget, para cada lista ter a sua fábrica.
        val servico = Intent(context, AllShortcutsService::class.java).putExtra("KEY_ID", appWidgetId)
        // The data is the intent's own URI, extras included, so widgets 4 and 5 get intents that
        // are not filterEquals.
        servico.data = Uri.parse(servico.toUri(Intent.URI_INTENT_SCHEME))
        views.setRemoteAdapter(R.id.list_item_atalho, servico)
        // The message shows only while the list has no rows; once rows arrive it is hidden,
        // whatever its text.
        views.setEmptyView(R.id.list_item_atalho, R.id.todos_atalhos_mensagem)
        views.setTextViewText(R.id.todos_atalhos_mensagem, context.getString(mensagem))

        // Cada linha completa esta intent com atalho_id e atalho_desc.
        val confirmar = Intent(context, ConfirmarActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // From Android S the template must be mutable, so that each row's fill-in extras can be
        // merged into it.
        val mutavel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        // Using the widget id as request code gives each widget its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        views.setPendingIntentTemplate(R.id.list_item_atalho, PendingIntent.getActivity(
                context, appWidgetId, confirmar, PendingIntent.FLAG_UPDATE_CURRENT or mutavel))

        val atualizar = Intent(context, AllShortcutsService::class.java)
                .setAction("UPDATE")
                .putExtra("KEY_ID", appWidgetId)
        // Nothing is ever filled into the refresh intent, so it can be immutable.
        val imutavel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        views.setOnClickPendingIntent(R.id.todos_atalhos_atualizar,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PendingIntent.getForegroundService(context, appWidgetId, atualizar, PendingIntent.FLAG_UPDATE_CURRENT or imutavel)
                } else {
                    PendingIntent.getService(context, appWidgetId, atualizar, PendingIntent.FLAG_UPDATE_CURRENT or imutavel)
                })

        // This replaces the widget's whole view, which is why every piece is set again on each
        // call.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    companion object {
        const val ACTION_LOADING = "ACTION_LOADING"
    }
}

/*
 * Draws a one-event widget per id: the stored event id picks the icon and the activity to launch,
 * and Tradutor translates the stored description into the user's language for the label. Sizing
 * matches the shortcut widget: onUpdate draws the compact form, then redraws via
 * onAppWidgetOptionsChanged, which shows the label when the maximum width exceeds 120 dp.
 * onReceive first lets AppWidgetProvider dispatch the standard broadcasts. For CLICK_EVENT it then
 * starts EventsServiceWidget with the event id as its action.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.widgetandroid.activity.EntradaAssistidaActivity
import br.com.quanono.fullarm.mobile.widgetandroid.activity.RequestPermssionActivity
import br.com.quanono.fullarm.mobile.widgetandroid.services.EventsServiceWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

import kotlin.jvm.JvmStatic

class SolicitacoesAppWidget : AppWidgetProvider() {

  companion object {

    /**
     * onReceive matches this action; a broadcast carrying it and a KEY_ID starts
     * EventsServiceWidget for that widget's event.
     */
    const val CLICK_EVENT = "eventClick"

    /**
     * Shared by every provider object and by the static drawing helpers in this companion.
     */
    var gerenciadorDados = GerenciadorDadosWidget()

    /**
     * JvmStatic exposes updateAppWidget as a static method to Java callers; it always draws the
     * compact form.
     */
    @JvmStatic
    fun updateAppWidget(
      context: Context,
      appWidgetManager: AppWidgetManager,
      appWidgetId: Int
    ) {
      configurarWidget(
        context,
        appWidgetManager,
        appWidgetId,
        false
      )
    }

    private fun configurarWidget(
      context: Context,
      appWidgetManager: AppWidgetManager,
      appWidgetId: Int,
      extenso: Boolean
    ) {

      val views = RemoteViews(
        context.packageName,
        R.layout.solicitacoes_app_widget
      )

      val descricao = gerenciadorDados.carregarDados(
        context,
        appWidgetId,
        "descricao"
      )

      val idioma = gerenciadorDados.getData(
        context,
        "USER_IDIOMA"
      )

      val idEvento = gerenciadorDados.carregarDados(
        context,
        appWidgetId,
        "id"
      )

      val tradutor = Tradutor(context)

      var mensagem = tradutor
        .traduzir(
          descricao,
          idioma
        )

      // Here the check applies to the translated text, so an "ic_error" result falls back to
      // widget_invalido, while the icon and the click target still follow the stored id.
      if (mensagem == "ic_error") {

        mensagem = tradutor
          .traduzir(
            "widget_invalido",
            gerenciadorDados.getData(
              context,
              "USER_IDIOMA"
            )
          )
      }

      // This is the default for ids outside the cases below and for a null id, and "1" maps to the
      // same drawable; for example, "5" gives ic_primeiros_socorros and "9" keeps
      // ic_boia_salva_vidas.
      var icone = R.drawable.ic_boia_salva_vidas

      when (idEvento) {
        "3" -> {
          icone = R.drawable.ic_fogo
        }

        "1" -> {
          icone = R.drawable.ic_boia_salva_vidas
        }

        "5" -> {
          icone = R.drawable.ic_primeiros_socorros
        }

        "6" -> {
          icone = R.drawable.ic_olho
        }
      }

      views.setImageViewResource(
        R.id.exec_evento,
        icone
      )

      views.setInt(
        R.id.exec_evento,
        "setBackgroundResource",
        R.drawable.ic_item_circle
      )

      if (extenso) {

        views.setViewVisibility(
          R.id.evento_text,
          View.VISIBLE
        )

        views.setTextViewText(
          R.id.evento_text,
          mensagem
        )
      } else {
        views.setViewVisibility(
          R.id.evento_text,
          View.GONE
        )
      }

      // The icon step tolerates a null id but this step does not: !! throws when no id is stored,
      // before the widget is updated.
      val classeIdeal = classeIdeal(idEvento!!)

      val intentEvento = Intent(
        context,
        classeIdeal
      )

      intentEvento.putExtra(
        "KEY_ID",
        appWidgetId
      )

      intentEvento.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
      )

      val pendingIntentCentro =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // The request code is the widget id, so each widget keeps its own PendingIntent and
          // KEY_ID extra under FLAG_UPDATE_CURRENT; FLAG_IMMUTABLE requires API 23.
          PendingIntent.getActivity(
            context,
            appWidgetId,
            intentEvento,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
          )
        } else {
          PendingIntent.getActivity(
            context,
            appWidgetId,
            intentEvento,
            PendingIntent.FLAG_UPDATE_CURRENT
          )
        }

      views.setOnClickPendingIntent(
        R.id.exec_evento,
        pendingIntentCentro
      )

      views.setOnClickPendingIntent(
        R.id.evento_text,
        pendingIntentCentro
      )

      appWidgetManager.updateAppWidget(
        appWidgetId,
        views
      )
    }

    /**
     * Only event "6" opens EntradaAssistidaActivity; every other id, for example "3", opens
     * RequestPermssionActivity.
     */
    private fun classeIdeal(evento: String) =
      when (evento) {
        "6" -> EntradaAssistidaActivity::class.java
        else -> RequestPermssionActivity::class.java
      }
  }

  override fun onUpdate(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetIds: IntArray
  ) {

    for (appWidgetId in appWidgetIds) {

      updateAppWidget(context, appWidgetManager, appWidgetId)
      val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
      appWidgetOptions?.let {
        onAppWidgetOptionsChanged(
          context,
          appWidgetManager,
          appWidgetId,
          it
        )
      }
    }
  }

  override fun onDeleted(
    context: Context,
    appWidgetIds: IntArray
  ) {

    for (appWidgetId in appWidgetIds) {
      // Removes the stored values for each widget id being deleted.
      gerenciadorDados.deletarDados(context, appWidgetId)
    }
  }

  override fun onAppWidgetOptionsChanged(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    newOptions: Bundle
  ) {
    super.onAppWidgetOptionsChanged(
      context,
      appWidgetManager,
      appWidgetId,
      newOptions
    )

    val maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)

    // Uses the same 120 dp threshold as the shortcut widget: wider widgets show the translated
    // label, narrower ones hide it.
    if (maxWidth > 120) {
      configurarWidget(
        context,
        appWidgetManager,
        appWidgetId,
        true
      )
    } else {
      configurarWidget(
        context,
        appWidgetManager,
        appWidgetId,
        false
      )
    }
  }

  override fun onReceive(
    context: Context,
    intent: Intent
  ) {
    // Called first so that AppWidgetProvider routes update, deleted and options broadcasts to the
    // overrides above before the click check.
    super.onReceive(
      context,
      intent
    )

    // This is read for every broadcast, so system broadcasts without KEY_ID look up data under -1,
    // even though only CLICK_EVENT uses the result.
    val idWidget = intent.getIntExtra(
      "KEY_ID",
      -1
    )

    val idEvento = gerenciadorDados.carregarDados(
      context,
      idWidget,
      "id"
    )

    if (CLICK_EVENT == intent.action) {
      val service = Intent(
        context,
        EventsServiceWidget::class.java
      )

      // The event id travels as the intent action; a null id leaves the action unset.
      service.action = idEvento

      // From API 26 an app in the background must use startForegroundService, and the started
      // service then has to call startForeground promptly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(service)
      } else {
        context.startService(service)
      }
    }
  }
}

/*
 * Draws a one-shortcut home-screen widget from values stored per widget id (icon, background
 * color, description), and a tap opens ConfirmarActivity with that id. onUpdate first draws the
 * compact form and then, when options exist, redraws through onAppWidgetOptionsChanged, where a
 * maximum width over 120 adds the text label. All drawing goes through configurarWidget, which
 * replaces the whole RemoteViews each time. onDeleted clears the stored values of removed ids.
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
import br.com.quanono.fullarm.mobile.constantes.getBackgroundDrawableColor
import br.com.quanono.fullarm.mobile.constantes.getIconDrawableRes
import br.com.quanono.fullarm.mobile.widgetandroid.activity.ConfirmarActivity
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

class AtalhosAppWidget : AppWidgetProvider() {

  override fun onUpdate(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetIds: IntArray
  ) {

    for (appWidgetId in appWidgetIds) {

      updateAppWidget(context, appWidgetManager, appWidgetId)
      // The second pass lets the final layout follow the widget's current size rather than staying
      // compact.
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

    // The width is in dp, and a missing key reads as 0, which gives the compact form; for example,
    // 110 hides the label and 180 shows it.
    val maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)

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

  companion object {

    /**
     * A single instance in the companion, shared by every provider object and by the static
     * drawing helpers; being a var, it can be replaced.
     */
    var gerenciadorDados = GerenciadorDadosWidget()

    /**
     * Always draws the compact form; the label appears only once onAppWidgetOptionsChanged runs
     * for the widget with a wide enough size.
     */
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
        R.layout.full_arm_app_widget
      )

      var descricao = gerenciadorDados.carregarDados(
        context,
        appWidgetId,
        "descricao"
      )

      var cor = gerenciadorDados.carregarDados(
        context,
        appWidgetId,
        "cor"
      )

      val icone = gerenciadorDados.carregarDados(
        context,
        appWidgetId,
        "icone"
      )

      // A stored description of "ic_error" marks an invalid widget: the label becomes the
      // widget_invalido text in the language stored under USER_IDIOMA and the background is forced
      // to dark, while the stored icon is still used.
      if (descricao == "ic_error") {

        descricao = Tradutor(context)
          .traduzir(
            "widget_invalido",
            gerenciadorDados.getData(
              context,
              "USER_IDIOMA"
            )
          )

        cor = "dark"
      }

      views.setImageViewResource(
        R.id.exec_cena,
        getIconDrawableRes(icone!!)
      )

      views.setInt(
        R.id.exec_cena,
        "setBackgroundResource",
        getBackgroundDrawableColor(cor)
      )

      if (extenso) {

        views.setViewVisibility(
          R.id.cena_text,
          View.VISIBLE
        )

        views.setTextViewText(
          R.id.cena_text,
          descricao
        )
      } else {
        views.setViewVisibility(
          R.id.cena_text,
          View.GONE
        )
      }

      val intentCentroDeControle = Intent(
        context,
        ConfirmarActivity::class.java
      )

      intentCentroDeControle.putExtra(
        "KEY_ID",
        appWidgetId
      )

      // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK then
      // clears any existing task for that activity before launch.
      intentCentroDeControle.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
      )

      val pendingIntentCentro =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          PendingIntent.getActivity(
            context,
            appWidgetId,
            intentCentroDeControle,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
          )
        } else {
          PendingIntent.getActivity(
            context,
            appWidgetId,
            intentCentroDeControle,
            PendingIntent.FLAG_UPDATE_CURRENT
          )
        }

      // The label and the icon share one PendingIntent, so tapping either opens the same
      // confirmation screen.
      views.setOnClickPendingIntent(
        R.id.cena_text,
        pendingIntentCentro
      )

      views.setOnClickPendingIntent(
        R.id.exec_cena,
        pendingIntentCentro
      )

      appWidgetManager.updateAppWidget(
        appWidgetId,
        views
      )
    }
  }
}

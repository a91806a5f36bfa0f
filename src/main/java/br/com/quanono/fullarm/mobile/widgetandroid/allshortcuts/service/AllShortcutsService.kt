/*
 * Backs a collection widget: onGetViewFactory gives the system an AllShortcutsRemoteFactory bound
 * to one widget id. For the UPDATE action, onStartCommand runs in the foreground only long enough
 * to refresh the widget. A refresh sends ACTION_LOADING to AllShortcutsAppWidgetProvider, resets
 * the layout and asks the system to reload the list for the given id. It then cancels the
 * notification and stops the service.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.service

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.provider.AllShortcutsAppWidgetProvider
import br.com.quanono.fullarm.mobile.widgetandroid.allshortcuts.remoteviewfactory.AllShortcutsRemoteFactory

class AllShortcutsService : RemoteViewsService() {

  companion object {
    private const val NOTIFICATION_ID_SERVICE_ALL_SHORTCUTS = 2
    private const val TAG = "AllShortcutsService"

    const val ACTION_NO_SHORTCUT = "ACTION_NO_SHORTCUT"
    const val ACTION_NO_PERMISSION = "ACTION_NO_PERMISSION"
  }

  override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
    Log.i(TAG, "onGetViewFactory")
    // The id is -1 only when the intent or its extras are absent; a Bundle without KEY_ID yields 0
    // from getInt.
    val widgetAndroidId = intent?.extras?.getInt("KEY_ID") ?: -1
    return AllShortcutsRemoteFactory(applicationContext, widgetAndroidId)
  }

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int
  ): Int {
    // This runs for every start, whatever the action, but only the UPDATE branch leaves the
    // foreground and stops, so any other action keeps the service and its notification alive.
    startForeground(NOTIFICATION_ID_SERVICE_ALL_SHORTCUTS, createNotification())
    when (intent?.action) {
      "UPDATE" -> {
        Log.i(TAG, "onStartCommand")
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        // The id is null when the intent has no extras; the loading broadcast then carries a null
        // id and the list reload below is skipped.
        val widgetAndroidId = intent?.extras?.getInt("KEY_ID")
        sendLoadingBroadcast(applicationContext, widgetAndroidId)
        val thisWidget = ComponentName(applicationContext, AllShortcutsAppWidgetProvider::class.java)
        val remoteViews = RemoteViews(applicationContext.packageName, R.layout.app_widget_todos_atalhos)
        // Updating by ComponentName applies this fresh layout to every placed instance of the
        // provider, not only to widgetAndroidId.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews)
        widgetAndroidId?.let {
          // This makes the system call the list factory's onDataSetChanged for that widget id.
          appWidgetManager.notifyAppWidgetViewDataChanged(it, R.id.list_item_atalho)
        }
        stopService()
      }
    }
    return super.onStartCommand(intent, flags, startId)
  }

  private fun stopService() {
    val notificationManager =
      getSystemService(Context.NOTIFICATION_SERVICE)
        as NotificationManager
    notificationManager.cancel(NOTIFICATION_ID_SERVICE_ALL_SHORTCUTS)

    // Both branches remove the notification and stop; API 24 and up use the int-flag overload of
    // stopForeground, older releases the boolean one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      stopForeground(STOP_FOREGROUND_REMOVE)
      stopSelf()
    } else {
      stopForeground(true)
      stopSelf()
    }
  }

  private fun sendLoadingBroadcast(
    context: Context,
    widgetId: Int?
  ) {
    val intent = Intent(context, AllShortcutsAppWidgetProvider::class.java)
    // A nullable id goes through the Serializable overload of putExtra, which accepts null.
    intent.putExtra("KEY_ID", widgetId)
    intent.action = "ACTION_LOADING"
    context.sendBroadcast(intent)
  }

  /**
   * The notification is ongoing and not auto-cancelled, so it stays until stopService cancels it
   * by the same id; it posts on the channel id events_channel.
   */
  private fun createNotification(): Notification {
    // Create notification to display while service is running
    return NotificationCompat.Builder(this, "events_channel")
      .setAutoCancel(false)
      .setOngoing(true)
      .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
      .setSmallIcon(R.drawable.ic_icone_notificacao)
      .setContentTitle(getString(R.string.performing_background_work))
      .build()
  }
}

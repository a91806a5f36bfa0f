/*
 * An activity with no UI of its own that starts the events service for the widget whose id came in
 * the intent, after making sure location permission has been dealt with. If fine location is
 * already granted, onCreate goes on at once; otherwise it requests both location permissions and
 * continues in the result callback. In both cases enviaEvento reads the event type stored for that
 * widget. If there is no valid type it shows an alert; otherwise it starts the service with the
 * widget id, the type and whether location is available, then finishes.
 */
package br.com.quanono.fullarm.mobile.widgetandroid.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import br.com.quanono.fullarm.mobile.widgetandroid.services.EventsServiceWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Alert
import br.com.quanono.fullarm.mobile.widgetandroid.utils.GerenciadorDadosWidget
import br.com.quanono.fullarm.mobile.widgetandroid.utils.Tradutor

/**
 * Aberta pelo widget de solicitações: pede a localização e envia o evento do widget com ela, se
 * concedida, ou sem ela.
 */
class RequestPermssionActivity : Activity() {

    private val gerenciadorDados = GerenciadorDadosWidget()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only fine location is checked here, so a user who granted only coarse location is asked
        // again.
        if (temPermissao()) {
            enviaEvento(true)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), CODIGO_LOCALIZACAO)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CODIGO_LOCALIZACAO) {
            // Any single grant counts, so coarse location alone still sends the event with
            // location. A denial, or an empty result after a cancelled request, sends it without
            // location.
            enviaEvento(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private fun temPermissao() =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun enviaEvento(temLocalizacao: Boolean) {
        // Without the extra the id is -1, which normally finds no stored data and ends in the
        // invalid-widget alert.
        val idWidget = intent.getIntExtra("KEY_ID", -1)
        // With nothing stored, carregarDados returns the marker "ic_error". toIntOrNull turns that
        // into null, just as it does any non-numeric value.
        val tipoEvento = gerenciadorDados.carregarDados(this, idWidget, "id").toIntOrNull()
        if (tipoEvento == null) {
            Alert(this).showAlert(Tradutor(this).traduzir("message_widget_invalido",
                    gerenciadorDados.getData(baseContext, "USER_IDIOMA")))
            // The activity stays open behind the alert; dismissing the alert finishes it.
            return
        }

        val eventServiceWidget = Intent(this, EventsServiceWidget::class.java)
        eventServiceWidget.putExtra("KEY_ID", idWidget)
        eventServiceWidget.putExtra(EventsServiceWidget.TIPO_EVENTO, tipoEvento)
        eventServiceWidget.putExtra(EventsServiceWidget.TEM_LOCALIZACAO, temLocalizacao)
        // From Android O a background start needs startForegroundService, and the service must
        // then call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(eventServiceWidget)
        } else {
            startService(eventServiceWidget)
        }
        finish()
    }

    companion object {
        private const val CODIGO_LOCALIZACAO = 1
    }
}

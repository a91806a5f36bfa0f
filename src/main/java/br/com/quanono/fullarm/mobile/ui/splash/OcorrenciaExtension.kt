package br.com.quanono.fullarm.mobile.ui.splash

import br.com.quanono.fullarm.mobile.modelo.Ocorrencia
import org.json.JSONObject

/** Lança JSONException quando falta o "id" da ocorrência. */
fun JSONObject.toOcorrencia() = Ocorrencia(
        id = getLong("id"),
        idSistema = if (has("idSistema")) getInt("idSistema") else null,
        descricao = optString("descricao").takeIf { it.isNotEmpty() }
)

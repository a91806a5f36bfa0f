/*
 * Keeps the session in a private SharedPreferences file: the access token, the chosen system's id
 * and name, and the server address. Each read builds a new Token or Sistema. Writes use apply, so
 * they reach disk asynchronously while later reads in the same process already see the new values.
 */
package br.com.quanono.fullarm.mobile.api.preferences.sessao;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.quanono.fullarm.mobile.R;
import br.com.quanono.fullarm.mobile.modelo.Sistema;
import br.com.quanono.fullarm.mobile.modelo.login.Token;

/**
 * Sessão do usuário (token e sistema escolhido), guardada em SharedPreferences.
 */
public class PreferencesRepository {

    private static final String ARQUIVO = "sessao";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String SISTEMA_ID = "sistema_id";
    private static final String SISTEMA_NOME = "sistema_nome";
    private static final String URL_SERVIDOR = "url_servidor";

    private final Context context;
    private final SharedPreferences preferences;

    public PreferencesRepository(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    public Token getToken() {
        // Always returns a Token. When nothing is saved, its accessToken is null, not the Token
        // itself.
        return new Token(preferences.getString(ACCESS_TOKEN, null));
    }

    public void salvaToken(Token token) {
        preferences.edit().putString(ACCESS_TOKEN, token.getAccessToken()).apply();
    }

    public Sistema getSistema() {
        Sistema sistema = new Sistema();
        // The contains check keeps a missing id as null; otherwise getInt's default would return
        // it as 0.
        if (preferences.contains(SISTEMA_ID)) {
            sistema.setId(preferences.getInt(SISTEMA_ID, 0));
        }
        sistema.setNome(preferences.getString(SISTEMA_NOME, null));
        return sistema;
    }

    public void salvaSistema(Sistema sistema) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null id removes the key, so getSistema later reports null instead of a stale id.
        if (sistema.getId() == null) {
            editor.remove(SISTEMA_ID);
        } else {
            editor.putInt(SISTEMA_ID, sistema.getId());
        }
        editor.putString(SISTEMA_NOME, sistema.getNome()).apply();
    }

    /** Endereço do servidor: o salvo nesta sessão ou, sem ele, o de R.string.url_servidor. */
    public String getUrlServidor() {
        return preferences.getString(URL_SERVIDOR, context.getString(R.string.url_servidor));
    }
}

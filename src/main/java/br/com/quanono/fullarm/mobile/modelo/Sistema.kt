/*
 * A selectable system. PreferencesRepository saves its id and name, and either may be null.
 */
package br.com.quanono.fullarm.mobile.modelo

data class Sistema(
        var id: Int? = null,
        var nome: String? = null
)

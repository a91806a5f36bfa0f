/*
 * Named analytic states, each carrying its integer in type.
 */
package br.com.quanono.fullarm.mobile.constantes

enum class StatusAnalytic(val type: Int) {
    UNKNOWN(0),
    ON(1),
    OFF(2)
}

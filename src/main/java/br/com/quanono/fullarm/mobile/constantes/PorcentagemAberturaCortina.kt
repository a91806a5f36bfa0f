/*
 * Splits partial curtain openings into seven bands. 0 and 100 fall in none of them, matching fully
 * closed and fully open.
 */
package br.com.quanono.fullarm.mobile.constantes

/** Faixas de abertura parcial da cortina, de quase fechada (1) a quase aberta (7). */
object PorcentagemAberturaCortina {
    val PARCIALMENTE_ABERTO_1 = 1..14
    val PARCIALMENTE_ABERTO_2 = 15..28
    val PARCIALMENTE_ABERTO_3 = 29..42
    val PARCIALMENTE_ABERTO_4 = 43..57
    val PARCIALMENTE_ABERTO_5 = 58..71
    val PARCIALMENTE_ABERTO_6 = 72..85
    val PARCIALMENTE_ABERTO_7 = 86..99
}

package br.com.quanono.fullarm.mobile.modelo

/** Um comando enviado à central: tipo (armar, desarmar…) e status da execução. */
class Comando(
        val tipo: Int?,
        val status: Int?
)

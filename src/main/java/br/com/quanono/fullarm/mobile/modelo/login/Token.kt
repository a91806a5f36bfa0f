/*
 * Wraps the access token. A null value means there is no session token, and the interceptor then
 * sends no Authorization header.
 */
package br.com.quanono.fullarm.mobile.modelo.login

data class Token(val accessToken: String?)

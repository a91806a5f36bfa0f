/*
 * An empty AppCompatActivity subclass; whatever it shows comes from the inherited behaviour alone.
 */
package br.com.quanono.fullarm.mobile.ui.modules.login.activity

import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity()

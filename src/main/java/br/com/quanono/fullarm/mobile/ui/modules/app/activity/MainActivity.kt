/*
 * An AppCompatActivity subclass with no members of its own, so it behaves exactly like its base
 * class.
 */
package br.com.quanono.fullarm.mobile.ui.modules.app.activity

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()

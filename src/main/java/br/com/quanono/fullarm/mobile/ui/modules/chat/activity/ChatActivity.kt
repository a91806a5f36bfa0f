/*
 * Adds nothing to AppCompatActivity, so all behaviour comes from the base class and its manifest
 * entry.
 */
package br.com.quanono.fullarm.mobile.ui.modules.chat.activity

import androidx.appcompat.app.AppCompatActivity

class ChatActivity : AppCompatActivity()

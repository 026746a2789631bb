/*
 * Reads the page and phone query parameters from the launching URI and hands them as extras to
 * LogoActivity, then finishes itself.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class StartActivity : RxAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is null when the intent carries no data URI or the parameter is absent.
        val page = intent.data?.getQueryParameter("page")
        val phone = intent.data?.getQueryParameter("phone")
        val intent = Intent(this, LogoActivity::class.java)
        intent.putExtra("page", page).putExtra("phone", phone)
        startActivity(intent)
        finish()
    }
}

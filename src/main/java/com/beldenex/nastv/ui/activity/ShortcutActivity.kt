/*
 * Hosts either ShortcutFragment or ShareFragment, chosen by the "type" extra, in the root content
 * view. Back handling is passed to the hosted fragment when it implements KeyListener, so the
 * fragment can block or take over the back action.
 */
package com.beldenex.nastv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.fragment.ShareFragment
import com.beldenex.nastv.ui.fragment.ShortcutFragment

class ShortcutActivity : MotherActivity() {

    companion object {
        const val SHORTCUT: Int = 0
        const val SHARE: Int = 1

        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, ShortcutActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    var type = SHORTCUT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to SHORTCUT. Any other value, such as 5, shows ShareFragment.
        type = intent.getIntExtra("type", SHORTCUT)
        if (type == SHORTCUT) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ShortcutFragment())
                    .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ShareFragment())
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Back goes ahead only if the current fragment is not a KeyListener or its canBack returns
     * true.
     */
    override fun onBackPressed() {
        val cur = supportFragmentManager.findFragmentById(android.R.id.content)
        if (cur is KeyListener) {
            if (!cur.canBack()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Only the back key is offered to the fragment. If key returns true, the event is consumed and
     * the default back handling in super is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val cur = supportFragmentManager.findFragmentById(android.R.id.content)
            if (cur is KeyListener) {
                if (cur.key(keyCode)) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}

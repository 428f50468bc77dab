/*
 * Shows a full-screen help dialog on a black window. The dialog and its binding are built once on
 * the first call and kept. Later calls dismiss the dialog and show the same one again, ignoring
 * the new context.
 */
package com.beldenex.nastv.ui.film

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import com.beldenex.nastv.databinding.DialogFilmHelpBinding
import io.flutter.plugins.exoplayer.util.Utils

class FilmHelpHelper {

    private var helpDialog: Dialog? = null
    private lateinit var binding: DialogFilmHelpBinding

    private fun initDialog(context: Context) {
        if (null == helpDialog) {

            binding = DialogFilmHelpBinding.inflate(LayoutInflater.from(context))

            helpDialog = Dialog(context)
            helpDialog?.setContentView(binding.root)
            // Sizes the window to the full screen height and width reported by Utils, with no
            // dimming behind it.
            val params: WindowManager.LayoutParams = helpDialog!!.window!!.attributes
            params.dimAmount = 0.0f
            params.height = Utils.getScreenHeight(context)
            params.width = Utils.getScreenWidth(context)
            helpDialog!!.window?.run {
                setBackgroundDrawable(ColorDrawable(Color.BLACK))
            }
            helpDialog!!.window!!.attributes = params
        } else {
            helpDialog!!.dismiss()
        }
    }

    fun showHelpDialog(context: Context) {
        initDialog(context)
        helpDialog!!.show()
    }
}

/*
 * Shows a film's title and overview in a transparent, undimmed dialog that one helper builds on
 * first use and then reuses. showDescDialog runs initDialog before it touches the lateinit
 * binding. On later calls initDialog only dismisses the existing dialog, so show() brings it back
 * with the new text.
 */
package com.beldenex.nastv.ui.film

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import com.beldenex.nastv.databinding.DialogFilmDescBinding
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.utils.DataUtils

class DescDialogHelper() {
    private var context: Context? = null
    private lateinit var binding: DialogFilmDescBinding
    private var descDialog: Dialog? = null

    private fun initDialog(context: Context) {
        // The binding and the dialog are created together, so a non-null dialog means the binding
        // is set. The context from the first call stays bound to the dialog.
        if (descDialog == null) {
            binding = DialogFilmDescBinding.inflate(LayoutInflater.from(context))
            descDialog = Dialog(context)
            descDialog!!.setContentView(binding.root)
            descDialog!!.window!!.attributes.apply {
                // A dim amount of 0 leaves the screen behind the dialog undimmed. The changed
                // attributes are assigned back so the window applies them.
                dimAmount = 0f
                descDialog!!.window?.attributes = this
            }
            descDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            DetailHelper.setDialogHeight(context, descDialog!!)
        } else {
            descDialog!!.dismiss()
        }
    }

    fun showDescDialog(context: Context, filmsDetail: SdkFilmsDetail) {
        this.context = context
        initDialog(context)

        binding.title.text= DataUtils.getTitle(filmsDetail.title, filmsDetail.name)
        binding.desc.text= filmsDetail.overview

        descDialog!!.show()
    }
}

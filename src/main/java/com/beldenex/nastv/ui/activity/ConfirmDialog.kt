/*
 * Shows a confirm prompt whose title, message, button labels, cancel-button visibility and click
 * callbacks all come from constructor arguments. onCreate sets the dialog style, onCreateView
 * inflates the binding, onViewCreated sizes the window and wires both buttons, and onStart copies
 * the texts into the views each time the dialog starts. Any text argument left null keeps whatever
 * the layout already shows.
 */
package com.beldenex.nastv.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.DialogConfirmBinding
import io.flutter.plugins.exoplayer.util.Utils

class ConfirmDialog(
        private val title: String? = null,
        private val msg: String? = null,
        private val okMsg: String? = null,
        private val cancelMsg: String? = null,
        private val isShowCancelMsg: Boolean? = false,
        private val onConfirmClick: (() -> Unit)? = null,
        private val onCancelClick: (() -> Unit)? = null
) :
        DialogFragment(R.layout.dialog_confirm) {

    /**
     * Set in onCreateView, which runs before onViewCreated and onStart, so both of those can use
     * it.
     */
    private lateinit var binding: DialogConfirmBinding

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DialogConfirmBinding.inflate(layoutInflater)
        return binding.root
    }

    //处理一些与View相关的东西
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog: Dialog? = dialog
        if (null != dialog) {
            //设置Dialog背景颜色为透明色
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dialogWindow: Window = dialog.window!!
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.dimAmount = 0f //设置Dialog之外的背景灰度为透明色
            // The window takes 60% of the screen height and 50% of the screen width; on a
            // 1920x1080 screen that is 648 tall and 960 wide.
            lp.height = (Utils.getScreenHeight(dialog.context) * 0.6f).toInt() //dialog.context can't be null.
            lp.width = (Utils.getScreenWidth(dialog.context) * 0.5f).toInt()
            dialogWindow.attributes = lp
        }

        // Cancel runs its callback before dismissing.
        binding.layoutCancel.setOnClickListener {
            onCancelClick?.invoke()
            dismiss()
        }
        // Confirm dismisses before running its callback, the reverse of the cancel order.
        binding.layoutOk.setOnClickListener {
            dismiss()
            onConfirmClick?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        title?.let {
            binding.txtTitle.text = it
        }
        msg?.let {
            binding.content.text = it
        }
        okMsg?.let {
            binding.ok.text = it
        }
        // The cancel view shows only when the flag is exactly true; false or null hide it.
        binding.cancel.visibility = if (isShowCancelMsg == true) View.VISIBLE else View.GONE
        cancelMsg?.let {
            binding.cancel.text = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here because DialogFragment applies it when it builds the
        // dialog, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    companion object {
        const val TAG = "CONFIRM_DIALOG_TAG"
    }

}

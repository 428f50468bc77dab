/*
 * Renders one tile of the mine grid and forwards clicks to the supplied listener. bind picks one
 * of four renderings by typeId. The account tile shows the signed-in user's avatar, contact line
 * and status; the update tile shows the app version; the VIP tile switches its icon and text on
 * VIP state; every other tile shows only its icon and label. recycle clears the listener field
 * that bind sets.
 */
package com.beldenex.nastv.ui.mine

import android.graphics.Color
import android.text.TextUtils
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.ItemMineBinding
import com.beldenex.nastv.extension.getPackageInfo
import com.beldenex.nastv.model.MineItem
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.rx.model.AccountRxBean
import com.beldenex.tv.utils.ThumbnailUtil
import com.rubensousa.dpadrecyclerview.DpadViewHolder

class MineViewHolder(
    private val binding: ItemMineBinding,
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    /**
     * Set on each bind and cleared in recycle. The click lambda reads it at click time, so a
     * recycled holder that has not been rebound ignores clicks.
     */
    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {

        fun onViewHolderClicked(pos: Int, item: MineItem)
    }

    /**
     * Binds the item to this view holder's UI and sets up its click listener
     */
    fun bind(pos: Int, item: MineItem, listener: ItemClickListener) {
        clickListener = listener

        // The lambda captures pos and item from this bind, so a click reports the values of the
        // latest bind.
        itemView.setOnClickListener {
            clickListener?.onViewHolderClicked(pos, item)
        }

        // backgroundId is resolved as a color resource and reapplied on every bind, because a
        // recycled row may still show another item's color.
        binding.background.setBackgroundColor(itemView.context.resources.getColor(item.backgroundId))

        // Account item
        if (item.typeId == MineViewModel.TYPE_ACCOUNT) {
            val userInfo = AccountHolder.instance.userInfo
            // With no user info, an AccountRxBean(null) is posted on the application-scope bus and
            // the row shows its plain icon and label.
            if (userInfo != null) {
                val profilePhoto = userInfo.profilePhoto
                if (!TextUtils.isEmpty(profilePhoto)) {
                    val currentUri = ServerManager.instance.currentUri
                    // The URL is the server's scheme, then "://", then its encoded authority, with
                    // profilePhoto appended unchanged. No separator is inserted, so any slash
                    // before the path has to come from profilePhoto.
                    val photoUrl = String.format("%s://%s%s", currentUri.scheme, currentUri.encodedAuthority, profilePhoto)
                    ThumbnailUtil.loadImageRound(
                        photoUrl,
                        binding.image,
                        item.resId,
                        60f
                    )
                } else {
                    binding.image.setImageResource(item.resId)
                }
                // The second line prefers phoneName, then email, then username. For example, an
                // empty phoneName with a non-empty email shows the email.
                if (!TextUtils.isEmpty(userInfo.phoneName)) {
                    binding.phone.text = userInfo.phoneName
                } else if (!TextUtils.isEmpty(userInfo.email)) {
                    binding.phone.text = userInfo.email
                } else {
                    binding.phone.text = userInfo.username
                }
                // The status label from getStatus fills the main_account format; an unrecognised
                // status code fills it with an empty string.
                binding.title.text = String.format(itemView.context.getString(R.string.main_account), getStatus(userInfo.status, itemView.context))
                binding.title.setTextColor(Color.parseColor("#FF0EFF32"))
            } else {
                binding.image.setImageResource(item.resId)
                binding.title.text = item.label
                binding.title.setTextColor(Color.WHITE)
                binding.phone.text = null
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(AccountRxBean::class.java.name, AccountRxBean(null), 0)
            }
            // Returns early so that the generic icon, label and color resets below never overwrite
            // the account rendering.
            return
        }

        // Every non-account tile resets its icon, label and color here, which undoes anything a
        // previous account or VIP bind left on a recycled holder.
        binding.image.setImageResource(item.resId)
        binding.title.text = item.label
        binding.title.setTextColor(Color.WHITE)
        if (item.typeId == MineViewModel.TYPE_UPDATE) {
            binding.phone.text = String.format(itemView.context.getString(R.string.main_version), getVersionName())
            return
        }
        if (item.typeId == MineViewModel.TYPE_VIP) {
            if (AccountHolder.instance.isVip()) {
                // The expiry time from AccountHolder is inserted into the format string as given,
                // and the icon and title switch to their VIP variants.
                binding.phone.text =
                    String.format(itemView.context.resources.getString(R.string.main_mine_vip_expire), AccountHolder.instance.info.vipExpireTime)
                binding.image.setImageResource(R.drawable.ic_vip)
                binding.title.setText(R.string.main_mine_vip)
            } else {
                binding.phone.text = null
                binding.image.setImageResource(R.drawable.ic_no_vip)
                binding.title.setText(R.string.main_mine_active_vip)
            }
            return
        }
        // Clears the second line so a recycled holder does not keep the version, VIP or contact
        // text from a previous item.
        binding.phone.text = null
    }

    private fun getVersionName(): String? {
        val packageInfo = getPackageInfo(itemView.context)
        return packageInfo?.versionName
    }

    /**
     * Maps an account status code to a label: 0 means to be activated, 5 means correct and 10
     * means disabled. Any other code yields an empty string.
     */
    private fun getStatus(status: Int, context: Context): String {
        return when (status) {
            0 -> {
                context.getString(R.string.main_status_to_be_activated)
            }

            5 -> {
                context.getString(R.string.main_status_correct)
            }

            10 -> {
                context.getString(R.string.main_status_disable)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Called from the adapter's onViewRecycled. It clears only the listener field; the view's
     * click lambda stays set until the next bind replaces it.
     */
    fun recycle() {
        clickListener = null
    }
}

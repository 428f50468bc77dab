/*
 * Shows discovered devices in a RecyclerView, one row per entry of a list the adapter owns. The
 * list changes only through setDevices, which replaces it, and clearDevices, which empties it, and
 * both then redraw every row. Each row is inflated from item_device, shows the serial number and
 * address, and passes taps to onDeviceClickListener.
 */
package com.beldenex.nastv.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R

/**
 * RecyclerView Adapter for displaying devices
 */
class DeviceAdapter(
    private val devices: MutableList<DeviceDiscovery.SdkDeviceInfo> =
        mutableListOf()
    ) :
    RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    interface OnDeviceClickListener {
        fun onDeviceClicked(device: DeviceDiscovery.SdkDeviceInfo)
    }

    /**
     * Read when a row is bound, not when it is tapped, so rows bound before this is set keep the
     * old value until they are rebound; while it is null, taps do nothing.
     */
    var onDeviceClickListener: OnDeviceClickListener? =null

    fun clearDevices() {
        devices.clear()
        notifyDataSetChanged()
    }

    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNasSN: TextView = itemView.findViewById(R.id.tv_nas_sn)
        private val tvAddress: TextView = itemView.findViewById(R.id.tv_address)

        fun bind(device: DeviceDiscovery.SdkDeviceInfo, listener: OnDeviceClickListener?) {
            tvNasSN.text = "SN: ${device.nas_sn}"
            tvAddress.text = "IP: ${device.addr}"

            itemView.setOnClickListener {
                listener?.onDeviceClicked(device)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_device, parent, false)
        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        holder.bind(device, onDeviceClickListener)
    }

    override fun getItemCount(): Int = devices.size

    /**
     * Copies the entries into the owned list, so later changes to deviceList do not reach the
     * adapter.
     */
    fun setDevices(deviceList: List<DeviceDiscovery.SdkDeviceInfo>) {
        this.devices.clear()
        this.devices.addAll(deviceList)
        notifyDataSetChanged()
    }
}

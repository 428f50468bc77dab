/*
 * Pairs one USB device's info with the list of its SdkFileUsbItem entries. toString prints both,
 * the list through each item's toString.
 */
package com.beldenex.tv.model;

import java.util.List;

public class SdkFileUsbData {
    public SdkDeviceInfo deviceInfo;
    public List<SdkFileUsbItem> usbItems;

    @Override
    public String toString() {
        return "SdkFileUsbData{" +
                "deviceInfo=" + deviceInfo +
                ", usbItems=" + usbItems +
                '}';
    }
}

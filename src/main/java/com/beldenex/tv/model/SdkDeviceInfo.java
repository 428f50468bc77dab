/*
 * Plain holder for a storage device's name, serial, vendor, model and capacity. No field has a
 * SerializedName, so any JSON binding uses the field names as keys.
 */
package com.beldenex.tv.model;

public class SdkDeviceInfo {
    public String name;
    public String serial;
    public String vendor;
    public String model;
    public long capacity;

    @Override
    public String toString() {
        return "SdkDeviceInfo{" +
                "name='" + name + '\'' +
                ", serial='" + serial + '\'' +
                ", vendor='" + vendor + '\'' +
                ", model='" + model + '\'' +
                ", capacity=" + capacity +
                '}';
    }
}

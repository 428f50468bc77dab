/*
 * Holds the fields of one USB storage entry: label, serial, device and file-system strings, paths,
 * a mount point and three long size figures. None has a SerializedName, so absolute_path and
 * part_dev match only keys spelled exactly that way.
 */
package com.beldenex.tv.model;

public class SdkFileUsbItem {
    public String label;
    public String serial;
    public String optusbname;
    public String dev;
    public String fstype;
    public String absolute_path;

    public String name;
    public String mountpoint;
    public String symname;
    /**
     * fsavail, fssize and size are longs that stay 0 unless set. This class fixes no unit for
     * them.
     */
    public long fsavail;
    public long fssize;
    public String part_dev;
    public long size;

    @Override
    public String toString() {
        return "SdkFileUsbItem{" +
                "label='" + label + '\'' +
                ", serial='" + serial + '\'' +
                ", optusbname='" + optusbname + '\'' +
                ", dev='" + dev + '\'' +
                ", fstype='" + fstype + '\'' +
                ", absolute_path='" + absolute_path + '\'' +
                ", name='" + name + '\'' +
                ", mountpoint='" + mountpoint + '\'' +
                ", symname='" + symname + '\'' +
                ", fsavail=" + fsavail +
                ", fssize=" + fssize +
                ", part_dev='" + part_dev + '\'' +
                ", size=" + size +
                '}';
    }
}

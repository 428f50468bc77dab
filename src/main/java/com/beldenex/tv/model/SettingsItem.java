/*
 * Serializable holder for one settings entry: a fixed title and class name, and an image resource
 * id that can be reassigned later.
 */
package com.beldenex.tv.model;

import java.io.Serializable;

public class SettingsItem implements Serializable {
    public final String title;
    public final String className;
    public int imageResId;

    public SettingsItem(String title, String className, int imageResId) {
        this.title = title;
        this.className = className;
        this.imageResId = imageResId;
    }
}

/*
 * Shared singleton whose getSettingItems returns a new empty list on every call, regardless of the
 * context.
 */
package com.beldenex.nastv.misc;

import android.content.Context;

import com.beldenex.tv.model.SettingsItem;

import java.util.ArrayList;
import java.util.List;

public class AppDataSourceManager {

    /**
     * Set from the Factory holder when this class initialises.
     */
    public static AppDataSourceManager instance = Factory.holder;

    public List<SettingsItem> getSettingItems(Context context) {
        return new ArrayList<>();
    }

    private static class Factory {

        static AppDataSourceManager holder = new AppDataSourceManager();
    }
}

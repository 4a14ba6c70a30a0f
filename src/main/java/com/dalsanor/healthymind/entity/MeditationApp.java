/*
 * Lists the supported meditation apps, each with resource ids for its icon, name, description,
 * category, package name and manufacturer. All three constants use the same category string. The
 * two static helpers turn these ids into strings. One builds the list of package names, and the
 * other maps each package name to its manufacturer name. In that map the keys are read through
 * Application.getAppContext(), while the values are read through the context passed in.
 */
package com.dalsanor.healthymind.entity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds meditation apps data
 */
public enum MeditationApp {
    HEADSPACE(R.drawable.app_logo_headspace, R.string.headspace_app_name, R.string.headspace_app_description,
            R.string.health_and_fitness, R.string.headspace_app_package_name, R.string.headspace_manufacturer),

    CALM(R.drawable.app_logo_calm, R.string.calm_app_name, R.string.calm_app_description, R.string.health_and_fitness,
            R.string.calm_app_package_name, R.string.calm_manufacturer),

    BUDDHIFY(R.drawable.app_logo_buddhify, R.string.buddhify_app_name, R.string.buddhify_app_description,
            R.string.health_and_fitness, R.string.buddhify_app_package_name, R.string.buddhify_manufacturer);

    public int mIconId;
    public int mNameStringId;
    public int mDescriptionStringId;
    public int mCategoryStringId;
    public int mPackageNameStringId;
    public int mManufacturerStringId;

    /**
     * The arguments are stored in this order: icon, name, description, category, package name,
     * manufacturer. This is the order the constant declarations above follow.
     */
    MeditationApp(final int icon, final int nameStringId, final int descriptionStringId, final int categoryStringId,
            int packageNameStringId, int manufacturerStringId) {
        mIconId = icon;
        mNameStringId = nameStringId;
        mDescriptionStringId = descriptionStringId;
        mCategoryStringId = categoryStringId;
        mPackageNameStringId = packageNameStringId;
        mManufacturerStringId = manufacturerStringId;
    }

    public int getCategoryStringId() {
        return mCategoryStringId;
    }

    public int getDescriptionStringId() {
        return mDescriptionStringId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getNameStringId() {
        return mNameStringId;
    }

    public int getPackageNameStringId() {
        return mPackageNameStringId;
    }

    public int getManufacturerStringId() {
        return mManufacturerStringId;
    }

    /**
     * A new list is built on each call, in declaration order. With the current constants that
     * gives the Headspace, Calm and Buddhify package strings, in that order.
     */
    public static ArrayList<String> prepareAppPackagesList(final Context context) {
        final ArrayList<String> meditationApps = new ArrayList<>();
        for (final MeditationApp meditationApp : values()) {
            meditationApps.add(context.getString(meditationApp.getPackageNameStringId()));
        }
        return meditationApps;
    }

    @NonNull
    public static Map<String, String> prepareManufacturerMapping(final Context context) {
        // A HashMap keeps no order. If two apps resolved to the same package string, the later
        // constant's manufacturer would replace the earlier one.
        final Map<String, String> manufacturerMapping = new HashMap<>();
        for (final MeditationApp meditationApp : MeditationApp.values()) {
            manufacturerMapping.put(
                    Application.getAppContext().getString(meditationApp.getPackageNameStringId()),
                    context.getString(meditationApp.getManufacturerStringId()));
        }
        return manufacturerMapping;
    }
}

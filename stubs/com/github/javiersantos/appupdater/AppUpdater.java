/* Stand-in for AppUpdater (com.github.javiersantos:appupdater, not served by any registry): the store always answers that the installed version is the latest, so no update dialog is shown. */
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private String titleOnUpdateAvailable = "Update available";
    private String contentOnUpdateAvailable = "";
    private String buttonUpdate = "Update";
    private String buttonDismiss = "Dismiss";
    private int icon;
    private boolean cancelable = true;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        titleOnUpdateAvailable = title;
        return this;
    }

    /** This stand-in's store is the same whatever the source. */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        contentOnUpdateAvailable = content;
        return this;
    }

    /** Kept for the caller; like the real library, nothing is shown when there is no update. */
    public AppUpdater setContentOnUpdateNotAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        buttonDismiss = text;
        return this;
    }

    public AppUpdater setIcon(int iconRes) {
        icon = iconRes;
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Asks the store for its latest version and offers an update only if it differs from the installed one. */
    public void start() {
        String installed = installedVersion();
        String latest = latestVersionInStore();
        if (installed == null || installed.equals(latest)) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(titleOnUpdateAvailable)
                .setMessage(contentOnUpdateAvailable)
                .setPositiveButton(buttonUpdate, null)
                .setNegativeButton(buttonDismiss, null)
                .setCancelable(cancelable);
        if (icon != 0) {
            dialog.setIcon(icon);
        }
        dialog.show();
    }

    /** This stand-in's store knows only the installed version, so it is always the latest. */
    private String latestVersionInStore() {
        return installedVersion();
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

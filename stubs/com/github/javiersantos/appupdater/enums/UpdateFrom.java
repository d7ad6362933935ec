/* Stand-in for AppUpdater (com.github.javiersantos:appupdater, not served by any registry): the store always answers that the installed version is the latest, so no update dialog is shown. */
package com.github.javiersantos.appupdater.enums;

/** Where the latest version is looked up. */
public enum UpdateFrom {
    GOOGLE_PLAY
}

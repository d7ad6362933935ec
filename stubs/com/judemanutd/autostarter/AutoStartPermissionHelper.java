/* Stand-in for AutoStarter (com.judemanutd:autostarter, not served by any registry): opens the auto-start settings screen of the few device makers it knows. */
package com.judemanutd.autostarter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

public final class AutoStartPermissionHelper {
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the device maker's auto-start settings screen.
     * Returns false if the maker is unknown or its screen could not be started.
     */
    public boolean getAutoStartPermission(Context context) {
        ComponentName screen = autoStartScreen(Build.MANUFACTURER == null ? ""
                : Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        if (screen == null) {
            return false;
        }
        Intent intent = new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static ComponentName autoStartScreen(String manufacturer) {
        switch (manufacturer) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "vivo":
                return new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            case "letv":
                return new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity");
            case "honor":
                return new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity");
            case "huawei":
                return new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            // Any maker outside these six, Samsung or Asus for example, gets null here and so
            // false from getAutoStartPermission, and each listed maker has just one screen, unlike
            // AutoStarter, which knows more makers and tries several screens for some.
            default:
                return null;
        }
    }
}

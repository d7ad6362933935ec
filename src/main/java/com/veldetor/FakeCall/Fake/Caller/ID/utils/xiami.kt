package com.veldetor.FakeCall.Fake.Caller.ID.utils

import android.app.Activity
import android.content.Intent

/**
 * MIUI (Xiaomi's Android) keeps its own permission switches, such as "display pop-up windows",
 * outside the standard settings screens.
 */
class xiami {

    /**
     * MIUI sets the ro.miui.ui.version.name system property; other systems leave it empty.
     */
    fun isMiUi(): Boolean {
        return try {
            val properties = Class.forName("android.os.SystemProperties")
            val name = properties.getMethod("get", String::class.java).invoke(null, "ro.miui.ui.version.name") as String?
            !name.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Opens MIUI's permission editor for this app.
     */
    fun goToXiaomiPermissions(activity: Activity) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
        intent.putExtra("extra_pkgname", activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

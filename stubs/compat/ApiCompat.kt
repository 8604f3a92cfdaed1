// Stand-ins for the androidx compat helpers that call API 33 and 34 methods.
package compat

import android.content.pm.PackageManager
import android.os.Bundle
import parcelables.ParcelableEntry

object BundleApi34 {
    fun getParcelable(bundle: Bundle, key: String?) = bundle.getParcelable(key, ParcelableEntry::class.java)
}

object PackageManagerApi33 {
    fun permissionFlags(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
}

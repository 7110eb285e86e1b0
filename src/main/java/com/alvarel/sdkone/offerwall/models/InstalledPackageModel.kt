/*
 * Holds one package name and its install time, with snake_case JSON keys, and passes it through a
 * Parcel as a string followed by a long.
 */
package com.alvarel.sdkone.offerwall.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

internal data class InstalledPackageModel(@SerializedName("package_name") val packageName: String,
                                @SerializedName("install_time") val installTime: Long) : Parcelable
{
    // Reads fields in the same order writeToParcel writes them; a null package name in the Parcel
    // throws a NullPointerException.
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong()
    )

    override fun describeContents() = 0

    // A null dest throws at the first write, so nothing is written.
    override fun writeToParcel(dest: Parcel?, flags: Int) = with(dest) {
            this!!.writeString(packageName)
            this.writeLong(installTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstalledPackageModel> = object : Parcelable.Creator<InstalledPackageModel> {
            // Delegates to the Parcel constructor, so field order is defined in one place.
            override fun createFromParcel(source: Parcel): InstalledPackageModel = InstalledPackageModel(source)
            override fun newArray(size: Int): Array<InstalledPackageModel?> = arrayOfNulls(size)
        }
    }
}

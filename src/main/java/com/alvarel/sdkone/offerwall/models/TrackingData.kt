package com.alvarel.sdkone.offerwall.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The id the offer wall tracks the user by: the host's unique id, else the advertising ID; null
 * when neither could be had.
 */
internal data class TrackingData(@SerializedName("gadid") val gadid: String? = null) : Parcelable {
    constructor(source: Parcel) : this(source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) = with(dest) {
        this!!.writeString(gadid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingData> = object : Parcelable.Creator<TrackingData> {
            override fun createFromParcel(source: Parcel): TrackingData = TrackingData(source)
            override fun newArray(size: Int): Array<TrackingData?> = arrayOfNulls(size)
        }
    }
}

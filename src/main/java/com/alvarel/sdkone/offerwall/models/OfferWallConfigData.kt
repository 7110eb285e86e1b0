/*
 * Carries everything needed to open the offer wall: URL, app key, app config, tracking data,
 * fullscreen flag and orientation. It round-trips through a Parcel, and the constructor and
 * writeToParcel must keep the same field order.
 */
package com.alvarel.sdkone.offerwall.models

import android.os.Parcel
import android.os.Parcelable

import com.alvarel.sdkone.offerwall.network.models.AppConfig

internal data class OfferWallConfigData(val offerWallUrl: String, var appKey: String, val appConfig: AppConfig, val trackingData: TrackingData, val isFullscreen: Boolean, var orientation: Orientation = Orientation.PORTRAIT): Parcelable {
    /**
     * Order here mirrors writeToParcel: URL, app key, serialized AppConfig, TrackingData's own
     * fields inline, fullscreen int, orientation name.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readSerializable() as AppConfig,
        TrackingData.CREATOR.createFromParcel(source),
        source.readInt() != 0,
        Orientation.valueOf(source.readString()!!)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) = with(dest) {
        this!!.writeString(offerWallUrl)
        this.writeString(appKey)
        this.writeSerializable(appConfig)
        // TrackingData is written with no null marker, which is why the constructor reads it back
        // straight through its CREATOR.
        trackingData.writeToParcel(this, flags)
        this.writeInt(if (isFullscreen) 1 else 0)
        this.writeString(orientation.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfferWallConfigData> = object : Parcelable.Creator<OfferWallConfigData> {
            override fun createFromParcel(source: Parcel): OfferWallConfigData = OfferWallConfigData(source)
            override fun newArray(size: Int): Array<OfferWallConfigData?> = arrayOfNulls(size)
        }
    }
}

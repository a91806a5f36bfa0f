/*
 * A recording passed between components as a Parcelable that carries only its filename string.
 */
package br.com.quanono.fullarm.mobile.modelo.camera

import android.os.Parcel
import android.os.Parcelable

/** Uma gravação de câmera; filename é o link do vídeo. */
class Gravacao(val filename: String) : Parcelable {

    /**
     * A null string read from the parcel becomes empty, which keeps filename non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filename)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Gravacao> {
        override fun createFromParcel(parcel: Parcel) = Gravacao(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Gravacao>(size)
    }
}

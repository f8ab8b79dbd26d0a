/*
 * Holds one PDF's display name, file name, path, size in bytes, modification time and File, and
 * makes it Parcelable so it can travel in a Parcel.
 */
package com.ixvivio.pdf.ui.homePage.logic

import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class PdfFile(
    var simpleName: String,
    var fileName: String,
    val filePath: String,
    val size: Long,
    val time: Long,
    val file: File
) : Parcelable {
    /**
     * Reads in the exact order writeToParcel writes; a null string becomes empty and the File is
     * rebuilt from its stored absolute path.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        File(parcel.readString() ?:"")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(simpleName)
        parcel.writeString(fileName)
        parcel.writeString(filePath)
        parcel.writeLong(size)
        parcel.writeLong(time)
        parcel.writeString(file.absolutePath)
    }

    override fun describeContents(): Int {
        return 0
    }



    companion object CREATOR : Parcelable.Creator<PdfFile> {
        override fun createFromParcel(parcel: Parcel): PdfFile {
            return PdfFile(parcel)
        }

        override fun newArray(size: Int): Array<PdfFile?> {
            return arrayOfNulls(size)
        }
    }
}

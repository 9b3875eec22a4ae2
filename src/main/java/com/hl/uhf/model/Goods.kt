/*
 * Holds one module's identifiers, dates and electrical values, and passes them between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel must read and write the
 * fields in the same order and with the same types, because a Parcel carries no field names.
 */
package com.hl.uhf.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 商品实体类
 */
class Goods(
    var productType: String? = null,// 车间编号
    val moduleID: String,// 组件ID
    var moduleDate: Long = 0L,// 组件打包日期
    val IPmax: Int = 0,
    val IVoc: Short = 0,
    val IIsc: Short = 0,
    val IVpm: Short = 0,
    val IIpm: Short = 0,
    val IFF: Short = 0,
    var cellDate: Long = 0L,// 生产日期
    var customerCode: String? = null,// 客户编码
    var classN: String? = null
) : Parcelable {

    //region 实现接口

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productType)
        dest.writeString(moduleID)
        dest.writeLong(moduleDate)
        dest.writeInt(IPmax)
        // Short fields travel as ints. createFromParcel narrows them back with toShort, which
        // loses nothing because they started as Shorts.
        dest.writeInt(IVoc.toInt())
        dest.writeInt(IIsc.toInt())
        dest.writeInt(IVpm.toInt())
        dest.writeInt(IIpm.toInt())
        dest.writeInt(IFF.toInt())
        dest.writeLong(cellDate)
        dest.writeString(customerCode)
        dest.writeString(classN)
    }

    class Creator : Parcelable.Creator<Goods> {

        override fun createFromParcel(source: Parcel): Goods {
            return Goods(
                source.readString(),
                source.readString()!!,
                source.readLong(),
                source.readInt(),
                source.readInt().toShort(),
                source.readInt().toShort(),
                source.readInt().toShort(),
                source.readInt().toShort(),
                source.readInt().toShort(),
                source.readLong(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Goods> = Creator()
    }

    //endregion
}

package parcel

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.os.ResultReceiver
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.tencent.bugly.crashreport.biz.UserInfoBean
import com.tencent.bugly.crashreport.common.info.PlugInBean
import com.tencent.bugly.crashreport.common.strategy.StrategyBean
import com.tencent.bugly.crashreport.crash.CrashDetailBean
import com.tencent.bugly.proguard.e
import java.util.UUID

/**
 * kind picks the type built: 0 to 5 map to fixed types, and any other value, including negatives,
 * builds a CrashDetailBean. Reads must follow the writer's field order exactly, since Parcel has
 * no field tags.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            0 -> ResultReceiver(parcel)
            1 -> DuanYuItemRecord(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readInt(), parcel.readString()
                    , parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }, if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {
                null
            })
            // Same flag-then-value layout as kind 1. The trailing int is read only after both
            // optional longs.
            2 -> DuanYuRecord(parcel.readLong(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }, if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {
                null
            }, parcel.readInt())
            3 -> UserInfoBean().apply {
                // Defaults are set first, and every one is then overwritten by the reads below.
                j = 0L
                k = false
                l = "unknown"
                o = -1
                p = -1
                q = null
                r = null
                a = parcel.readInt()
                b = parcel.readString()
                c = parcel.readString()
                d = parcel.readLong()
                e_3 = parcel.readLong()
                f = parcel.readLong()
                g = parcel.readLong()
                h = parcel.readLong()
                i = parcel.readString()
                j = parcel.readLong()
                // A boolean is stored as one byte. Only 1 gives true, and any other byte value
                // reads as false.
                k = parcel.readByte().toInt() == 1
                l = parcel.readString()
                o = parcel.readInt()
                p = parcel.readInt()
                q = e.c(parcel)
                r = e.c(parcel)
                m = parcel.readString()
                n = parcel.readInt()
            }
            4 -> PlugInBean(parcel)
            5 -> StrategyBean().apply {
                a = -1L
                b = true
                c = true
                d = true
                e_3 = true
                f = false
                g = true
                h = true
                i = true
                j = true
                l = 30000L
                m = "https://android.bugly.qq.com/rqd/async"
                n = "https://android.bugly.qq.com/rqd/async"
                q = 10
                r = 300000L
                s = -1L
                // If a read throws, the fields already read keep their parcel values and the rest
                // keep the defaults set above. The object is still returned.
                try {
                    a = parcel.readLong()
                    b = parcel.readByte().toInt() == 1
                    c = parcel.readByte().toInt() == 1
                    d = parcel.readByte().toInt() == 1
                    m = parcel.readString()
                    n = parcel.readString()
                    o = parcel.readString()
                    p = e.c(parcel)
                    e_3 = parcel.readByte().toInt() == 1
                    f = parcel.readByte().toInt() == 1
                    i = parcel.readByte().toInt() == 1
                    j = parcel.readByte().toInt() == 1
                    l = parcel.readLong()
                    g = parcel.readByte().toInt() == 1
                    h = parcel.readByte().toInt() == 1
                    k = parcel.readLong()
                    q = parcel.readInt()
                    r = parcel.readLong()
                    s = parcel.readLong()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            else -> CrashDetailBean().apply {
                // The random UUID in b lasts only until b is read from the parcel below.
                a = 0
                b = UUID.randomUUID().toString()
                c = false
                d = ""
                e_3 = ""
                f = ""
                g = null
                h = null
                i = false
                j = false
                k = 0
                l = ""
                m = ""
                n = ""
                o = ""
                p = ""
                q = -1L
                r = null
                s = 0
                t = ""
                u = ""
                v = null
                w = null
                x = null
                y = null
                z = ""
                A = ""
                B = -1L
                C = -1L
                D = -1L
                E = -1L
                F = -1L
                G = -1L
                H = -1L
                I = -1L
                J = -1L
                K = ""
                L = ""
                M = ""
                N = ""
                O = ""
                P = -1L
                Q = false
                R = null
                S = -1
                T = -1
                U = null
                V = null
                W = null
                X = null
                Y = null
                a = parcel.readInt()
                b = parcel.readString()
                c = parcel.readByte().toInt() == 1
                d = parcel.readString()
                e_3 = parcel.readString()
                f = parcel.readString()
                i = parcel.readByte().toInt() == 1
                j = parcel.readByte().toInt() == 1
                k = parcel.readInt()
                l = parcel.readString()
                m = parcel.readString()
                n = parcel.readString()
                o = parcel.readString()
                p = parcel.readString()
                q = parcel.readLong()
                r = parcel.readString()
                s = parcel.readInt()
                t = parcel.readString()
                u = parcel.readString()
                v = parcel.readString()
                // The read order is not the field-letter order: y, R, g, h, U, V, W, x and w come
                // at these points in the stream. Reordering them would shift every later field.
                y = e.c(parcel)
                z = parcel.readString()
                A = parcel.readString()
                B = parcel.readLong()
                C = parcel.readLong()
                D = parcel.readLong()
                E = parcel.readLong()
                F = parcel.readLong()
                G = parcel.readLong()
                K = parcel.readString()
                L = parcel.readString()
                M = parcel.readString()
                N = parcel.readString()
                O = parcel.readString()
                P = parcel.readLong()
                Q = parcel.readByte().toInt() == 1
                R = e.c(parcel)
                g = e.a(parcel)
                h = e.a(parcel)
                S = parcel.readInt()
                T = parcel.readInt()
                U = e.c(parcel)
                V = e.c(parcel)
                W = parcel.createByteArray()
                x = parcel.createByteArray()
                X = parcel.readString()
                Y = parcel.readString()
                w = parcel.readString()
                H = parcel.readLong()
                I = parcel.readLong()
                J = parcel.readLong()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // The array keeps its concrete element type at runtime. Storing an object of another type
        // in it throws ArrayStoreException despite the Array<Any?> cast.
        return when (kind) {
            0 -> arrayOfNulls<ResultReceiver>(size)
            1 -> arrayOfNulls<DuanYuItemRecord>(size)
            2 -> arrayOfNulls<DuanYuRecord>(size)
            3 -> arrayOfNulls<UserInfoBean>(size)
            4 -> arrayOfNulls<PlugInBean>(size)
            5 -> arrayOfNulls<StrategyBean>(size)
            else -> arrayOfNulls<CrashDetailBean>(size)
        } as Array<Any?>
    }
}

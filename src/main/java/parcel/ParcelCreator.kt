/*
 * Rebuilds parcelable objects for several record and crash-report types, selecting the type by a
 * kind number fixed at construction. Each branch reads fields in exactly the order the matching
 * writer wrote them, and newArray returns a typed array for the same kind.
 */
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

class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        // Kotlin evaluates arguments left to right, so the parcel is read in constructor-parameter
        // order.
        return when (kind) {
            0 -> ResultReceiver.CREATOR.createFromParcel(parcel)
            // The third field must be non-null, or the !! throws. After it come two optional
            // longs, each preceded by an int flag. For the first one, a flag of 0 means null; for
            // the second, a nonzero flag means a long follows.
            1 -> DuanYuItemRecord(parcel.readLong(), parcel.readLong(), parcel.readString()!!, parcel.readInt(), parcel.readString()
                    , parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }, if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {
                null
            })
            2 -> DuanYuRecord(parcel.readLong(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }, if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {
                null
            }, parcel.readInt())
            // Bugly's own beans read themselves, in the field order of the served Bugly version.
            3 -> UserInfoBean(parcel)
            4 -> PlugInBean(parcel)
            5 -> StrategyBean(parcel)
            else -> CrashDetailBean(parcel)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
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

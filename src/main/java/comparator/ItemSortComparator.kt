package comparator

import com.gb.jalrotor.dao.record.DuanYuItemRecord

/**
 * Orders a character's items by creation time: order 1 puts the newest first (an item just added
 * goes to the top of the list), any other value the oldest first.
 */
class ItemSortComparator(private val order: Int) : Comparator<DuanYuItemRecord> {
    override fun compare(o1: DuanYuItemRecord, o2: DuanYuItemRecord): Int {
        val byTime = (o1.dyCreateTime ?: 0L).compareTo(o2.dyCreateTime ?: 0L)
        return if (order == 1) -byTime else byTime
    }
}

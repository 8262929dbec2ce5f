/*
 * Edits one set of phrases: it loads the set's stored items off the main thread and files them by
 * group (0 for the 二十四山 grid, 1 for the 八宫 grid) and then by character. It shows the list for the
 * selected character. selectZi switches which list is shown, first writing the adapter's list back
 * under the old key. saveData stores the record, replaces all its items with the non-blank ones
 * from both groups, and then closes the screen. All coroutines run in scope, which onDestroy
 * cancels.
 */
package com.gb.jalrotor.duanyu

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gb.jalrotor.R
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.utils.DivinationTables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import comparator.ItemSortComparator
import statusbar.StatusBarHelper

class DuanYuDetailActivity : AppCompatActivity() {
    /**
     * Job() has no dispatcher, so launched blocks start on Dispatchers.Default, and each UI step
     * switches to Main itself.
     */
    val scope = CoroutineScope(Job())

    val shan24Items = HashMap<String, MutableList<DuanYuItemRecord>>()
    val gong8Items = HashMap<String, MutableList<DuanYuItemRecord>>()
    /**
     * Maps group type (0 or 1) to a map from character to its items; onCreate fills it with the
     * two maps above, so they are the same objects.
     */
    val itemsByGroup = HashMap<Int, HashMap<String, MutableList<DuanYuItemRecord>>>(2)


    /**
     * Key of the list now being edited; the starting character is also handed to the first grid
     * adapter.
     */
    var currentZi = "甲"
    var currentGroup = 0

    //记录
    lateinit var mRecord: DuanYuRecord
    /**
     * True when the passed record had type 0; saveData then sets each item id to 0 before storing.
     */
    var isNewRecord = false

    lateinit var mRecyclerViewShan24: RecyclerView
    lateinit var mRecyclerViewGong8: RecyclerView
    lateinit var mRecyclerViewDuanYuItems: RecyclerView
    lateinit var mSaveBtn: Button


    lateinit var mTitleTv: TextView
    lateinit var mCurrZiTv: TextView
    lateinit var mCurrNameEt: EditText

    //没有数据
    lateinit var mEmptyTv: TextView

    lateinit var mShan24Adapter: Shan24Gong8Adapter
    lateinit var mGong8Adapter: Shan24Gong8Adapter
    lateinit var mItemsAdapter: DuanYuItemListAdapter

    lateinit var mCtx: DuanYuDetailActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCtx = this
        setContentView(R.layout.activity_duan_yu_list_detail)
        //状态栏
        val statusColor =resources.getColor(R.color.statusColor)
        StatusBarHelper.setStatusBarColor(this, statusColor)
        // Falls back to a fresh DuanYuRecord when no extra is given; its type decides below
        // whether this is a new set.
        mRecord = intent.getParcelableExtra("extra_duanyu_record") ?: DuanYuRecord()
        if (mRecord.type == 0) {
            isNewRecord = true
            mRecord.type = 1
            mRecord.dyName = ""
        }

        mRecyclerViewShan24 = findViewById(R.id.shan24Recycler)
        mRecyclerViewGong8 = findViewById(R.id.gong8Recycler)
        mRecyclerViewDuanYuItems = findViewById(R.id.itemsRecycler)


        findViewById<Button>(R.id.btnBack).setOnClickListener(DuanYuDetailActionListener(this, 0))
        mSaveBtn = findViewById(R.id.btnFinish)
        mSaveBtn.visibility = View.VISIBLE
        mSaveBtn.setOnClickListener(DuanYuDetailActionListener(this, 1))
        mTitleTv = findViewById(R.id.titleTextView)
        mCurrZiTv = findViewById(R.id.currZiTextView)
        mCurrNameEt = findViewById(R.id.currNameEditText)
        mEmptyTv = findViewById(R.id.emptyTextView)
        findViewById<Button>(R.id.aiButton).setOnClickListener(DuanYuDetailActionListener(this, 2))
        //标题
        mTitleTv.text = mRecord.dyName

        //24山选择
        mShan24Adapter = Shan24Gong8Adapter(mCtx, 0, currentZi, DuanYuDetailActionListener(this, 3))
        // Both grids lay out eight cells per row.
        mRecyclerViewShan24.layoutManager = GridLayoutManager(mCtx, 8, RecyclerView.VERTICAL, false)
        mRecyclerViewShan24.adapter = mShan24Adapter
        //8宫选择
        mGong8Adapter = Shan24Gong8Adapter(mCtx, 1, "", DuanYuDetailActionListener(this, 4))
        mRecyclerViewGong8.layoutManager = GridLayoutManager(mCtx, 8, RecyclerView.VERTICAL, false)
        mRecyclerViewGong8.adapter = mGong8Adapter
        //条目选择
        mItemsAdapter = DuanYuItemListAdapter()
        mItemsAdapter.context = mCtx
        mRecyclerViewDuanYuItems.layoutManager = LinearLayoutManager(mCtx, RecyclerView.VERTICAL, false)
        // A stored record (id above 0) shows its name as the title and in the name field;
        // otherwise the title is 新建断语 and the field is empty.
        mTitleTv.text = (if (mRecord.id > 0) mRecord.dyName else "新建断语").toString()
        mCurrNameEt.setText((if (mRecord.id > 0) mRecord.dyName else "").toString())
        itemsByGroup[0] = shan24Items
        itemsByGroup[1] = gong8Items
        //加载数据
        scope.launch{
            Log.d(TAG, "loadAllItems")
            val items = withContext(Dispatchers.IO) {
                com.bumptech.glide.DuanYuStore.itemsOf(mRecord.id)
            }
            items.forEach { item ->
                val ziGroup = itemsByGroup[item.duanYuZiType]!!
                if (ziGroup[item.duanYuZiName] == null) {
                    ziGroup[item.duanYuZiName] = ArrayList()
                }
                ziGroup[item.duanYuZiName]?.add(item)
            }
            // Views may only be touched on the main thread, so the refresh switches to Main.
            withContext(Dispatchers.Main) {
                refreshItemList()
            }
        }
        //会员信息（此处只读取，未使用）
        val vipInfo = DivinationTables.vipInfo
        mCurrZiTv.text = Html.fromHtml(
            (if (currentGroup == 0) "二十四山" else "八宫") + "-<b><font color='#03DAC5'>" + currentZi + "</font></b> 断语："
        )
    }


    fun selectZi(type: Int, zi: String) {
        //切换的时候收起键盘
        val focusView = currentFocus
        if (focusView != null) {
            val inputManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                focusView.windowToken, 0
            )
        }
        // Must run before currentGroup and currentZi change, or the edited list would be filed
        // under the new key.
        saveCurrentItems()
        currentGroup = type
        currentZi = zi
        mCurrZiTv.text = Html.fromHtml(
            (if (currentGroup == 0) "二十四山" else "八宫") + "-<b><font color='#03DAC5'>" + currentZi + "</font></b> 断语："
        )
        refreshItemList()
    }

    fun saveCurrentItems() {
        // Whatever list the adapter holds replaces any earlier list under the current key.
        val group = itemsByGroup[currentGroup]!!
        group[currentZi] = mItemsAdapter.getDataList()
    }

    fun refreshItemList() {
        // A key with no items yet gets a new empty list that is not put into the map;
        // saveCurrentItems files it on the next switch.
        val dataList = itemsByGroup[currentGroup]!![currentZi] ?: ArrayList<DuanYuItemRecord>()
        mItemsAdapter.setDataList(dataList)

        //排序
        dataList.sortWith(ItemSortComparator(1))
        mRecyclerViewDuanYuItems.adapter = mItemsAdapter
        mItemsAdapter.notifyDataSetChanged()

        // An empty list hides the recycler and shows mEmptyTv; a non-empty one does the reverse.
        mRecyclerViewDuanYuItems.visibility = if (mItemsAdapter.getDataList().size == 0) View.GONE else View.VISIBLE
        mEmptyTv.visibility = if (mItemsAdapter.getDataList().size == 0) View.VISIBLE else View.GONE

    }

    fun saveData() {
        scope.launch {
            withContext(Dispatchers.IO) {
                // The returned id becomes each item's duanYuId, tying the items to this record.
                val id = com.bumptech.glide.DuanYuStore.putRecord(mRecord)
                val allItems: MutableList<DuanYuItemRecord?> = ArrayList()
                // Walks every character in both groups. The map keys, not the items' own fields,
                // set each item's type and name, so an item is saved under the key it is filed at.
                for (type in itemsByGroup.keys) {
                    val group = itemsByGroup[type]
                    group?.keys?.forEach{ name ->
                        val records = group[name]
                        if (records != null) {
                            for (item in records) {
                                //内容为空或全是空格就不保存
                                if (!TextUtils.isEmpty(item.duanYuContent?.trim())) {
                                    if (!TextUtils.isEmpty(item.duanYuContent?.trim())) {
                                        if (isNewRecord) {
                                            item.id = 0
                                        }
                                        item.duanYuId = id
                                        item.duanYuZiName = name
                                        item.duanYuZiType = type
                                        allItems.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
                // The set's stored items are replaced by those kept here, so items deleted or
                // blanked in the editor do not come back.
                com.bumptech.glide.DuanYuStore.removeItems(id)
                // When every item was blank, nothing is inserted and the record is left with no
                // items.
                if (allItems.isNotEmpty()) {
                    com.bumptech.glide.DuanYuStore.putItems(allItems)
                }
            }
            // The toast and finish run only after the IO block completes.
            withContext(Dispatchers.Main){
                Toast.makeText(this@DuanYuDetailActivity, "保存成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

    }

    companion object {
        val TAG: String = DuanYuDetailActivity::class.java.simpleName
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any load or save still running; a cancelled save skips the toast and finish.
        scope.cancel()
    }
}

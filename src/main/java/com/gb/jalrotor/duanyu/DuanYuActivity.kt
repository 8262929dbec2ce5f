/*
 * Lists the saved duanyu record sets, newest first, and lets them be deleted. loadData reads every
 * record from DuanYuStore on the IO dispatcher, then on the main thread shows either the empty
 * text or the list through DuanYuListAdapter; it runs at create and at each resume. deleteRecord
 * removes one record and its items, sets a flag when a built-in set is deleted, and updates the
 * adapter in place. The default set id in the "DATA" preferences is read at each load and checked
 * again in onDestroy, which starts an upload task if the id changed and then cancels the coroutine
 * scope.
 */
package com.gb.jalrotor.duanyu

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.camera2.internal.compat.workaround.CallbackForwarder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import apk.ApkLibraryHelper
import com.gb.jalrotor.DispatchClickListener
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.service.TaskIntentService
import com.jalrotor.user.ChargeActivity
import app.util.createTipAlert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import launcher.ActivityLauncher
import statusbar.StatusBarHelper
import taskaction.TaskStarter

class DuanYuActivity : AppCompatActivity() {
    // The companion is the ApkLibraryHelper of kind 17, whose tag is this TAG.
    companion object : ApkLibraryHelper(17) {
        val TAG: String = DuanYuActivity::class.java.simpleName

        /** Logs, under this screen's tag, that the main screen has loaded its current set. */
        fun onCurrentDuanYuLoaded() {
            Log.i(TAG, "current duanyu loaded")
        }
    }

    lateinit var mRecyclerView: RecyclerView
    lateinit var mBackBtn: Button
    lateinit var mTitle: TextView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mEmptyView: TextView
    lateinit var mAddBtn: Button
    /**
     * Set to this in onCreate; it is the context given to the adapter, the layout manager and the
     * upload task.
     */
    lateinit var mCtx: DuanYuActivity
    lateinit var mAdapter: DuanYuListAdapter

    /**
     * Loading and deleting run in this scope, and onDestroy cancels it, so the main-thread step
     * after an unfinished read or delete is skipped instead of touching views of a closed screen.
     */
    val scope = CoroutineScope(com.bumptech.glide.AppUtils.newJob())
    
    /**
     * Holds -1 until the first load; each loadData replaces it with the stored default id, or 0
     * when none is stored, and onDestroy compares against the value from the latest load.
     */
    var defaultDuanYuId: Long = -1

    fun loadData() {
        // 记录加载数据前的默认ID
        defaultDuanYuId = MyApplication.appContext.getSharedPreferences("DATA", Context.MODE_PRIVATE).getLong("DEFAULT_DUANYU_ID", 0)
        mSwipeRefreshLayout.isRefreshing = true
        scope.launch {
            val duanyuList = withContext(Dispatchers.IO) {
                // 逐条读取全部断语记录
                val box = com.bumptech.glide.DuanYuStore.recordBox()
                val list = ArrayList<DuanYuRecord>()
                // The reader is released in finally, so an exception while walking the records
                // still frees it; the loop ends at the first null from first() or next(), and an
                // empty store yields an empty list.
                val cursor = box.reader()
                try {
                    var entity = cursor.first()
                    while (entity != null) {
                        list.add(entity)
                        entity = cursor.next()
                    }
                } finally {
                    box.releaseReader(cursor)
                }
                list
            }

            withContext(Dispatchers.Main) {
                // 更新ui
                mSwipeRefreshLayout.isRefreshing = false

                // An empty result only swaps visibility and leaves the adapter's list as it was.
                if (duanyuList.isEmpty()) {// 没数据
                    mRecyclerView.visibility = View.GONE
                    mEmptyView.visibility = View.VISIBLE
                } else {
                    mRecyclerView.visibility = View.VISIBLE
                    mEmptyView.visibility = View.GONE
                    // 更新ui
                    mAdapter.dataList = duanyuList
                    // Sorted in place by id, descending: ids 3, 7, 5 become 7, 5, 3, so the
                    // highest id is shown at the top.
                    mAdapter.dataList.sortWith(Comparator { o1, o2 -> o2.id.compareTo(o1.id) })
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun deleteRecord(record: DuanYuRecord) {
        scope.launch {
            val issucc = withContext(Dispatchers.IO) {
                val recordId = record.id
                val box = com.bumptech.glide.DuanYuStore.recordBox()
                // Delete and commit share one writer cursor; if deleteEntity throws, commitWriter
                // is skipped but finally still releases the cursor.
                val cursor = box.writer()
                try {
                    val removed = cursor.deleteEntity(recordId)
                    box.commitWriter(cursor)
                    // removed becomes the value of the try block, so the also step runs after the
                    // writer is released and only removes items when a record was actually
                    // deleted.
                    removed
                } finally {
                    box.releaseWriter(cursor)
                }.also {
                    // its items go with it, so a built-in set imported again does not get them twice
                    if (it) com.bumptech.glide.DuanYuStore.removeItems(recordId)
                }
            }

            withContext(Dispatchers.Main) {
                // On failure only the toast appears; on success the flag, the list update and the
                // toast follow in that order.
                if (issucc) {
                    // 删除的是系统断语时记下删除标记
                    if (TextUtils.equals("陈氏风水断语(系统默认)", record.dyName) || TextUtils.equals("陈氏断语-老版（系统）", record.dyName)) {
                        val sp = MyApplication.appContext.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                        val edit = sp.edit()
                        edit.putBoolean("SYSTEM_DUANYU_IS_DELETE", true).apply()
                    } else if (TextUtils.equals("其他断语(系统默认)", record.dyName) || TextUtils.equals("传统三元断语（系统）", record.dyName)) {
                        val sp = MyApplication.appContext.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                        val edit = sp.edit()
                        edit.putBoolean("SYSTEM_DUANYU_SANYUAN_IS_DELETE", true).apply()
                    }
                    
                    // 删除数据
                    mAdapter.dataList.remove(record)
                    // The list changes without rereading the store, so the other records keep
                    // their order.
                    mAdapter.notifyDataSetChanged()
                }

                Toast.makeText(this@DuanYuActivity, getString(if (issucc) R.string.delete_successfully else R.string.delete_unsucc), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showVipTip() {
        // The positive button opens ChargeActivity with an empty argument array.
        val alertDialog = createTipAlert(this, "使用最新版断语需要先开通会员")
        alertDialog.positiveButton("去开通") { ActivityLauncher.startActivity(this, ChargeActivity::class.java, emptyArray()) }
        alertDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCtx = this
        setContentView(R.layout.activity_list_with_button)
        StatusBarHelper.setColor(this, resources.getColor(R.color.statusBar))

        // 找到所有的子view
        mBackBtn = findViewById(R.id.back)
        mTitle = findViewById(R.id.title)
        mRecyclerView = findViewById(R.id.lst)
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mEmptyView = findViewById(R.id.empty_view)
        mAddBtn = findViewById(R.id.bb)

        mEmptyView.text = "暂无断语，点击右上角 '新增' 按钮添加！"

        mAddBtn.visibility = View.VISIBLE
        mAddBtn.setOnClickListener(DuanYuDetailClickListener())

        mTitle.text = "断语"

        // 给子view设置监听
        mBackBtn.setOnClickListener(DispatchClickListener(1, this))
        mSwipeRefreshLayout.setOnRefreshListener (CallbackForwarder(14, this))

        // Starts with an empty list; loadData fills it.
        mAdapter = DuanYuListAdapter(mCtx, ArrayList()).apply {
            setOnItemClickListener(DuanYuOptListener(this@DuanYuActivity))
        }

        // 设置view
        mRecyclerView.layoutManager = LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = mAdapter

        // onResume also calls loadData, so a fresh start loads twice.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        
        // 如果默认ID发生了变化，触发上传
        val nowDefaultId = MyApplication.appContext.getSharedPreferences("DATA", Context.MODE_PRIVATE).getLong("DEFAULT_DUANYU_ID", 0)
        // For example, a load that read 5 and a stored value of 8 now start the upload task; equal
        // values start nothing.
        if (defaultDuanYuId != nowDefaultId) {
            Log.i("GBGBGBGB", "3startUploadUserDefDuanYuItem ")
            TaskStarter.startAction(mCtx, TaskIntentService.ACTION_UPLOAD_DUANYU)
        }
        
        
        // Cancelling comes last, after the preference check and the task start.
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // 刷新
        loadData()
    }
}

/*
 * Exercises the verdict-set screens as a user would: the list, the editor and the first-start
 * import of the built-in sets, reading results back through DuanYuStore. The screens load data in
 * coroutines on their own scope. The helpers therefore idle the main looper in 50 ms steps and
 * poll, and settled waits until a scope has no child jobs left. firstStart runs the app's
 * first-start background action and waits for event 3 on EventBus. Rows are reached through the
 * RecyclerViews' view holders, so only laid-out rows can be used; this shapes the scrolling in
 * addItem and the taller screen on the list test.
 */
package com.gb.jalrotor

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.res.AssetManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.event.EventBus
import app.event.EventListener2
import app.task.AppConfig
import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.gb.jalrotor.duanyu.DuanYuDetailActivity
import com.gb.jalrotor.duanyu.DuanYuItemListAdapter
import com.gb.jalrotor.duanyu.DuanYuListAdapter
import com.gb.jalrotor.utils.DuanYuDataLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Verdict sets: the list (D1), the editor (D2) and the built-in sets (D3), driven as a user drives them. */
@RunWith(RobolectricTestRunner::class)
class DuanYuJobsTest {
    /**
     * A getter, so each use fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun prefs() = app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
    /**
     * Names of the four sets that firstStart is expected to import.
     */
    private val builtIn = setOf("陈氏断语-老版（系统）", "陈氏断语-新版（系统）", "传统三元断语（系统）", "金锁玉关断语（系统）")

    /** Runs what the main thread has due, frames included. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Idles and then checks every 10 ms for up to 10 seconds; check throws IllegalStateException
     * with "timed out" once the deadline passes.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * The screens' loads are coroutine children of the scope's job; when none are left, every
     * launched load has finished.
     */
    private fun settled(scope: CoroutineScope) = until { scope.coroutineContext.job.children.none() }

    /** The background action the app runs at first start, until it reports the sets changed (event 3). */
    private fun firstStart() {
        // Set by the listener when event 3 arrives; until polls it.
        var done = false
        val listener = object : EventListener2 {
            override fun getEventIds() = intArrayOf(3)
            override fun onEventReceived(type: Int, vararg args: Any?) { done = true }
        }
        // Registered before the action starts, so the event cannot be missed; unregistered in
        // finally, so a timeout leaves no listener behind for later tests.
        EventBus.register(listener)
        try {
            AppConfig.runInBackground(app, "action_init_def_duanyu")
            until { done }
        } finally {
            EventBus.unregister(listener)
        }
    }

    /**
     * Builds and resumes the list, then waits for its loading coroutines to finish.
     */
    private fun openList(): ActivityController<DuanYuActivity> =
        Robolectric.buildActivity(DuanYuActivity::class.java).setup().also { settled(it.get().scope) }

    /**
     * Idles first so the adapter's latest data is laid out; findViewHolderForAdapterPosition gives
     * null for a row that is not laid out, and the non-null cast then throws, so every row must be
     * on screen.
     */
    private fun rows(list: DuanYuActivity) = idle().let {
        (0 until list.mAdapter.itemCount).map {
            list.mRecyclerView.findViewHolderForAdapterPosition(it) as DuanYuListAdapter.DuanYuVH
        }
    }

    /**
     * single throws unless exactly one laid-out row has that title.
     */
    private fun row(list: DuanYuActivity, name: String) = rows(list).single { it.titleView.text == name }

    private fun openEditor(from: android.app.Activity): DuanYuDetailActivity {
        // The list only records the intent it started; the editor is built from it by hand after
        // its target is checked.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(DuanYuDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(DuanYuDetailActivity::class.java, intent).setup().get().also { settled(it.scope) }
    }

    /**
     * Taps the one grid cell whose character text is zi, then idles so the item list follows the
     * new choice.
     */
    private fun pick(editor: DuanYuDetailActivity, zi: String) {
        val grid = editor.mRecyclerViewShan24
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.id_tv_zi).text == zi }.performClick()
        idle()
    }

    /**
     * Null while the row at position 0 is not laid out, which addItem waits on.
     */
    private fun item(editor: DuanYuDetailActivity) =
        editor.mRecyclerViewDuanYuItems.findViewHolderForAdapterPosition(0) as DuanYuItemListAdapter.ItemVH?

    private fun addItem(editor: DuanYuDetailActivity, content: String) {
        editor.findViewById<View>(R.id.aiButton).performClick()
        // the new item goes in at the top, above the row in view: scroll up to it
        editor.mRecyclerViewDuanYuItems.scrollToPosition(0)
        // Waits until the new item's row is laid out before typing into it.
        until { item(editor) != null }
        item(editor)!!.nameEdit.setText(content)
    }

    /**
     * Saving finishes the editor; the success toast is checked only once the editor is finishing.
     */
    private fun save(editor: DuanYuDetailActivity) {
        editor.mSaveBtn.performClick()
        until { editor.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Does not idle after the click; callers wait for the outcome themselves.
     */
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog()
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun d3_firstStartImportsTheBuiltInSetsWithTheOldOneAsDefault() {
        firstStart()
        val sets = DuanYuStore.allRecords()
        assertEquals(builtIn, sets.map { it.dyName }.toSet())
        // Type 0 marks the imported sets, and each of them has at least one item.
        assertTrue(sets.all { it.type == 0 && DuanYuStore.itemsOf(it.id).isNotEmpty() })
        // The old set has the preset id 2 and becomes the default.
        assertEquals(2L, prefs().getLong("DEFAULT_DUANYU_ID", 0))
        // one item per character of the entry's directions
        assertEquals(listOf("子", "午"), DuanYuStore.itemsOf(2).filter { it.duanYuFangWei == "子午" }.map { it.duanYuZiName })
    }

    // the five rows do not all fit on the default 470dp screen: a taller one shows them all
    @Test
    @Config(qualifiers = "h900dp")
    fun d1_listShowsSetsNewestFirst_makesDefault_refusesDeletingTheDefault_deletes() {
        firstStart()
        // Created at time 1 but updated now, and the list still puts it first among the five.
        val mine = DuanYuStore.putRecord(DuanYuRecord(dyName = "我的断语", dyCreateTime = 1L, dyUpdateTime = System.currentTimeMillis()))
        val list = openList().get()
        val rows = rows(list)
        assertEquals(5, rows.size)
        assertEquals("我的断语", rows[0].titleView.text)
        assertTrue(rows[0].timeView.text.matches(Regex("更新于：\\d{14}")))
        // Only the default set's check box is ticked.
        assertEquals(listOf("陈氏断语-老版（系统）"), rows.filter { it.checkBox.isChecked }.map { it.titleView.text })

        // the new built-in set needs VIP
        row(list, "陈氏断语-新版（系统）").checkBox.performClick()
        // The default is unchanged, and a VIP dialog is shown instead.
        assertEquals(2L, prefs().getLong("DEFAULT_DUANYU_ID", 0))
        assertEquals("使用最新版断语需要先开通会员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        row(list, "我的断语").checkBox.performClick()
        // Idles so the list redraws the ticks before the rows are read again.
        idle()
        assertEquals(mine, prefs().getLong("DEFAULT_DUANYU_ID", 0))
        assertEquals(listOf("我的断语"), rows(list).filter { it.checkBox.isChecked }.map { it.titleView.text })

        row(list, "我的断语").deleteButton.performClick()
        // The current default cannot be deleted: the text_duanyu_delete_system message appears and
        // all five sets remain.
        assertEquals(app.getString(R.string.text_duanyu_delete_system), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(5, DuanYuStore.allRecords().size)

        // Moving the default back to the old set frees the user set, whose delete then asks for
        // confirmation.
        row(list, "陈氏断语-老版（系统）").checkBox.performClick()
        row(list, "我的断语").deleteButton.performClick()
        confirm()
        // Deletion finishes asynchronously; the adapter dropping to four rows marks it.
        until { list.mAdapter.itemCount == 4 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(builtIn, DuanYuStore.allRecords().map { it.dyName }.toSet())
    }

    @Test
    fun d2_newSetWithItemsForTwoCharactersIsListedAndReopensWithThem() {
        // The controller is kept so the list can be paused and resumed later.
        val listController = openList()
        val list = listController.get()
        // With no sets stored, the empty view shows its prompt.
        assertEquals(View.VISIBLE, list.mEmptyView.visibility)
        assertEquals("暂无断语，点击右上角 '新增' 按钮添加！", list.mEmptyView.text)

        list.mAddBtn.performClick()
        val editor = openEditor(list)
        editor.mCurrNameEt.setText("我的断语")
        // one row shows at a time: rows scrolled away are used again for other items
        val jia = (1..5).map { "甲$it" }
        // These five items land under 甲, the character in view when the editor opens, as the final
        // check confirms.
        jia.forEach { addItem(editor, it) }
        editor.mRecyclerViewDuanYuItems.scrollToPosition(4)
        idle()
        // Switching to 子 makes the next addItem file its item under 子.
        pick(editor, "子")
        addItem(editor, "子一")
        save(editor)

        // After the pause and resume, the list is expected to show the saved set once its loads
        // settle.
        listController.pause().resume()
        settled(list.scope)
        row(list, "我的断语").editButton.performClick()
        val reopened = openEditor(list)
        assertEquals("我的断语", reopened.mCurrNameEt.text.toString())
        // Compared as sets, so the order in which the items come back does not matter.
        assertEquals(jia.toSet(), reopened.mItemsAdapter.getDataList().map { it.duanYuContent }.toSet())
        pick(reopened, "子")
        // After picking 子, its single item is the one at position 0.
        assertEquals("子一", item(reopened)!!.nameEdit.text.toString())

        // an item deleted in the editor stays deleted once saved; a second tap before its row goes does nothing
        item(reopened)!!.optButton.apply { performClick(); performClick() }
        save(reopened)
        // Only the five 甲 items remain; the 子 item is gone.
        assertEquals(jia.map { "甲" }, DuanYuStore.itemsOf(DuanYuStore.allRecords().single().id).map { it.duanYuZiName })
    }

    @Test
    fun blankNameIsRefused() {
        val list = openList().get()
        list.mAddBtn.performClick()
        val editor = openEditor(list)
        // An item alone is not enough: saving with an empty name shows a toast, keeps the editor
        // open and stores nothing.
        addItem(editor, "甲方吉")
        editor.mSaveBtn.performClick()
        idle()
        assertEquals("请输入本组断语名称", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertTrue(DuanYuStore.allRecords().isEmpty())
    }

    @Test
    fun builtInSetIsSavedAsANewUserSet() {
        firstStart()
        val old = DuanYuStore.allRecords().single { it.id == 2L }
        // Copies keep the items as they were before the save for the comparisons below.
        val oldItems = DuanYuStore.itemsOf(2).map { it.copy() }
        val list = openList().get()
        row(list, old.dyName!!).editButton.performClick()
        val editor = openEditor(list)
        // A built-in set opens with an empty name field, so a name has to be entered before
        // saving.
        assertEquals("", editor.mCurrNameEt.text.toString())
        editor.mCurrNameEt.setText("我的老版")
        save(editor)

        // The built-in set and its items are untouched; the save creates a separate set of type 1.
        assertEquals(old, DuanYuStore.allRecords().single { it.id == 2L })
        assertEquals(oldItems, DuanYuStore.itemsOf(2))
        val copy = DuanYuStore.allRecords().single { it.dyName == "我的老版" }
        assertEquals(1, copy.type)
        // Contents are compared sorted, with null taken as empty, so only the texts have to match.
        assertEquals(oldItems.map { it.duanYuContent.orEmpty() }.sorted(), DuanYuStore.itemsOf(copy.id).map { it.duanYuContent.orEmpty() }.sorted())
    }

    @Test
    fun deletedBuiltInSetIsNotImportedAgain() {
        firstStart()
        // Makes set 3 the default so that the old set, id 2, may be deleted.
        prefs().edit().putLong("DEFAULT_DUANYU_ID", 3L).commit()
        val list = openList().get()
        row(list, "陈氏断语-老版（系统）").deleteButton.performClick()
        confirm()
        until { list.mAdapter.itemCount == 3 }
        // Deleting a built-in set records that under SYSTEM_DUANYU_IS_DELETE.
        assertTrue(prefs().getBoolean("SYSTEM_DUANYU_IS_DELETE", false))

        // Kept to show that a second import adds no duplicate items to set 1.
        val itemsOfNew = DuanYuStore.itemsOf(1).size
        // A second first-start import brings back neither the deleted set nor its items.
        firstStart()
        assertEquals(builtIn - "陈氏断语-老版（系统）", DuanYuStore.allRecords().map { it.dyName }.toSet())
        assertTrue(DuanYuStore.itemsOf(2).isEmpty())
        assertEquals(itemsOfNew, DuanYuStore.itemsOf(1).size)
    }

    @Test
    fun changedAssetIsRefusedByItsDigest() {
        // Builds a zip holding one asset, libCutImage.so, with one text replaced, so its content
        // differs from the packaged file.
        val zip = File(app.cacheDir, "changed.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/libCutImage.so"))
            it.write(DuanYuDataLoader.readAssetText(app, "libCutImage.so").replace("平安", "凶险").toByteArray())
        }
        // A fresh AssetManager is created by reflection and pointed at the zip, so the wrapper's
        // assets hold only the altered file.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, zip.path)
        // Serves those assets and leaves everything else to the application.
        val changed = object : ContextWrapper(app) {
            override fun getAssets() = assets
        }
        // The import must reject the altered file: no set is stored and a load-failure toast is
        // shown.
        DuanYuDataLoader.importNewSystemDuanYu(changed)
        idle()
        assertTrue(DuanYuStore.allRecords().isEmpty())
        assertEquals("部分数据加载失败", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Shows a two-column grid of image Uris once the gallery permission for this API level is held.
 * onCreate builds the views and an adapter with an empty list, then either goes straight to
 * checkStoragePermission or first shows a non-cancelable prompt whose confirm button calls it.
 * checkStoragePermission either calls loadData, shows a settings dialog, or requests the
 * permission, and onRequestPermissionsResult routes the answer back the same way. loadData lists
 * files on the IO dispatcher and swaps the adapter's list on the Main dispatcher. EventBus events
 * 4 and 5 rerun the check, and onDestroy cancels the coroutine scope and unregisters from the bus.
 */
package com.gb.jalrotor.album

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gb.jalrotor.R
import app.event.EventBus
import app.event.EventListener2
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionChecker
import statusbar.StatusBarHelper
import app.task.AppConfig
import app.util.DialogPrefsUtil

/**
 * Listens on the EventBus for the ids returned by getEventIds while the activity exists.
 */
class ImgsActivity: AppCompatActivity(), EventListener2 {

    /**
     * Owns every loadData coroutine; onDestroy cancels it, so a load still on the IO step does not
     * go on to touch the views afterwards.
     */
    private val scope = CoroutineScope(com.bumptech.glide.AppUtils.newJob())

    private lateinit var ctx:Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshButton: Button
    private lateinit var titleView: TextView
    private lateinit var emptyView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var adapter: ImgsListAdapter

    /**
     * Stays null until the first load finishes, then holds the latest list, which loadData
     * replaces on each run.
     */
    var dataList: ArrayList<Uri>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ctx = this

        setContentView(R.layout.activity_imgs)
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white));

        recyclerView = findViewById(R.id.imgs_recyclerview)
        val back = findViewById<Button>(R.id.left_result)
        back.setOnClickListener(ImgsActionListener(this, 0))
        refreshButton = findViewById<Button>(R.id.right_result)

        refreshButton.visibility = View.VISIBLE
        refreshButton.text = "刷新"
        refreshButton.setOnClickListener(ImgsActionListener(this, 1))
        titleView = findViewById<TextView>(R.id.middle_result)
        swipeRefreshLayout = findViewById(R.id.imgs_swiperefreshlayout)
        emptyView = findViewById<TextView>(R.id.imgs_empty_textview)
        titleView.text = "方位实景"
        swipeRefreshLayout.setOnRefreshListener(androidx.camera.camera2.internal.compat.workaround.CallbackForwarder(13, this))

        // The adapter starts with an empty list; loadData later hands it the loaded list in place
        // of this one.
        val images = ArrayList<Uri>()
        adapter = ImgsListAdapter().apply {
            context = ctx
            this.images = images
        }
        adapter.setOnItemClickListener(ImgsActivityHolder(this))
        recyclerView.layoutManager = GridLayoutManager(ctx, 2, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // Below API 33 the check uses WRITE_EXTERNAL_STORAGE, from 33 on READ_MEDIA_IMAGES;
        // checkStoragePermission and requestStoragePermission split on the same version.
        if (Build.VERSION.SDK_INT < 33) {
            val hasPermissions =
                PermissionChecker.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasPermissions) {
                checkStoragePermission()
            } else {
                // Cancel does nothing, so the grid stays empty and no load starts until an event
                // or the refresh control triggers one.
                DialogPrefsUtil.createAlertWithTitle(
                    this,
                    "加载系统照片需要相册读取权限，授予权限后即可正常使用。",
                    "提示"
                ) {
                    positiveButton(
                        "确定"
                    ) {
                        checkStoragePermission()
                    }
                    negativeButton(
                        "取消"
                    ) {
                    }
                }.apply {
                    // With cancel-on-outside-touch off, the user has to pick one of the two
                    // buttons.
                    isCancelable = false
                }.show()
            }
        } else {
            val hasPermissions =
                PermissionChecker.hasPermissions(this, Manifest.permission.READ_MEDIA_IMAGES)
            if (hasPermissions) {
                checkStoragePermission()
            } else {
                DialogPrefsUtil.createAlertWithTitle(
                    this,
                    "加载系统照片需要相册读取权限，授予权限后即可正常使用。",
                    "提示"
                ) {
                    positiveButton(
                        "确定"
                    ) {
                        checkStoragePermission()
                    }
                    negativeButton(
                        "取消"
                    ) {
                    }
                }.apply {
                    isCancelable = false
                }.show()
            }
        }

        // Registered only after the views and adapter exist, because events 4 and 5 lead to
        // loadData, which uses them.
        EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering here keeps the bus from calling back into an activity that has been
        // destroyed.
        scope.cancel()
        EventBus.unregister(this)
    }

    /**
     * Builds each content Uri from the row's _ID; for example, id 42 becomes EXTERNAL_CONTENT_URI
     * with /42 appended. If the query returns a null cursor, the result is an empty list.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun fetchAllImages(context: Context): ArrayList<Uri> {
        val images = ArrayList<Uri>()
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Only images whose display name starts with ACME_ (as ImageUtil saves them) are listed,
        // newest name first. This assumes the names sort by time.
        val cursor = context.contentResolver.query(
            collection,
            null,
            "${MediaStore.Images.Media.DISPLAY_NAME} like ?",
            arrayOf("ACME_%"),
            "${MediaStore.Images.Media.DISPLAY_NAME} DESC",
        )
        // use closes the cursor even if reading a row throws.
        cursor?.use {
            while (it.moveToNext()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                val contentUri =
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                images.add(contentUri)
                contentUri.path!!
            }
        }

        return images
    }

    private fun loadData() {
        Log.i("GBGBGBGB", "5startCopyImagesToPictures ")
        // Asks AppConfig to run the named background action each time a load starts.
        AppConfig.runInBackground(ctx, "action_copy_images_to_pictures")

        // The spinner stays on until the Main-thread block below turns it off, on the empty path
        // as well.
        swipeRefreshLayout.setRefreshing(true)

        scope.launch {
            dataList = withContext(Dispatchers.IO){
                // Below API 29 (Q), files are read straight from Pictures/Acme/LP/. From Q onward
                // they come from MediaStore.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val childPath = "/Acme/LP/"

                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ).absolutePath + childPath

                    var f = File(path)
                    // Creates the folder if it is missing; re-checking it below covers a failed
                    // mkdirs, which then yields an empty list.
                    if (!f.exists() || !f.isDirectory) {
                        f.mkdirs()
                    }

                    val list = ArrayList<Uri>()
                    f = File(path)
                    if (f.exists() && !f.isFile) {
                        val files = f.listFiles()
                        // listFiles returns null when the path can't be listed, so the empty array
                        // fallback gives an empty list.
                        for (item in files?: arrayOf()) {
                            list.add(Uri.fromFile(item))
                        }
                        // Sorts ascending by the full path string, so …/LP/a.jpg comes before
                        // …/LP/b.jpg; lists of zero or one file skip the sort.
                        if (list.size > 1) {
                            list.sortWith { a, b ->
                                a.path!!.compareTo(b.path!!)
                            }
                        }
                    }
                    list
                } else {
                    fetchAllImages(ctx)
                }
            }

            dataList?.run {
                // Runs on the Main dispatcher because the view calls below must happen on the UI
                // thread.
                withContext(Dispatchers.Main) refresh@{
                    swipeRefreshLayout.setRefreshing(false)
                    // An empty result hides the grid and shows the empty text, leaving the
                    // adapter's old list in place.
                    if (dataList!!.isEmpty()) {
                        showEmptyView()
                        return@refresh
                    }

                    recyclerView.visibility = View.VISIBLE
                    emptyView.visibility = View.GONE
                    // Replaces the whole list, so notifyDataSetChanged redraws every cell instead
                    // of computing item changes.
                    adapter.images = dataList!!
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun showEmptyView() {
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

     /**
      * Public because the onCreate prompt and the event handler call it. With the permission held
      * it loads; when the system says a rationale should be shown it opens the settings dialog;
      * otherwise it requests the permission with code 0 below API 33 or 1 from 33 on.
      */
     fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT < 33) {
            val hasPermissions =
                PermissionChecker.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasPermissions) {
                loadData()
            } else {
                if (PermissionChecker.shouldShowRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showPermissionDialog()
                } else {
                    requestStoragePermission(0)
                }
            }
        } else {
            val hasPermissions =
                PermissionChecker.hasPermissions(this, Manifest.permission.READ_MEDIA_IMAGES)
            if (hasPermissions) {
                loadData()
            } else {
                if (PermissionChecker.shouldShowRationale(
                        this,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    showPermissionDialog()
                } else {
                    requestStoragePermission(1)
                }
            }
        }
    }

    /**
     * Posted to the UI thread so callers on any thread can use it. The empty view is shown at
     * once, whichever button the user later picks.
     */
    private fun showPermissionDialog() {
        runOnUiThread {
            DialogPrefsUtil.createAlertWithTitle(
                this,
                "您未开启相册访问权限,将无法浏览拍照图片！如果需要查看历史拍照图片请点击下方 '去开启' 按钮！",
                "提示"
            ) {
                positiveButton(
                    "去开启"
                ) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package: Uri with this app's package name makes
                    // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details screen.
                    val uri = Uri.parse("package:" + packageName)
                    intent.data = uri
                    startActivity(intent)
                }
                this.negativeButton(
                    android.R.string.cancel
                ) {

                }
            }.show()

            showEmptyView()
        }
    }

    /**
     * The code is passed through unchanged, and onRequestPermissionsResult relies on 0 and 1 to
     * tell the two permissions apart.
     */
    private fun requestStoragePermission(code: Int) {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                code
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                code
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any request code other than 0 or 1 is ignored. A grant goes on to loadData, and both
        // denial branches open the settings dialog.
        when(requestCode){
            0->{
                if (PermissionChecker.allGranted(*grantResults)) {
                    loadData()
                } else if (!PermissionChecker.shouldShowRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showPermissionDialog()
                } else {
                    showPermissionDialog()
                }
            }
            1->{
                if (PermissionChecker.allGranted(*grantResults)) {
                    loadData()
                } else if (!PermissionChecker.shouldShowRationale(
                        this,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    showPermissionDialog()
                } else {
                    showPermissionDialog()
                }
            }
        }
    }

    // Event ids this screen listens to
    override fun getEventIds(): IntArray {
        // Both ids lead to the same call, rechecking the permission and reloading if it is held.
        return intArrayOf(4, 5)
    }

    override fun onEventReceived(type: Int, vararg args: Any?) {
        when(type){
            4->{
                checkStoragePermission()
            }
            5->{
                checkStoragePermission()
            }
        }
    }
}

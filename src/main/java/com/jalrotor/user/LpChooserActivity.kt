/*
 * Lets the user pick one of fifteen downloadable LP faces, a default face (0) or a VIP face (-1),
 * and marks the current pick. onCreate binds the rows, thumbnails, selection labels and progress
 * bars, loads the thumbnails through assetUrl, then reads TAG_CURRENT_LP_ICON and maps it through
 * iconIndexToLp to choose the label that showLabel reveals. changeLp confirms in a dialog, then
 * either stores the pick at once or, for a face with no cached file yet, starts a background
 * thread instead. Two numberings coexist: positions 1..15 follow list order, while stored icon
 * numbers follow lpToIconIndex, so the two maps must stay inverse.
 */
package com.jalrotor.user

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.utils.FileDownloader
import com.gb.jalrotor.utils.SessionUtils
import app.event.EventBus
import org.jetbrains.anko.alert
import app.util.createTipAlert
import app.util.setCurrentLpIcon
import app.util.setCurrentLpIconPath
import app.util.getDataPrefs
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import launcher.ActivityLauncher
import org.jetbrains.anko.cancelButton
import org.jetbrains.anko.yesButton
import statusbar.StatusBarHelper

/**
 * Its views live in lateinit fields and nullable arrays that only onCreate fills, so showLabel and
 * changeLp must not run before onCreate.
 */
class LpChooserActivity : AppCompatActivity() {

    companion object {
        private val TAG: String = LpChooserActivity::class.java.simpleName
    }

    /**
     * Set to this at the start of onCreate; changeLp reads its externalCacheDir, so it must not be
     * read before onCreate.
     */
    lateinit var context: LpChooserActivity
    /**
     * Cancelled in onDestroy; the CoroutineScope() factory adds its own Job when the given context
     * lacks one, so cancel always has a Job to act on.
     */
    val scope = CoroutineScope(com.bumptech.glide.AppUtils.newJob())
    /**
     * Thumbnails in display order: entry k is loaded into lpIcons[k] in onCreate, and the array
     * size (15) sets the range of showLabel's loop. The order is not numeric: entry 1 is face 13,
     * which matches lpToIconIndex[2] = 13.
     */
    val smallImageUrls = arrayOf(
        "https://assets.example/static/imgs/lp1_small.png",
        "https://assets.example/static/imgs/lp13_small.png",
        "https://assets.example/static/imgs/lp2_small.png",
        "https://assets.example/static/imgs/lp3_small.png",
        "https://assets.example/static/imgs/lp15_small.png",
        "https://assets.example/static/imgs/lp4_small.png",
        "https://assets.example/static/imgs/lp5_small.png",
        "https://assets.example/static/imgs/lp6_small.png",
        "https://assets.example/static/imgs/lp7_small.png",
        "https://assets.example/static/imgs/lp8_small.png",
        "https://assets.example/static/imgs/lp9_small.png",
        "https://assets.example/static/imgs/lp10_small.png",
        "https://assets.example/static/imgs/lp11_small.png",
        "https://assets.example/static/imgs/lp12_small.png",
        "https://assets.example/static/imgs/lp16_small.png"
    )

    /**
     * Full-size faces in the same order as smallImageUrls. download reads entry position - 1, so
     * position 2 fetches lp13, the same face that changeLp names LP13.png through lpToIconIndex.
     */
    val imageUrls = arrayOf(
        "https://assets.example/static/imgs/lp1.png",
        "https://assets.example/static/imgs/lp13.png",
        "https://assets.example/static/imgs/lp2.png",
        "https://assets.example/static/imgs/lp3.png",
        "https://assets.example/static/imgs/lp15.png",
        "https://assets.example/static/imgs/lp4.png",
        "https://assets.example/static/imgs/lp5.png",
        "https://assets.example/static/imgs/lp6.png",
        "https://assets.example/static/imgs/lp7.png",
        "https://assets.example/static/imgs/lp8.png",
        "https://assets.example/static/imgs/lp9.png",
        "https://assets.example/static/imgs/lp10.png",
        "https://assets.example/static/imgs/lp11.png",
        "https://assets.example/static/imgs/lp12.png",
        "https://assets.example/static/imgs/lp16.png"
    )

    /**
     * Maps a stored icon number to position + 1, and onCreate subtracts the 1. For example, 13 ->
     * 3 -> label2, which matches lpToIconIndex[2] = 13.
     */
    val iconIndexToLp: HashMap<Int, Int> = hashMapOf(
        1 to 2,
        13 to 3,
        2 to 4,
        3 to 5,
        15 to 6,
        4 to 7,
        5 to 8,
        6 to 9,
        7 to 10,
        8 to 11,
        9 to 12,
        10 to 13,
        11 to 14,
        12 to 15,
        16 to 16,
    )

    /**
     * Inverse of iconIndexToLp: a 1-based position gives the icon number that is stored and used
     * in the cache file name. Its only keys are 1..15, so changeLp needs a position in that range
     * outside 0 and -1, or its !! throws NullPointerException. Icon number 14 appears in neither
     * map.
     */
    val lpToIconIndex: HashMap<Int, Int> = hashMapOf(
        1 to 1,
        2 to 13,
        3 to 2,
        4 to 3,
        5 to 15,
        6 to 4,
        7 to 5,
        8 to 6,
        9 to 7,
        10 to 8,
        11 to 9,
        12 to 10,
        13 to 11,
        14 to 12,
        15 to 16
    )

    /**
     * Selection markers by position: labelN belongs to position N, and label01 belongs to -1.
     */
    lateinit var label0: TextView
    lateinit var label1: TextView
    lateinit var label2: TextView
    lateinit var label3: TextView
    lateinit var label4: TextView
    lateinit var label5: TextView
    lateinit var label6: TextView
    lateinit var label7: TextView
    lateinit var label8: TextView
    lateinit var label9: TextView
    lateinit var label10: TextView
    lateinit var label11: TextView
    lateinit var label12: TextView
    lateinit var label13: TextView
    lateinit var label14: TextView
    lateinit var label15: TextView
    lateinit var label01: TextView
    /**
     * Null until onCreate fills it. It holds 17 entries: indices 0..15 are positions 0..15, and
     * the last index (16) is the -1 marker that showLabel reaches through last().
     */
    var labels: Array<TextView>? = null

    lateinit var progressBar1 : ProgressBar
    lateinit var progressBar2 : ProgressBar
    lateinit var progressBar3 : ProgressBar
    lateinit var progressBar4 : ProgressBar
    lateinit var progressBar5 : ProgressBar
    lateinit var progressBar6 : ProgressBar
    lateinit var progressBar7 : ProgressBar
    lateinit var progressBar8 : ProgressBar
    lateinit var progressBar9 : ProgressBar
    lateinit var progressBar10 : ProgressBar
    lateinit var progressBar11 : ProgressBar
    lateinit var progressBar12 : ProgressBar
    lateinit var progressBar13 : ProgressBar
    lateinit var progressBar14 : ProgressBar
    lateinit var progressBar15 : ProgressBar

    /**
     * Null until onCreate fills it with progressBar1 through progressBar15 in that order, fifteen
     * entries like the URL arrays.
     */
    var lpProgressBars: Array<ProgressBar>? = null

    /**
     * Each field is bound to the view id one above its own number (lpIcon0 to R.id.lpIcon1), so
     * keep that offset when editing the layout.
     */
    lateinit var lpIcon0    : ImageView
    lateinit var lpIcon1    : ImageView
    lateinit var lpIcon2    : ImageView
    lateinit var lpIcon3    : ImageView
    lateinit var lpIcon4    : ImageView
    lateinit var lpIcon5    : ImageView
    lateinit var lpIcon6    : ImageView
    lateinit var lpIcon7    : ImageView
    lateinit var lpIcon8    : ImageView
    lateinit var lpIcon9    : ImageView
    lateinit var lpIcon10   : ImageView
    lateinit var lpIcon11   : ImageView
    lateinit var lpIcon12   : ImageView
    lateinit var lpIcon13   : ImageView
    lateinit var lpIcon14   : ImageView

    /**
     * Kept as a field because changeLp posts ProgressSwitchRunnable through it, and View.post runs
     * that runnable on the main thread.
     */
    lateinit var lpRow0: RelativeLayout
    /**
     * Both default previews are loaded from app assets in onCreate, not from the network.
     */
    lateinit var defaultLpIcon: ImageView
    lateinit var defaultLpIcon2: ImageView

    /**
     * Null until onCreate fills it. It must hold at least smallImageUrls.size views, because the
     * thumbnail loop indexes it by URL index.
     */
    var lpIcons: Array<ImageView>? = null

    /**
     * Shows at most one selection marker. A position k in 0..15 reveals labels[k], and any
     * negative position reveals the last entry. Example: showLabel(2) shows label2 and hides
     * label0, label1, label3..label15 and label01, while showLabel(-1) hides all sixteen and shows
     * label01. A position of 16 or more shows none. It needs labels from onCreate, otherwise !!
     * throws.
     */
    fun showLabel(position: Int) {

        // With 15 URLs, 0..labelCount is an inclusive range of 16 indices, exactly
        // label0..label15; the inclusive upper end is what reaches label15.
        val labelCount = smallImageUrls.size

        if (position >= 0) {
            for (i in 0 .. labelCount) {
                labels!![i].visibility = (if (i == position) View.VISIBLE else View.GONE)
            }
            // Set after the loop because the loop stops at index 15 and never touches the last
            // entry, index 16.
            labels!!.last().visibility = View.GONE
        } else {
            for (i in 0 .. labelCount) {
                labels!![i].visibility = View.GONE
            }
            labels!!.last().visibility = View.VISIBLE
        }

    }

    /** The images' host; the pref TAG_ASSETS_HOST points it elsewhere (the server stand-in in a run). */
    fun assetUrl(url: String): String {
        // The pref is read on every call, so a changed value applies to the next thumbnail or
        // download without a restart. Only the fixed host prefix is swapped and the path is kept,
        // so the other host must serve the same paths.
        val host = MyApplication.appHolder.getSharedPreferences("DATA", 0).getString("TAG_ASSETS_HOST", null)
        return if (host == null) url else url.replace("https://assets.example", host)
    }

    /** The background job of changeLp (androidx.activity.AppRunnable type 4): fetches face [position] into [path]. */
    fun download(position: Int, path: String) = FileDownloader(this)
        .download(assetUrl(imageUrls[position - 1]), path, "", LpDownloadProgressListener(this, position, path), 0)

    /**
     * Confirms first, then applies the pick. 0 and -1 are stored directly with an empty path and
     * need no file, and -1 also needs VIP info. Positions 1..15 are stored as their lpToIconIndex
     * icon number together with the cached file path, but only once that file exists; otherwise a
     * thread is started and nothing is stored here. Example: position 2 checks
     * externalCacheDir/LP13.png and, if that file is present and non-empty, stores icon 13.
     */
    fun changeLp(position: Int) {
        alert(
            "是否使用该罗盘", "提示"
        ) {
            yesButton {
                if (position == 0 || position == -1) {
                    if (position == -1 ) {
                        // -1 passes only when getVipInfo() is non-null and its lt is above zero.
                        // When lt > 0 the inner if yields Unit, which is non-null, so the ?: run
                        // branch is skipped. A null info falls into run and shows the same prompt.
                        SessionUtils.getVipInfo()?.let {
                            if (it.lt <= 0) {
                                val tipAlert = createTipAlert(this@LpChooserActivity,
                                    "使用最新版罗盘需要先开通会员"
                                )
                                // The prompt's button only opens ChargeActivity; the pick is not
                                // retried after charging.
                                tipAlert.positiveButton("去开通") {
                                    ActivityLauncher.startActivity(
                                        this@LpChooserActivity,
                                        ChargeActivity::class.java
                                    )
                                }
                                tipAlert.show()
                                com.bumptech.glide.AppEvents.onEvent("ID_luopan_vip")
                                // Leaves the whole yes handler, so a refused -1 changes no label,
                                // writes no prefs and logs no ID_LP_CHANGE event.
                                return@yesButton
                            }
                        } ?: run {
                            val tipAlert = createTipAlert(this@LpChooserActivity,
                                "使用最新版罗盘需要先开通会员"
                            )
                            tipAlert.positiveButton("去开通") {
                                ActivityLauncher.startActivity(
                                    this@LpChooserActivity,
                                    ChargeActivity::class.java
                                )
                            }
                            tipAlert.show()
                            com.bumptech.glide.AppEvents.onEvent("ID_luopan_vip")
                            return@yesButton
                        }


                    }
                    // Reached for 0 and for a -1 that passed the VIP check. The label is updated
                    // here, whereas the cached-file branch below never calls showLabel itself.
                    showLabel(position)
                    getDataPrefs().setCurrentLpIcon(position) // 0 为默认，-1 为 VIP
                    // Overwrites any path left by an earlier downloaded face.
                    getDataPrefs().setCurrentLpIconPath("")
                    // In both branches, event 7 is dispatched only after both prefs writes.
                    EventBus.dispatch(7)
                    Toast.makeText(
                        this@LpChooserActivity, "切换成功", Toast.LENGTH_LONG
                    ).show()
                } else {
                    // externalCacheDir can be null on Android; string interpolation then puts the
                    // text null at the start of the path.
                    val cacheDir = context.externalCacheDir?.absolutePath
                    // The file name uses the icon number, not the position: position 3 gives
                    // LP2.png and position 5 gives LP15.png.
                    val path = "$cacheDir/LP${lpToIconIndex[position]!!}.png"
                    val file = File(path)
                    // An empty file counts as missing and sends control to the download branch.
                    if (file.exists() && file.isFile && file.length() > 0) {
                        // Stores the icon number (position 2 stores 13), which is the form that
                        // onCreate's iconIndexToLp lookup turns back into a position.
                        getDataPrefs().setCurrentLpIcon(lpToIconIndex[position]!!)
                        getDataPrefs().setCurrentLpIconPath(path)
                        EventBus.dispatch(7)
                        // Posted through lpRow0, so it runs on the main thread after this handler
                        // returns; its arguments are the position and 0.
                        lpRow0.post(ProgressSwitchRunnable(this@LpChooserActivity, position, 0))
                    } else {
                        Toast.makeText(
                            this@LpChooserActivity, "正在后台下载...", Toast.LENGTH_LONG
                        ).show()
                        // Built from the position, the value 4, this activity and the target path,
                        // then run on a plain Thread so the UI thread does not block. No prefs are
                        // written in this branch, and no reference to the thread is kept.
                        val runnable = androidx.activity.AppRunnable(
                            position, 4, this@LpChooserActivity, path
                        )
                        Thread(runnable).start()
                    }
                }
                // Logged with the position for every confirmed pick except a refused -1.
                com.bumptech.glide.AppEvents.onEvent("ID_LP_CHANGE", position.toString())
            }
            // Cancel only closes the dialog.
            cancelButton {  }
        }.show()
    }

    /**
     * Order matters here: context is set before anything reads it, and labels and lpIcons are
     * filled before the thumbnail loop and the final showLabel use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this@LpChooserActivity
        setContentView(R.layout.activity_lp_chooser)


        StatusBarHelper.setStatusBarColor(this, context.resources.getColor(R.color.systemBarBackground))
        val iv = (findViewById<ImageView>(R.id.imageview))
        // When TAG_SHOP_FM_URL is set, it replaces the default banner; only the fallback goes
        // through assetUrl.
        val shopFmUrl = MyApplication.appHolder.getSharedPreferences("DATA", 0)
            .getString("TAG_SHOP_FM_URL", null)
        Glide.with(context).load(shopFmUrl ?: assetUrl("https://assets.example/common/res/mall/xzlp/fm.png")).into(iv)

        // Each view gets its own LpChooserClickListener code: back is 0, save is 10, rows 1..8 get
        // 11..18 and rows 9..17 get 1..9.
        findViewById<RelativeLayout>(R.id.lp_back_button).setOnClickListener(
            LpChooserClickListener(0, this)
        )
        findViewById<Button>(R.id.lp_save_btn).setOnClickListener(
            LpChooserClickListener(10, this)
        )

        findViewById<TextView>(R.id.lp_screen_title).text = "更换罗盘"

        defaultLpIcon = (findViewById<ImageView>(R.id.lp_icon_default_1))
        defaultLpIcon2 = (findViewById<ImageView>(R.id.lp_icon_default_2))

        lpRow0 = (findViewById<RelativeLayout>(R.id.lp_row_1))

        lpRow0.setOnClickListener(LpChooserClickListener(11, this))
        findViewById<RelativeLayout>(R.id.lp_row_2).setOnClickListener(
            LpChooserClickListener(12, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_3).setOnClickListener(
            LpChooserClickListener(13, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_4).setOnClickListener(
            LpChooserClickListener(14, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_5).setOnClickListener(
            LpChooserClickListener(15, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_6).setOnClickListener(
            LpChooserClickListener(16, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_7).setOnClickListener(
            LpChooserClickListener(17, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_8).setOnClickListener(
            LpChooserClickListener(18, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_9).setOnClickListener(
            LpChooserClickListener(1, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_10).setOnClickListener(
            LpChooserClickListener(2, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_11).setOnClickListener(
            LpChooserClickListener(3, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_12).setOnClickListener(
            LpChooserClickListener(4, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_13).setOnClickListener(
            LpChooserClickListener(5, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_14).setOnClickListener(
            LpChooserClickListener(6, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_15).setOnClickListener(
            LpChooserClickListener(7, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_16).setOnClickListener(
            LpChooserClickListener(8, this)
        )
        findViewById<RelativeLayout>(R.id.lp_row_17).setOnClickListener(
            LpChooserClickListener(9, this)
        )

        // The field index is one below the view id, so lpIcons[k] ends up holding view
        // lpIcon(k+1).
        lpIcon0 = findViewById<ImageView>(R.id.lpIcon1)
        lpIcon1 = findViewById<ImageView>(R.id.lpIcon2)
        lpIcon2 = findViewById<ImageView>(R.id.lpIcon3)
        lpIcon3 = findViewById<ImageView>(R.id.lpIcon4)
        lpIcon4 = findViewById<ImageView>(R.id.lpIcon5)
        lpIcon5 = findViewById<ImageView>(R.id.lpIcon6)
        lpIcon6 = findViewById<ImageView>(R.id.lpIcon7)
        lpIcon7 = findViewById<ImageView>(R.id.lpIcon8)
        lpIcon8 = findViewById<ImageView>(R.id.lpIcon9)
        lpIcon9 = findViewById<ImageView>(R.id.lpIcon10)
        lpIcon10 = findViewById<ImageView>(R.id.lpIcon11)
        lpIcon11 = findViewById<ImageView>(R.id.lpIcon12)
        lpIcon12 = findViewById<ImageView>(R.id.lpIcon13)
        lpIcon13 = findViewById<ImageView>(R.id.lpIcon14)
        lpIcon14 = findViewById<ImageView>(R.id.lpIcon15)

        lpIcons = arrayOf(
            lpIcon0, lpIcon1, lpIcon2, lpIcon3, lpIcon4, lpIcon5, lpIcon6,
            lpIcon7, lpIcon8, lpIcon9, lpIcon10, lpIcon11, lpIcon12,
            lpIcon13, lpIcon14
        )


        // Each text view lpTextN gets the number N - 1, for ids lpText2..lpText18, seventeen in
        // all.
        findViewById<TextView>(R.id.lpText2).text = "1"
        findViewById<TextView>(R.id.lpText3).text = "2"
        findViewById<TextView>(R.id.lpText4).text = "3"
        findViewById<TextView>(R.id.lpText5).text = "4"
        findViewById<TextView>(R.id.lpText6).text = "5"
        findViewById<TextView>(R.id.lpText7).text = "6"
        findViewById<TextView>(R.id.lpText8).text = "7"
        findViewById<TextView>(R.id.lpText9).text = "8"
        findViewById<TextView>(R.id.lpText10).text = "9"
        findViewById<TextView>(R.id.lpText11).text = "10"
        findViewById<TextView>(R.id.lpText12).text = "11"
        findViewById<TextView>(R.id.lpText13).text = "12"
        findViewById<TextView>(R.id.lpText14).text = "13"
        findViewById<TextView>(R.id.lpText15).text = "14"
        findViewById<TextView>(R.id.lpText16).text = "15"
        findViewById<TextView>(R.id.lpText17).text = "16"
        findViewById<TextView>(R.id.lpText18).text = "17"

        label0 = findViewById<TextView>(R.id.lp_icon_selected_20) // 0
        label01 = findViewById<TextView>(R.id.lp_icon_selected_default) // -1
        label1 = findViewById<TextView>(R.id.lp_icon_selected_1) // 1
        label2 = findViewById<TextView>(R.id.lp_icon_selected_2)// 2
        label3 = findViewById<TextView>(R.id.lp_icon_selected_3)// 3
        label4 = findViewById<TextView>(R.id.lp_icon_selected_4)// 4
        label5 = findViewById<TextView>(R.id.lp_icon_selected_5)// 5
        label6 = findViewById<TextView>(R.id.lp_icon_selected_6)// 6
        label7 = findViewById<TextView>(R.id.lp_icon_selected_7)// 7
        label8 = findViewById<TextView>(R.id.lp_icon_selected_8)// 8
        label9 = findViewById<TextView>(R.id.lp_icon_selected_9)// 9
        label10 = findViewById<TextView>(R.id.lp_icon_selected_10)// 10
        label11 = findViewById<TextView>(R.id.lp_icon_selected_11)// 11
        label12 = findViewById<TextView>(R.id.lp_icon_selected_12)// 12
        label13 = findViewById<TextView>(R.id.lp_icon_selected_13)// 13
        label14 = findViewById<TextView>(R.id.lp_icon_selected_14)// 14
        label15 = findViewById<TextView>(R.id.lp_icon_selected_15)// 15

        // label01 must stay last, because showLabel treats labels.last() as the -1 marker, and
        // label0..label15 must fill indices 0..15 in order.
        labels = arrayOf(label0, label1, label2, label3, label4, label5, label6, label7, label8, label9,
            label10, label11, label12, label13, label14, label15, label01)

        progressBar1 = findViewById<ProgressBar>(R.id.lp_progressBar_1)
        progressBar2 = findViewById<ProgressBar>(R.id.lp_progressBar_2)
        progressBar3 = findViewById<ProgressBar>(R.id.lp_progressBar_3)
        progressBar4 = findViewById<ProgressBar>(R.id.lp_progressBar_4)
        progressBar5 = findViewById<ProgressBar>(R.id.lp_progressBar_5)
        progressBar6 = findViewById<ProgressBar>(R.id.lp_progressBar_6)
        progressBar7 = findViewById<ProgressBar>(R.id.lp_progressBar_7)
        progressBar8 = findViewById<ProgressBar>(R.id.lp_progressBar_8)
        progressBar9 = findViewById<ProgressBar>(R.id.lp_progressBar_9)
        progressBar10 = findViewById<ProgressBar>(R.id.lp_progressBar_10)
        progressBar11 = findViewById<ProgressBar>(R.id.lp_progressBar_11)
        progressBar12 = findViewById<ProgressBar>(R.id.lp_progressBar_12)
        progressBar13 = findViewById<ProgressBar>(R.id.lp_progressBar_13)
        progressBar14 = findViewById<ProgressBar>(R.id.lp_progressBar_14)
        progressBar15 = findViewById<ProgressBar>(R.id.lp_progressBar_15)

        // The order progressBar1..progressBar15 fixes which bar sits at each index.
        lpProgressBars = arrayOf(progressBar1, progressBar2, progressBar3, progressBar4, progressBar5,
            progressBar6, progressBar7, progressBar8, progressBar9, progressBar10,
            progressBar11, progressBar12, progressBar13, progressBar14, progressBar15)


        // Both default previews come from APK assets through Glide's android_asset file URI.
        Glide.with(context).load("file:///android_asset/dpl.so").into(defaultLpIcon)
        Glide.with(context).load("file:///android_asset/libpush.so").into(defaultLpIcon2)

        // Loads each thumbnail into the view with the same index; adding a URL without a matching
        // view would overrun lpIcons.
        for (k in smallImageUrls.indices) {
            val url = assetUrl(smallImageUrls[k])

            val imageView = lpIcons!![k]

            Glide.with(context).load(url).into(imageView)


        }

        // Reads the saved pick, 0 when unset. Example: 16 maps to 16, minus 1 gives 15, so label15
        // is shown. A value that is not a key, such as 0, -1 or 14, is used unchanged as the
        // position, so 0 shows label0, -1 shows label01 and 14 shows label14.
        val i = MyApplication.appHolder.getSharedPreferences("DATA", 0).getInt("TAG_CURRENT_LP_ICON", 0)
        var lpType = iconIndexToLp[i]
        lpType = if (lpType == null) i else lpType-1
        showLabel(lpType)


    }

    /**
     * Cancels only scope; threads started by changeLp are not tied to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

}

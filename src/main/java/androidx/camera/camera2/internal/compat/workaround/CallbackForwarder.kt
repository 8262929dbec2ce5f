package androidx.camera.camera2.internal.compat.workaround

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.arch.core.util.Function
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.YuvToJpegProcessor
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult

import com.gb.jalrotor.MainActivity
import com.gb.jalrotor.MyFlutterActivity
import com.gb.jalrotor.album.BigImgActivity
import com.gb.jalrotor.album.ImgsActivity
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.google.android.material.navigation.NavigationView
import com.google.common.util.concurrent.ListenableFuture

import io.flutter.embedding.android.KeyChannelResponder
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils

import okhttp3.Call
import okhttp3.EventListener

// Forwards each callback to the target object; mode selects the case where one callback has several.
class CallbackForwarder(
    @JvmField val mode: Int,
    @JvmField val target: Any
) : CallbackToFutureAdapter.Resolver<Any?>,
    Function<Any?, Any?>,
    InputConnectionCompat.OnCommitContentListener,
    WebViewCompat.WebViewStartUpCallback,
    NavigationView.OnNavigationItemSelectedListener,
    MethodChannel.MethodCallHandler,
    PopupMenu.OnMenuItemClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    KeyEventChannel.EventResponseHandler,
    ViewUtils.ViewVisitor,
    EventListener.Factory {
    /**
     * The target must be of the type matching mode, or the cast throws ClassCastException; modes
     * above 5 go to ExtensionsManager. The served libraries keep these steps private, so the
     * completer is tied to the target's own future that the step completes.
     */
    public override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when(mode) {
            0 -> WaitForRepeatingRequestStart.b(target as WaitForRepeatingRequestStart, completer)
            
            1 -> propagate((target as CameraRepository).deinit(), completer)
            
            2 -> propagate((target as DeferrableSurface).terminationFuture, completer)
            
            3 -> propagate((target as LiveDataObservable<*>).fetchData(), completer)
            
            4 -> propagate(target as ListenableFuture<*>, completer)
            
            5 -> YuvToJpegProcessor.a(target as YuvToJpegProcessor, completer)
            
            else -> propagate((target as ExtensionsManager).shutdown(), completer)
        }
    }

    /** Completes the completer as the future completes; the future is the tag. */
    @Suppress("UNCHECKED_CAST")
    private fun propagate(future: ListenableFuture<*>, completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        Futures.propagate(future as ListenableFuture<Any?>, completer)
        return future
    }

    public override fun apply(p0: Any?): Any? {
        // The target must be a Context and the argument the CameraX instance now up; camera-lifecycle
        // sets its process provider up with it itself, so this hands back that provider.
        return Futures.getDone(ProcessCameraProvider.getInstance(target as Context))
    }

    public override fun create(call: Call): EventListener {
        // OkHttp's EventListener.asFactory(): every call gets the target listener.
        return target as EventListener
    }

    public override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // AndroidX core's listener for a view: the content goes to the view's receive-content handler.
        val clip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(inputContentInfo.linkUri).setExtras(opts).build()
        return ViewCompat.performReceiveContent(target as View, payload) == null
    }

    public override fun onFrameworkResponse(p0: Boolean) {
        KeyChannelResponder.a(
            target as KeyboardManager.Responder.OnKeyEventHandledCallback,
            p0)
    }

    public override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        BigImgActivity.onMenuItemSelected(
            target as BigImgActivity,
            item)
        // Always true, so the menu treats every click as handled whatever the activity did.
        return true
    }

    /**
     * Only exitFlutter is handled: it finishes the activity and replies with null. Every other
     * method is answered as not implemented, so the caller gets no result value.
     */
    public override fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Unit {
        val activity: Activity = target as MyFlutterActivity
        if (call.method == "exitFlutter") {
            activity.finish()
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    public override fun onNavigationItemSelected(item: android.view.MenuItem): Boolean {
        MainActivity.onNavigationItem(target as MainActivity, item)
        // Always true, so every navigation item is reported as handled.
        return true
    }

    public override fun onRefresh() {
        // Mode 13 targets ImgsActivity; any other mode casts the target to DuanYuActivity and
        // throws if it is not one.
        when (mode) {
            13 -> {
                val activity: com.gb.jalrotor.album.ImgsActivity = target as ImgsActivity
                activity.checkStoragePermission()
            }

            else -> {
                val activity: com.gb.jalrotor.duanyu.DuanYuActivity = target as DuanYuActivity
                activity.loadData()
            }
        }
    }

    public override fun onSuccess(info: WebViewStartUpResult): Unit {
        (target as WebViewCompat.WebViewStartUpCallback).onSuccess(info)
    }

    public override fun run(view: View): Boolean {
        // The target must be an array of classes for this cast to succeed.
        return ViewUtils.b(
            target as Array<Class<*>>,
            view)
    }
}

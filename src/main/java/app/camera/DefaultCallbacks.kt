package app.camera

import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import io.flutter.util.ViewUtils
import java.net.InetAddress
import okhttp3.Authenticator
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * One object serving four callback interfaces. analyze drops every frame, and the other members
 * delegate: OkHttp's system DNS, its no-op authenticator and Flutter's focus test.
 */
class DefaultCallbacks : ImageAnalysis.Analyzer, ViewUtils.ViewVisitor, Authenticator, Dns {
    override fun analyze(image: ImageProxy) {}
    override fun lookup(hostname: String): List<InetAddress> {
        return Dns.SYSTEM.lookup(hostname)
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        return Authenticator.NONE.authenticate(route, response)
    }

    override fun run(view: View): Boolean {
        return ViewUtils.a(view)
    }
}

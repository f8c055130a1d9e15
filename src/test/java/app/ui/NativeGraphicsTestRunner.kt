package app.ui

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.net.URL

/**
 * Robolectric's runner for tests in native graphics mode. The native runtime copies the system fonts from the
 * class path's `fonts/` folder, and the app's own package `fonts` (fonts.FontStyle) stands first on the class path,
 * so the runtime would find no fonts.xml there; while a test is set up, `fonts/` names the folder that holds it.
 */
class NativeGraphicsTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val thread = Thread.currentThread()
        val loader = thread.contextClassLoader
        val fonts = URL(loader.getResource("fonts/fonts.xml").toString().removeSuffix("fonts.xml"))
        thread.contextClassLoader = object : ClassLoader(loader) {
            override fun getResource(name: String): URL? = if (name == "fonts/") fonts else super.getResource(name)
        }
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod)
        } finally {
            thread.contextClassLoader = loader
        }
    }
}

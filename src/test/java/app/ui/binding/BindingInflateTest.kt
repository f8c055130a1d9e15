package app.ui.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.melvero.mca.go.R
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Inflates the layout of every binding class in the build through its static inflate and checks
 * that it binds: each required view is found with the class the binding casts it to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {

    private val packages = listOf("app.ui.binding", "com.melvero.mca.go.send2tv.databinding")

    @Test
    fun everyBindingInflatesItsLayoutAndBinds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val bindings = packages.flatMap(::bindingClasses)
        assertTrue("no binding classes found", bindings.isNotEmpty())

        var inflated = 0
        val waiting = mutableListOf<String>()
        val failures = bindings.mapNotNull { type ->
            val parent = FrameLayout(context)
            try {
                // A binding with bind() alone is an included layout, bound when its includer inflates.
                val binding = inflate(type, inflater, parent) ?: return@mapNotNull null
                inflated++
                if (binding.root == null) "${type.simpleName}: no root" else null
            } catch (e: InvocationTargetException) {
                // A layout may name a view class that build-tools/excluded.txt still keeps out of the build.
                val missing = generateSequence(e.targetException) { it.cause }
                    .filterIsInstance<ClassNotFoundException>().firstOrNull()?.message?.replace('.', '/')
                if (missing != null && excluded.any { it.endsWith("/$missing.kt") || it.endsWith("/$missing.java") }) {
                    waiting += "${type.simpleName} (${missing.substringAfterLast('/')})"
                    null
                } else {
                    "${type.simpleName}: ${e.targetException}"
                }
            }
        }
        println("BindingInflateTest: $inflated of ${bindings.size} binding classes have an inflate; ${failures.size} failed; " +
            "waiting for an excluded view class: $waiting")
        assertTrue("no binding class has an inflate", inflated > 0)
        assertTrue("${failures.size} of $inflated bindings failed:\n" + failures.joinToString("\n"), failures.isEmpty())
    }

    private val excluded: List<String> by lazy {
        File("build-tools/excluded.txt").readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }
    }

    /** The concrete ViewBinding classes compiled into [pkg]. */
    private fun bindingClasses(pkg: String): List<Class<*>> {
        val loader = javaClass.classLoader!!
        return loader.getResources(pkg.replace('.', '/')).toList()
            .filter { it.protocol == "file" }
            .flatMap { File(it.toURI()).listFiles().orEmpty().toList() }
            .map { it.name }
            .filter { it.endsWith(".class") && '$' !in it }
            .map { Class.forName(pkg + "." + it.removeSuffix(".class"), false, loader) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) }
            .distinct()
            .sortedBy { it.name }
    }

    /**
     * Calls the binding's static inflate: (LayoutInflater, ViewGroup, boolean) detached, else the
     * merge form (LayoutInflater, ViewGroup) into [parent], else (LayoutInflater).
     */
    private fun inflate(type: Class<*>, inflater: LayoutInflater, parent: ViewGroup): ViewBinding? {
        val statics = type.methods.filter {
            Modifier.isStatic(it.modifiers) && it.name.startsWith("inflate") &&
                ViewBinding::class.java.isAssignableFrom(it.returnType)
        }
        fun find(vararg params: Class<*>): Method? = statics.firstOrNull { it.parameterTypes.contentEquals(params) }
        find(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType!!)?.let {
            return it.invoke(null, inflater, parent, false) as ViewBinding
        }
        find(LayoutInflater::class.java, ViewGroup::class.java)?.let {
            return it.invoke(null, inflater, parent) as ViewBinding
        }
        return find(LayoutInflater::class.java)?.invoke(null, inflater) as ViewBinding?
    }
}

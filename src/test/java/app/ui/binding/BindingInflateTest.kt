package app.ui.binding

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.di.AppConfigModule
import com.melvero.mca.go.R
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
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

    private val packages = listOf("app.ui.binding", "databinding", "com.melvero.mca.go.send2tv.databinding")

    /**
     * The text views read the app's clock from Koin (AppConfigModule) when their bindings file loads, and a
     * layout's text attribute through the app's Context that the start gives Koin (app.resources.getStringWithParams).
     */
    @Before
    fun startKoinAsTheStartDoes() {
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(AppConfigModule.module()) }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun everyBindingInflatesItsLayoutAndBinds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val bindings = packages.flatMap(::bindingClasses)
        assertTrue("no binding classes found", bindings.isNotEmpty())

        var inflated = 0
        var bound = 0
        val waiting = mutableListOf<String>()
        val failures = bindings.mapNotNull { type ->
            val parent = FrameLayout(context)
            try {
                // A binding with bind() alone binds a layout the code inflates itself (or includes):
                // some layout of the app must hold the views it binds.
                val binding = inflate(type, inflater, parent) ?: return@mapNotNull bindOnLayouts(type, context, inflater)
                    .also { if (it == null) bound++ }
                inflated++
                if (binding.root == null) "${type.simpleName}: no root" else null
            } catch (e: InvocationTargetException) {
                // A layout may name a view class that build-tools/excluded.txt still keeps out of the build.
                val missing = missingClass(e.targetException)
                if (missing != null) {
                    waiting += "${type.simpleName} (${missing.substringAfterLast('/')})"
                    null
                } else {
                    "${type.simpleName}: ${e.targetException}"
                }
            }
        }
        println("BindingInflateTest: $inflated of ${bindings.size} binding classes inflate their layout, $bound bind one of the " +
            "app's layouts; ${failures.size} failed; waiting for an excluded view class: $waiting")
        assertTrue("no binding class has an inflate", inflated > 0)
        assertTrue("${failures.size} of ${bindings.size} bindings failed:\n" + failures.joinToString("\n"), failures.isEmpty())
    }

    /**
     * Binds a binding that has no inflate of its own against every layout of the app (each inflated
     * into a parent, so a merge layout binds on that parent): null when one binds, else the reason.
     */
    private fun bindOnLayouts(type: Class<*>, context: Context, inflater: LayoutInflater): String? {
        val bind = type.getMethod("bind", View::class.java)
        val roots = layoutRoots(context, inflater)
        var lastError: Throwable? = null
        for (root in roots) {
            try {
                if ((bind.invoke(null, root) as ViewBinding).root != null) return null
            } catch (e: InvocationTargetException) {
                lastError = e.targetException
            }
        }
        // A binding whose class needs a class left out of the build waits for it.
        if (lastError != null && missingClass(lastError) != null) throw InvocationTargetException(lastError)
        return "${type.simpleName}: no layout of the app binds it (last: $lastError)"
    }

    /** The path of the excluded class whose absence [e] reports, if it reports one. */
    private fun missingClass(e: Throwable): String? = generateSequence(e) { it.cause }
        .firstOrNull { it is ClassNotFoundException || it is NoClassDefFoundError }?.message?.replace('.', '/')
        ?.takeIf { missing -> excluded.any { it.endsWith("/$missing.kt") || it.endsWith("/$missing.java") } }

    private var roots: List<View>? = null

    /** The root view of every layout in R.layout that inflates, and the parent of each merge layout. */
    private fun layoutRoots(context: Context, inflater: LayoutInflater): List<View> = roots ?: R.layout::class.java.fields
        .filter { Modifier.isStatic(it.modifiers) && it.type == Int::class.javaPrimitiveType }
        .flatMap { field ->
            val parent = FrameLayout(context)
            try {
                inflater.inflate(field.getInt(null), parent, true)
                listOfNotNull(parent.getChildAt(0), parent)
            } catch (e: Exception) {
                // A layout naming a view class still left out of the build can't inflate yet.
                emptyList()
            } catch (e: LinkageError) {
                // Nor one whose view class needs a class left out of the build.
                emptyList()
            }
        }
        .also { roots = it }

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

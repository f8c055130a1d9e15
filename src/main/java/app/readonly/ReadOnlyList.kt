package app.readonly

import b4.c_2
import b4.k_2

@Suppress("UNCHECKED_CAST")
class ReadOnlyList<out A>(private val list: List<A>) : a4.a_2<Any, A>, List<A> by list {

    /**
     * Applies every function in ff to every element, functions outermost: [f, g] on [1, 2] gives
     * [f(1), f(2), g(1), g(2)]. Throws ClassCastException unless ff is a ReadOnlyList.
     */
    fun <B> ap(ff: a4.a_2<Any, (A) -> B>): ReadOnlyList<B> =
        (ff as ReadOnlyList<(A) -> B>).flatMap { map(it) }

    fun <B> flatMap(f: (A) -> a4.a_2<Any, B>): ReadOnlyList<B> =
        list.flatMap { (f(it) as ReadOnlyList<B>).list }.toReadOnlyList()

    // Right fold that only evaluates the rest of the list when the folding function asks for it.
    fun <B> foldLazy(lb: c_2<B>, f: (A, c_2<B>) -> c_2<B>): c_2<B> {
        // Each tail is wrapped in c_2.g, so a later element is reached only if f forces the value
        // it is handed.
        fun step(fa: ReadOnlyList<A>): c_2<B> =
            if (fa.list.isEmpty()) lb
            else f(fa.list.first(), c_2.g { step(fa.list.drop(1).toReadOnlyList()) })

        return c_2.g { step(this) }
    }

    fun <B> map(f: (A) -> B): ReadOnlyList<B> =
        list.map(f).toReadOnlyList()

    /**
     * Pairs every element with every element of fb, so [1, 2] and [x, y] give four results.
     */
    fun <B, Z> zipWith(fb: a4.a_2<Any, B>, f: (k_2<A, B>) -> Z): ReadOnlyList<Z> =
        flatMap { b -> (fb as ReadOnlyList<B>).map { b1 -> f(k_2(b, b1)) } }

    fun <G, B> traverse(
        GA: i4.a_2<G>,
        f: (A) -> a4.a_2<G, B>
    ): a4.a_2<G, ReadOnlyList<B>> =
        foldLazy(c_2.d { GA.b(emptyList<B>().toReadOnlyList()) }) { a: A, eval ->
            GA.e(f(a), eval) {
                // Puts the head's result in front of the folded tail, keeping the original order.
                listOf(it.a).plus(it.b).toReadOnlyList()
            }
        }.e()

    companion object Factory {
        fun <A> singleton(o: A): ReadOnlyList<A> = listOf(o).toReadOnlyList()
    }

    override fun toString(): String = "ListK(list=$list)"

    override fun hashCode(): Int = list.hashCode()

    /**
     * Compares equal to a plain List with the same elements. hashCode matches it, so such pairs
     * hash alike.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is ReadOnlyList<*> -> this.list == other.list
        is List<*> -> this.list == other
        else -> false
    }
}

fun <A> List<A>.toReadOnlyList(): ReadOnlyList<A> = ReadOnlyList(this)

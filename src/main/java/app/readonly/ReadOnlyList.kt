package app.readonly

import arrow.core.Eval
import arrow.core.Tuple2
import arrow.Kind
import arrow.typeclasses.Applicative

@Suppress("UNCHECKED_CAST")
class ReadOnlyList<out A>(private val list: List<A>) : Kind<Any, A>, List<A> by list {

    /**
     * Applies every function in ff to every element, functions outermost: [f, g] on [1, 2] gives
     * [f(1), f(2), g(1), g(2)]. Throws ClassCastException unless ff is a ReadOnlyList.
     */
    fun <B> ap(ff: Kind<Any, (A) -> B>): ReadOnlyList<B> =
        (ff as ReadOnlyList<(A) -> B>).flatMap { map(it) }

    fun <B> flatMap(f: (A) -> Kind<Any, B>): ReadOnlyList<B> =
        list.flatMap { (f(it) as ReadOnlyList<B>).list }.toReadOnlyList()

    // Right fold that only evaluates the rest of the list when the folding function asks for it.
    fun <B> foldLazy(lb: Eval<B>, f: (A, Eval<B>) -> Eval<B>): Eval<B> {
        // Each tail is wrapped in Eval.defer, so a later element is reached only if f forces the value
        // it is handed.
        fun step(fa: ReadOnlyList<A>): Eval<B> =
            if (fa.list.isEmpty()) lb
            else f(fa.list.first(), Eval.defer { step(fa.list.drop(1).toReadOnlyList()) })

        return Eval.defer { step(this) }
    }

    fun <B> map(f: (A) -> B): ReadOnlyList<B> =
        list.map(f).toReadOnlyList()

    /**
     * Pairs every element with every element of fb, so [1, 2] and [x, y] give four results.
     */
    fun <B, Z> zipWith(fb: Kind<Any, B>, f: (Tuple2<A, B>) -> Z): ReadOnlyList<Z> =
        flatMap { b -> (fb as ReadOnlyList<B>).map { b1 -> f(Tuple2(b, b1)) } }

    fun <G, B> traverse(
        GA: Applicative<G>,
        f: (A) -> Kind<G, B>
    ): Kind<G, ReadOnlyList<B>> =
        foldLazy(Eval.always { GA.just(emptyList<B>().toReadOnlyList()) }) { a: A, eval ->
            GA.run { f(a).map2Eval(eval) {
                // Puts the head's result in front of the folded tail, keeping the original order.
                listOf(it.a).plus(it.b).toReadOnlyList()
            } }
        }.value()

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

package app.applicative2

import a4.a_2
import b4.c_2

interface Foldable<F> {
	
	/**
	 * Folds the structure of F, using a function combining each value with an accumulator
	 */
	fun <A, B> a_2<out F, out A>.foldWith(
		lb: c_2<out B>,
		f: Function2<in A, in c_2<out B>, out c_2<out B>>,
	): c_2<B>
	
	/**
	 * Returns whether any item in the structure F satisfies predicate p
	 */
	fun <A> a_2<out F, out A>.anyMatch(
		p: Function1<in A, Boolean>,
	): Boolean =
		foldWith(
			c_2.f.i()
		) { a, acc ->
			if (p(a)) c_2.f.j()
			else acc
		}
			.e() as Boolean
}

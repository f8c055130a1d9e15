package app.applicative2

import arrow.Kind
import arrow.core.Eval

interface Foldable<F> {
	
	/**
	 * Folds the structure of F, using a function combining each value with an accumulator
	 */
	fun <A, B> Kind<out F, out A>.foldWith(
		lb: Eval<out B>,
		f: Function2<in A, in Eval<out B>, out Eval<out B>>,
	): Eval<B>
	
	/**
	 * Returns whether any item in the structure F satisfies predicate p
	 */
	fun <A> Kind<out F, out A>.anyMatch(
		p: Function1<in A, Boolean>,
	): Boolean =
		foldWith(
			Eval.False
		) { a, acc ->
			if (p(a)) Eval.True
			else acc
		}
			.value()
}

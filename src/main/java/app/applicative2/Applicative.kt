/*
 * Defines an applicative interface over arrow Kind: implementers supply map, ap and pure, while
 * map2, product and mapWithEffect are built from them, with mapWithEffect running map2 lazily
 * inside an Eval.
 */
package app.applicative2

import arrow.Kind
import arrow.core.Eval
import arrow.core.Tuple2

interface Applicative<F> {
	
	fun <A, B, Z> Kind<out F, out A>.map2(
		fb: Kind<out F, out B>,
		f: Function1<in Tuple2<out A, out B>, out Z>,
	): Kind<F, Z> = product(fb).map(f)
	
	fun <A, B> Kind<out F, out A>.map(
		f: Function1<in A, out B>,
	): Kind<F, B>
	
	fun <A, B> Kind<out F, out A>.ap(
		ff: Kind<out F, out Function1<in A, out B>>,
	): Kind<F, B>
	
	/**
	 * Each A is mapped to a function awaiting B, and ap then applies it, so product needs only map
	 * and ap.
	 */
	fun <A, B> Kind<out F, out A>.product(
		fb: Kind<out F, out B>,
	): Kind<F, Tuple2<A, B>> = fb.ap(map { a: A -> { b: B -> Tuple2(a, b) } })
	
	fun <A> pure(value: A): Kind<F, A>
	
	fun <A, B, Z> Kind<out F, out A>.mapWithEffect(
		fb: Eval<out Kind<out F, out B>>,
		f: Function1<in Tuple2<out A, out B>, out Z>,
	): Eval<Kind<F, Z>> =
		fb.map { fc -> map2(fc, f) }
}

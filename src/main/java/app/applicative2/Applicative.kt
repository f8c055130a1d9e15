package app.applicative2

import a4.a_2
import b4.c_2
import b4.k_2

interface Applicative<F> {
	
	/**
	 * Implementers supply only map and ap; map2 is built from them via product.
	 */
	fun <A, B, Z> a_2<out F, out A>.map2(
		fb: a_2<out F, out B>,
		f: Function1<in k_2<out A, out B>, out Z>,
	): a_2<F, Z> = product(fb).map(f)
	
	fun <A, B> a_2<out F, out A>.map(
		f: Function1<in A, out B>,
	): a_2<F, B>
	
	fun <A, B> a_2<out F, out A>.ap(
		ff: a_2<out F, out Function1<in A, out B>>,
	): a_2<F, B>
	
	fun <A, B> a_2<out F, out A>.product(
		fb: a_2<out F, out B>,
	): a_2<F, k_2<A, B>> = fb.ap(map { a: A -> { b: B -> k_2(a, b) } })
	
	fun <A> pure(value: A): a_2<F, A>
	
	fun <A, B, Z> a_2<out F, out A>.mapWithEffect(
		fb: c_2<out a_2<out F, out B>>,
		f: Function1<in k_2<out A, out B>, out Z>,
	): c_2<a_2<F, Z>> =
		fb.d { fc -> map2(fc, f) }
}

/*
 * Adds Foldable operations as extension functions on Kind<ForTry, A>, each forwarding its
 * arguments unchanged to the same-named member of a TryFoldable from Try.foldable(). Every wrapper
 * builds a new instance on its call, so no state is shared between calls and the order of calls
 * does not matter. Inside run the TryFoldable is the implicit receiver, so the qualified call
 * binds to its member extension instead of calling the top-level wrapper again. The @JvmName
 * annotations fix each function's JVM method name to its Kotlin name.
 */
package arrow.core.extensions.try_.foldable

import arrow.Kind
import arrow.core.Eval
import arrow.core.ForEither
import arrow.core.ForTry
import arrow.core.Option
import arrow.core.Try
import arrow.core.extensions.TryFoldable
import arrow.typeclasses.Applicative
import arrow.typeclasses.Monad
import arrow.typeclasses.Monoid

@JvmName("foldLeft")
fun <A, B> Kind<ForTry, A>.foldLeft(b: B, f: (B, A) -> B): B =
  Try.foldable().run { this@foldLeft.foldLeft(b, f) }

/**
 * The fold's laziness comes from the Eval values that lb and f pass back and forth; this wrapper
 * evaluates nothing itself.
 */
@JvmName("foldRight")
fun <A, B> Kind<ForTry, A>.foldRight(lb: Eval<B>, f: (A, Eval<B>) -> Eval<B>): Eval<B> =
  Try.foldable().run { this@foldRight.foldRight(lb, f) }

@JvmName("fold")
fun <A> Kind<ForTry, A>.fold(MA: Monoid<A>): A =
  Try.foldable().run { this@fold.fold(MA) }

@JvmName("reduceLeftToOption")
fun <A, B> Kind<ForTry, A>.reduceLeftToOption(map: (A) -> B, reduce: (B, A) -> B): Option<B> =
  Try.foldable().run { this@reduceLeftToOption.reduceLeftToOption(map, reduce) }

@JvmName("reduceRightToOption")
fun <A, B> Kind<ForTry, A>.reduceRightToOption(map: (A) -> B, reduce: (A, Eval<B>) -> Eval<B>): Eval<Option<B>> =
  Try.foldable().run { this@reduceRightToOption.reduceRightToOption(map, reduce) }

@JvmName("reduceLeftOption")
fun <A> Kind<ForTry, A>.reduceLeftOption(f: (A, A) -> A): Option<A> =
  Try.foldable().run { this@reduceLeftOption.reduceLeftOption(f) }

@JvmName("reduceRightOption")
fun <A> Kind<ForTry, A>.reduceRightOption(f: (A, Eval<A>) -> Eval<A>): Eval<Option<A>> =
  Try.foldable().run { this@reduceRightOption.reduceRightOption(f) }

@JvmName("combineAll")
fun <A> Kind<ForTry, A>.combineAll(MA: Monoid<A>): A =
  Try.foldable().run { this@combineAll.combineAll(MA) }

@JvmName("foldMap")
fun <A, B> Kind<ForTry, A>.foldMap(MB: Monoid<B>, f: (A) -> B): B =
  Try.foldable().run { this@foldMap.foldMap(MB, f) }

/**
 * Not an extension, so it is called with the Applicative and Monoid alone, and the cast narrows
 * the Kind result to the concrete Try type.
 */
@JvmName("orEmpty")
fun <A> orEmpty(AP: Applicative<ForTry>, MM: Monoid<A>): Try<A> =
  Try.foldable().orEmpty(AP, MM) as Try<A>

@JvmName("traverse_")
fun <G, A, B> Kind<ForTry, A>.traverse_(AP: Applicative<G>, f: (A) -> Kind<G, B>): Kind<G, Unit> =
  Try.foldable().run { this@traverse_.traverse_(AP, f) }

/**
 * Each G effect in the Try is run through AP, and the Unit result keeps only the effects.
 */
@JvmName("sequence_")
fun <G, A> Kind<ForTry, Kind<G, A>>.sequence_(AP: Applicative<G>): Kind<G, Unit> =
  Try.foldable().run { this@sequence_.sequence_(AP) }

@JvmName("find")
fun <A> Kind<ForTry, A>.find(f: (A) -> Boolean): Option<A> =
  Try.foldable().run { this@find.find(f) }

@JvmName("exists")
fun <A> Kind<ForTry, A>.exists(p: (A) -> Boolean): Boolean =
  Try.foldable().run { this@exists.exists(p) }

@JvmName("forAll")
fun <A> Kind<ForTry, A>.forAll(p: (A) -> Boolean): Boolean =
  Try.foldable().run { this@forAll.forAll(p) }

@JvmName("isEmpty")
fun <A> Kind<ForTry, A>.isEmpty(): Boolean =
  Try.foldable().run { this@isEmpty.isEmpty() }

@JvmName("nonEmpty")
fun <A> Kind<ForTry, A>.nonEmpty(): Boolean =
  Try.foldable().run { this@nonEmpty.nonEmpty() }

/**
 * The count is built with the supplied Monoid<Long>, so its combine and empty decide the result.
 */
@JvmName("size")
fun <A> Kind<ForTry, A>.size(MN: Monoid<Long>): Long =
  Try.foldable().run { this@size.size(MN) }

@JvmName("foldMapM")
fun <G, A, B, MA: Monad<G>, MO: Monoid<B>> Kind<ForTry, A>.foldMapM(MA: MA, MO: MO, f: (A) -> Kind<G, B>): Kind<G, B> =
  Try.foldable().run { this@foldMapM.foldMapM(MA, MO, f) }

@JvmName("foldM")
fun <G, A, B> Kind<ForTry, A>.foldM(MG: Monad<G>, b: B, f: (B, A) -> Kind<G, B>): Kind<G, B> =
  Try.foldable().run { this@foldM.foldM(MG, b, f) }

/**
 * The index is passed through unchanged, and a miss comes back as an Option instead of an
 * exception.
 */
@JvmName("get")
fun <A> Kind<ForTry, A>.get(MF: Monad<Kind<ForEither, A>>, index: Long): Option<A> =
  Try.foldable().run { this@get.get(MF, index) }

// Every call gets a fresh instance that relies on the interface's default implementations.
fun Try.Companion.foldable(): TryFoldable =
  object : TryFoldable {}

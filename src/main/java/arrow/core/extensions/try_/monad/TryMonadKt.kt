/*
 * Top-level extensions expose Try's monad operations directly on Kind<ForTry, A> values. Each
 * wrapper calls Try.monad() to get a new stateless TryMonad, runs the operation through it, and
 * casts the Kind result back to Try. There is no shared state, so the wrappers can be called in
 * any order. JvmName fixes each function's JVM name.
 */
package arrow.core.extensions.try_.monad

import arrow.typeclasses.MonadSyntax
import arrow.Kind
import arrow.core.Either
import arrow.core.Eval
import arrow.core.ForTry
import arrow.core.Try
import arrow.core.Tuple2
import arrow.core.extensions.TryMonad

/**
 * Qualifying the receiver as this@flatMap passes the caller's value to TryMonad's own flatMap
 * inside run.
 */
@JvmName(name = "flatMap")
fun <A, B> Kind<ForTry, A>.flatMap(f: (A) -> Kind<ForTry, B>): Try<B> =
  Try.monad().run { this@flatMap.flatMap(f) as Try<B> }

/**
 * Applies f repeatedly: a Left result feeds its value back into f, and a Right result ends the
 * loop with that value.
 */
@JvmName(name = "tailRecM")
fun <A, B> tailRecM(a: A, f: (A) -> Kind<ForTry, Either<A, B>>): Try<B> =
  Try.monad().tailRecM(a, f) as Try<B>

@JvmName(name = "map")
fun <A, B> Kind<ForTry, A>.map(f: (A) -> B): Try<B> =
  Try.monad().run { this@map.map(f) as Try<B> }

@JvmName(name = "ap")
fun <A, B> Kind<ForTry, A>.ap(fab: Kind<ForTry, (A) -> B>): Try<B> =
  Try.monad().run { this@ap.ap(fab) as Try<B> }

@JvmName(name = "flatten")
fun <A> Kind<ForTry, Kind<ForTry, A>>.flatten(): Try<A> =
  Try.monad().run { this@flatten.flatten() as Try<A> }

@JvmName(name = "followedBy")
fun <A, B> Kind<ForTry, A>.followedBy(fb: Kind<ForTry, B>): Try<B> =
  Try.monad().run { this@followedBy.followedBy(fb) as Try<B> }

/**
 * The Eval holds the second Try unevaluated until the monad reads it.
 */
@JvmName(name = "followedByEval")
fun <A, B> Kind<ForTry, A>.followedByEval(fb: Eval<Kind<ForTry, B>>): Try<B> =
  Try.monad().run { this@followedByEval.followedByEval(fb) as Try<B> }

/**
 * Runs f for its outcome but keeps the original value on success.
 */
@JvmName(name = "effectM")
fun <A, B> Kind<ForTry, A>.effectM(f: (A) -> Kind<ForTry, B>): Try<A> =
  Try.monad().run { this@effectM.effectM(f) as Try<A> }

@JvmName(name = "forEffect")
fun <A, B> Kind<ForTry, A>.forEffect(fb: Kind<ForTry, B>): Try<A> =
  Try.monad().run { this@forEffect.forEffect(fb) as Try<A> }

@JvmName(name = "forEffectEval")
fun <A, B> Kind<ForTry, A>.forEffectEval(fb: Eval<Kind<ForTry, B>>): Try<A> =
  Try.monad().run { this@forEffectEval.forEffectEval(fb) as Try<A> }

/**
 * On success, pairs the original value with f's result, for example 2 and Try(3) give Tuple2(2,
 * 3).
 */
@JvmName(name = "mproduct")
fun <A, B> Kind<ForTry, A>.mproduct(f: (A) -> Kind<ForTry, B>): Try<Tuple2<A, B>> =
  Try.monad().run { this@mproduct.mproduct(f) as Try<Tuple2<A, B>> }

/**
 * Only the thunk chosen by the Boolean is invoked.
 */
@JvmName(name = "ifM")
fun <B> Kind<ForTry, Boolean>.ifM(ifTrue: () -> Kind<ForTry, B>, ifFalse: () -> Kind<ForTry, B>): Try<B> =
  Try.monad().run { this@ifM.ifM(ifTrue, ifFalse) as Try<B> }

/**
 * fab is applied only to a Left value, while a Right value is passed through as the result.
 */
@JvmName(name = "selectM")
fun <A, B> Kind<ForTry, Either<A, B>>.selectM(fab: Kind<ForTry, (A) -> B>): Try<B> =
  Try.monad().run { this@selectM.selectM(fab) as Try<B> }

@JvmName(name = "select")
fun <A, B> Kind<ForTry, Either<A, B>>.select(fab: Kind<ForTry, (A) -> B>): Try<B> =
  Try.monad().run { this@select.select(fab) as Try<B> }

/**
 * The suspend block runs inside MonadSyntax through fx.monad, which binds each Try step in
 * sequence.
 */
@JvmName(name = "binding")
fun <A> binding(c: suspend MonadSyntax<ForTry>.() -> A): Try<A> =
  Try.monad().fx.monad(c) as Try<A>

// Every operation comes from the TryMonad default implementations.
fun Try.Companion.monad(): TryMonad = object : TryMonad {}

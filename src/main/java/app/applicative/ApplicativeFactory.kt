package app.applicative

import arrow.core.Either
import arrow.core.extensions.EitherApplicative

// Every operation comes from the interface's default implementations.
fun <L> Either.Companion.applicativeOf(): EitherApplicative<L> = object : EitherApplicative<L> {}

package app.applicative

// Every operation comes from the interface's default implementations.
fun <L> b4.a_2.a_3.applicativeOf(): c4.a_2<L> = object : c4.a_2<L> {}

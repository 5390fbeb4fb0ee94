package f7

/** javax.inject's Provider, under the name the shrunk code calls it by. */
typealias b_2<T> = javax.inject.Provider<T>

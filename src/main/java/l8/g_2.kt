package l8

/** kotlinx-coroutines' Flow, under the name the shrunk code calls it by. */
typealias g_2 = kotlinx.coroutines.flow.Flow<Any?>

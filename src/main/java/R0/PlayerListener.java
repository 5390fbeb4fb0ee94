/*
 * Declares twenty-six listener callbacks, each returning nothing and taking up to three arguments,
 * so a listener only receives events and never hands a value back to the caller.
 */
package R0;

import java.util.List;

/**
 * Every method defaults to a no-op, so an implementer overrides only the events it needs and may
 * ignore the rest.
 */
public interface PlayerListener {
    default void A(y_2 value, int index) {}

    default void B(int first, int second) {}

    default void F(boolean value) {}

    default void a(d0_2 value) {}

    default void b(int value) {}

    default void c(int value) {}

    default void e(G_2 value) {}

    default void f() {}

    default void g(int value) {}

    default void i(H_2 value) {}

    default void j(boolean value) {}

    default void k(Z_2 value) {}

    default void l(boolean value) {}

    default void m(List list) {}

    default void n(D_2 value) {}

    default void o(int value, boolean flag) {}

    default void p(int value, boolean flag) {}

    default void q(float value) {}

    default void r(int value) {}

    /**
     * Receives a PlayerFlags, whose equals compares its m_2 flags while its hash comes from their
     * array, so two notifications with equal flags compare equal.
     */
    default void s(PlayerFlags value) {}

    default void t(int value) {}

    default void u(T0.c_2 value) {}

    default void w(int value, L_2 first, L_2 second) {}

    default void x(G_2 value) {}

    default void y(B_2 value) {}

    default void z(d value) {}
}

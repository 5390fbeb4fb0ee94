package h1;

// Stand-in for the media player library's segment index (R8-renamed).
public interface k_2 {
    long A(long first, long second);

    long k(long first, long second);

    long i(long first, long second);

    long m(long first, long second);

    long p(long first, long second);

    long f(long value);

    long z(long value);

    c1.j_2 q(long value);

    boolean r();

    long t();
}

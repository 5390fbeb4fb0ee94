package c7;

// Stand-in for the UI engine's method-channel result (R8-renamed): d success, a error.
public interface h_2 {
    void d(Object result);

    void a(String code, String message, Object details);
}

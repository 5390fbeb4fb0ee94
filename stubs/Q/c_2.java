package Q;

// Stand-in for the camera library's FutureCallback (R8-renamed).
public interface c_2 {
    void d(Throwable throwable);

    void e(Object result);
}

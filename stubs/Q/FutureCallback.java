package Q;

// Stand-in for the camera library's FutureCallback.
public interface FutureCallback {
    void onFailure(Throwable throwable);

    void onSuccess(Object result);
}

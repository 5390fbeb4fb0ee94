package c7;

// Stand-in for the UI engine's method-channel result.
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);
}

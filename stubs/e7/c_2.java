package e7;

// Stand-in for the UI engine plugin's result callback (R8-renamed).
public interface c_2 {
    void u(Object value);

    void c(Object details, String message);
}

package q6;

// Stand-in for the dependency-injection component type a provider delegates to (R8-renamed).
public interface a_2 {
}

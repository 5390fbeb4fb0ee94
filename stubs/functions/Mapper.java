// Stands in for the androidx.arch.core Function the CameraX use-case helpers take.
package functions;

public interface Mapper {
    Object apply(Object input);
}

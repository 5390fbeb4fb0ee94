package location;

/**
 * The location service as the registry hands it out.
 */
public interface LocationApi {
}

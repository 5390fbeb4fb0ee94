package aps;

import java.util.ArrayList;

/**
 * The registered location clients of the service.
 */
public final class ApsRegistry {
    public static final ArrayList entries = new ArrayList();
}

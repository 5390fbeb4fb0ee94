package app.core;

public final class ProtoErrors {
    // The runtime's version; read before a wire-format error is raised.
    public static final int version = 1;
}

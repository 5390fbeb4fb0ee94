package app.core;

/**
 * A request's URL and its dual-stack form.
 */
public abstract class BaseUrlProvider {
    public abstract String getUrl();

    public abstract String dualStackUrl();
}

package app.location.token;

import java.util.concurrent.Executor;

/**
 * The executor that platform location callbacks are delivered on.
 */
public interface NavMessageCallback extends Executor {
}

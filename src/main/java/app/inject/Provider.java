/*
 * A Provider is a Lazy and declares nothing of its own.
 */
package app.inject;

import app.provide.Lazy;

public interface Provider extends Lazy {
}

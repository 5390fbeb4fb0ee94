/*
 * Holds a job's encoding options; compress asks for a gzipped body.
 */
package work;

public final class JobOptions {
    public boolean compress;
}

/*
 * Holds two strings as an immutable value. Equality and hash code both use first and second
 * through Objects, so null parts compare and hash without error.
 */
package camera.preview;

import java.util.Objects;

public final class StringPair {

	public final String first;
	public final String second;

	public StringPair(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof StringPair) {
			final StringPair p = (StringPair) o;
			return Objects.equals(p.first, first) && Objects.equals(p.second, second);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return Objects.hash(first, second);
	}
}

package R0;

// Stand-in for a media player library value class (R8-renamed) that the project only passes around.
public final class Z_2 {
}

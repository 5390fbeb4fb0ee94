package o1;

// Stand-in for the media player library's marker of a reusable holder (R8-renamed); it adds no
// members.
public interface c0_2 {
}

package o1;

// Stand-in for the media player library's loadable media part (R8-renamed).
public interface e0_2 {
}

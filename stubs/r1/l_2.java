// Stands in for media3's track selector parameters handed to each track info.
package r1;

public class l_2 {
}

// Stands in for media3's LoadEventInfo.
package o1;

public class C_2 {
}

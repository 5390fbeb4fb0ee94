// Stands in for media3's MediaLoadData.
package l1;

public class g_2 {
}

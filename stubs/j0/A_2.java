// Stands in for CameraX's InvalidConfigException.
package j0;

public final class A_2 extends Exception {
    public A_2(String message) {
        super(message);
    }
}

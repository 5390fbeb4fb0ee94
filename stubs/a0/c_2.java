package a0;

// Stand-in for the feature-combination-query library's device-setup holder (an AAR not on Maven
// Central; R8-renamed): a the Play services implementation, b the platform one.
public final class c_2 {
    public b_2 a;
    public b_2 b;
}

/*
 * Stand-in for the Java library desugaring runtime's j$.util.Objects, which no registry here
 * serves as such: it hands on to java.util.Objects.
 */
package j$.util;

public final class Objects {

    private Objects() {
    }

    public static String toString(Object o) {
        return java.util.Objects.toString(o);
    }
}

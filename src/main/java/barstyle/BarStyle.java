/*
 * Pairs a status bar resource name with a navigation bar one.
 */
package barstyle;

public interface BarStyle {

    String statusBarResource();

    String navigationBarResource();
}

/*
 * Holds a bar style and an enabled flag, both fixed at construction.
 */
package barstyle;

public abstract class BarStyleWrapper {

    public final BarStyle style;

    public final boolean enabled;

    public BarStyleWrapper(BarStyle style, boolean enabled) {
        this.style = style;
        this.enabled = enabled;
    }
}

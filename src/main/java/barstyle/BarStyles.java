/*
 * Shared single instances of the activity and fragment bar styles, created when the class loads.
 */
package barstyle;

public abstract class BarStyles {

    public static final ActivityBarStyle activityStyle = new ActivityBarStyle();

    public static final FragmentBarStyle fragmentStyle = new FragmentBarStyle();

}

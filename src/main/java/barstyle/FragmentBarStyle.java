/*
 * Returns the fragment-level status and navigation bar resource names, and unlike the activity
 * style plays no image-loading role.
 */
package barstyle;

public final class FragmentBarStyle implements BarStyle {

    @Override
    public final String statusBarResource() {
        return "com.zackratos.ultimatebarx.ultimatebarx_fragment_status_bar";
    }

    @Override
    public final String navigationBarResource() {
        return "com.zackratos.ultimatebarx.ultimatebarx_fragment_navigation_bar";
    }

}

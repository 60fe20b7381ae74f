/*
 * Holds integer resource ids for the app name string and the launcher icon; none of these classes
 * can be instantiated.
 */
package root.manager;

public final class Resources2 {
    private Resources2() { }
    public static final class StringIds {
        public static final int app_name = 2131689527;
        private StringIds() { }
    }
    public static final class DrawableIds {
        public static final int ic_launcher = 2131230867;
        private DrawableIds() { }
    }
}

package logging.core;

import android.util.Log;

import java.util.Locale;

/**
 * The one logging facade of the project's modules (they import it under many package names:
 * logging.Logger, util.log.Logger, base.logging.Logger and others point here). Every method takes a
 * message, a format with its arguments, or a Throwable first (then an optional format and arguments);
 * a Throwable among the arguments is logged with its stack trace.
 */
public final class Logger {
    private static final String TAG = "Renvania";

    private Logger() {
    }

    /** A logger whose lines carry the given tag. */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(Object message, Object... args) {
            write(tag, Log.DEBUG, message, args);
        }

        public void info(Object message, Object... args) {
            write(tag, Log.INFO, message, args);
        }

        public void error(Object message, Object... args) {
            write(tag, Log.ERROR, message, args);
        }
    }

    public static void log(Object message, Object... args) { write(TAG, Log.DEBUG, message, args); }

    public static void print(Object message, Object... args) { write(TAG, Log.DEBUG, message, args); }

    public static void logMessage(Object message, Object... args) { write(TAG, Log.DEBUG, message, args); }

    public static void verbose(Object message, Object... args) { write(TAG, Log.VERBOSE, message, args); }

    public static void v(Object message, Object... args) { write(TAG, Log.VERBOSE, message, args); }

    public static void debug(Object message, Object... args) { write(TAG, Log.DEBUG, message, args); }

    public static void debugFormat(Object message, Object... args) { write(TAG, Log.DEBUG, message, args); }

    public static void d(Object message, Object... args) { write(TAG, Log.DEBUG, message, args); }

    public static void info(Object message, Object... args) { write(TAG, Log.INFO, message, args); }

    public static void i(Object message, Object... args) { write(TAG, Log.INFO, message, args); }

    public static void warn(Object message, Object... args) { write(TAG, Log.WARN, message, args); }

    public static void w(Object message, Object... args) { write(TAG, Log.WARN, message, args); }

    public static void error(Object message, Object... args) { write(TAG, Log.ERROR, message, args); }

    public static void e(Object message, Object... args) { write(TAG, Log.ERROR, message, args); }

    public static void logError(Object message, Object... args) { write(TAG, Log.ERROR, message, args); }

    public static void logException(Object message, Object... args) { write(TAG, Log.ERROR, message, args); }

    /** The message with its arguments put in ("%s" or "{}" places), and any Throwable's stack trace. */
    static String format(Object message, Object... args) {
        Throwable thrown = message instanceof Throwable ? (Throwable) message : null;
        String text;
        if (thrown != null && args != null && args.length > 0 && args[0] instanceof String) {
            Object[] rest = new Object[args.length - 1];
            System.arraycopy(args, 1, rest, 0, rest.length);
            text = format(args[0], rest);
        } else if (thrown != null) {
            text = "";
        } else {
            text = String.valueOf(message);
            if (args != null && args.length > 0) {
                for (Object arg : args)
                    if (arg instanceof Throwable && thrown == null)
                        thrown = (Throwable) arg;
                if (text.contains("%")) {
                    try {
                        text = String.format(Locale.US, text, args);
                    } catch (RuntimeException ignored) {
                        // a message that is not a format stays as it is
                    }
                } else {
                    for (Object arg : args)
                        text = text.contains("{}") ? text.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg))) : text;
                }
            }
        }
        return thrown == null ? text : (text.isEmpty() ? "" : text + "\n") + Log.getStackTraceString(thrown);
    }

    private static void write(String tag, int priority, Object message, Object... args) {
        Log.println(priority, tag, format(message, args));
    }
}

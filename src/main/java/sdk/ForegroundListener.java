package sdk;

/** A listener for the app's foreground and background changes. */
public interface ForegroundListener {
}

package support;

/**
 * Kind 0: a notification's big-text style.
 */
public class BigTextStyle {
    public final int kind;
    public CharSequence bigText;

    public BigTextStyle(int kind) {
        this.kind = kind;
    }
}

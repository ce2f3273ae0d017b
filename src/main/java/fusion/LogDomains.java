package fusion;

/** The analytics log-upload domains. */
public class LogDomains {
    public static String primary;
    public static String backup;
}

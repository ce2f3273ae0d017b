package consts;

/** Letters of disabled analytics features ("e": exception catching). */
public class SdkFlags {
    public static String disabled = "";
}

package consts;

/** Names of the analytics modules. */
public class ModuleNames {
    public static String[] names = {};
}

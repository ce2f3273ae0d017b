package model;

/**
 * Keys for work specs.
 */
public final class WorkSpecs {
    private WorkSpecs() {
    }

    /** A spec is never replaced under its id, so its id is its generational id. */
    public static String generationalIdOf(WorkSpec workSpec) {
        return workSpec.id;
    }
}

/*
 * Returns whatever the given builder's own build call produces.
 */
package sdk;

import collections.SetBuilder;

public final class ImmutableSets {
    public static SetBuilder build(SetBuilder builder) {
        return builder.build();
    }
}

/*
 * Builds an Extras whose map holds every entry of a given, non-null Extras.
 */
package extras;

import kotlin.jvm.internal.Intrinsics;

public final class ExtrasCopy extends Extras {
    public ExtrasCopy(Extras extras) {
        super();
        Intrinsics.checkNotNullParameter(extras, "initialExtras");
        this.map.putAll(extras.map);
    }
}

package extras;

import k2.h_2;

public final class ExtrasCopy extends Extras {
    public ExtrasCopy(Extras extras) {
        super();
        h_2.e("initialExtras", extras);
        // Copies every entry of the given extras into this map.
        this.map.putAll(extras.map);
    }
}

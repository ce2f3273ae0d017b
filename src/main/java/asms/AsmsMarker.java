package asms;

/** Marks that the asms library is present. */
public class AsmsMarker {
}

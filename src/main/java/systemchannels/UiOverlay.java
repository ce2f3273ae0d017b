/*
 * Maps the wire names of the system UI overlays to constants. fromValue returns the first constant
 * whose name matches exactly and throws NoSuchFieldException otherwise.
 */
package systemchannels;

/** The system UI overlays that "SystemChrome.setEnabledSystemUIOverlays" enables. */
public enum UiOverlay {
  TOP_OVERLAYS("SystemUiOverlay.top"),
  BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

  final String encodedName;

  UiOverlay(String encodedName) {
    this.encodedName = encodedName;
  }

  public static UiOverlay fromValue(String value) throws NoSuchFieldException {
    for (UiOverlay overlay : values()) {
      // The match is case-sensitive, and a null value matches nothing, so it throws.
      if (overlay.encodedName.equals(value)) {
        return overlay;
      }
    }
    throw new NoSuchFieldException("No such SystemUiOverlay: " + value);
  }
}

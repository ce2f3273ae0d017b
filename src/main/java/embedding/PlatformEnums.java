/*
 * Maps a channel name to its position in a fixed table. Both decoders share indexOf, which returns
 * the first index whose entry equals the value and otherwise throws NoSuchFieldException naming
 * the type.
 */
package embedding;

/** Decodes the platform channel's sound and haptic feedback names into ids. */
public final class PlatformEnums {
  /**
   * Position is the id: alert is 0 and click is 1.
   */
  static final String[] SOUNDS = {"SystemSoundType.alert", "SystemSoundType.click"};
  // A null value is the standard vibration, id 0.
  static final String[] HAPTICS = {null, "HapticFeedbackType.lightImpact",
      "HapticFeedbackType.mediumImpact", "HapticFeedbackType.heavyImpact",
      "HapticFeedbackType.selectionClick", "HapticFeedbackType.successNotification",
      "HapticFeedbackType.warningNotification", "HapticFeedbackType.errorNotification"};

  public static int soundFromValue(String value) throws NoSuchFieldException {
    return indexOf(SOUNDS, value, "SoundType");
  }

  public static int hapticFromValue(String value) throws NoSuchFieldException {
    return indexOf(HAPTICS, value, "HapticFeedbackType");
  }

  public static int indexOf(String[] names, String value, String type) throws NoSuchFieldException {
    for (int i = 0; i < names.length; i++) {
      // Null is compared with null explicitly, so a null value matches HAPTICS entry 0 but throws
      // for SOUNDS, which has no null entry. Example: "HapticFeedbackType.heavyImpact" gives 3.
      if (value == null ? names[i] == null : value.equals(names[i])) {
        return i;
      }
    }
    throw new NoSuchFieldException("No such " + type + ": " + value);
  }
}

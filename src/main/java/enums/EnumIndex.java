package enums;

/** Maps a haptic feedback id (embedding.PlatformEnums) to the ordinal performHapticFeedback switches on. */
public final class EnumIndex {
  public static int ordinalOf(int id) {
    return id >= 0 && id < 8 ? id : -1;
  }
}

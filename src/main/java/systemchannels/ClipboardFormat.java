/*
 * Maps a clipboard format's wire name to its constant. fromValue scans values in order and throws
 * NoSuchFieldException for any name that matches none of them.
 */
package systemchannels;

/** The clipboard content formats that "Clipboard.getData" can request. */
public enum ClipboardFormat {
  PLAIN_TEXT("text/plain");

  final String encodedName;

  ClipboardFormat(String encodedName) {
    this.encodedName = encodedName;
  }

  public static ClipboardFormat fromValue(String value) throws NoSuchFieldException {
    for (ClipboardFormat format : values()) {
      // The match is exact and case-sensitive: "text/plain" gives PLAIN_TEXT, while "Text/Plain"
      // or null throws.
      if (format.encodedName.equals(value)) {
        return format;
      }
    }
    throw new NoSuchFieldException("No such ClipboardContentFormat: " + value);
  }
}

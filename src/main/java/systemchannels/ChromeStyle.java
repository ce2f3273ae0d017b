package systemchannels;

/** The decoded system chrome overlay style; a null field leaves that part of the window as it is. */
public final class ChromeStyle {
  public Integer statusBarColor;
  public Boolean statusBarIconsDark;
  public Integer navigationBarColor;
  public Boolean navigationBarIconsDark;
  public Integer navigationBarDividerColor;
}

package embedding;

/** A plugin delegate that is told whether the framework handles back presses. */
public interface HostDelegate extends PluginDelegate {
  void setFrameworkHandlesBack(boolean frameworkHandlesBack);
}

package embedding;

/** The platform plugin's delegate, handed in by the host. */
public interface PluginDelegate {}

package config;

/** Configuration handed to the monitor uploader. */
public final class MonitorConfig {
    public final int value;

    public MonitorConfig(int value) {
        this.value = value;
    }
}

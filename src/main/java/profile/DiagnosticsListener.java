package profile;

import androidx.profileinstaller.ProfileInstaller;

/**
 * ProfileInstaller's diagnostics callback: the compressed-profile diagnostic and each result code.
 */
public interface DiagnosticsListener extends ProfileInstaller.DiagnosticsCallback {
    void onProfileCompressed();

    @Override
    default void onDiagnosticReceived(int code, Object data) {
        if (code == ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED) {
            onProfileCompressed();
        }
    }
}

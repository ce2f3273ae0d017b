package com.dorsarix.fusion.auth;

/** Told once how a login ended: the token on success, the error otherwise. */
public interface DorsarixFusionAuthCallBack {
    void onResult(boolean success, String token, String error);
}

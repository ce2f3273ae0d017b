// Stand-in for the captcha service SDK's client configuration (the SDK can't be had).
package com.geetest.gtcaptcha4.alicom;

public final class AlicomCaptcha4Config {
    public final boolean debug;
    public final String language;
    public final int timeOut;
    public final boolean canceledOnTouchOutside;

    private AlicomCaptcha4Config(Builder b) {
        debug = b.debug;
        language = b.language;
        timeOut = b.timeOut;
        canceledOnTouchOutside = b.canceledOnTouchOutside;
    }

    public static final class Builder {
        private boolean debug;
        private String language;
        private int timeOut;
        private boolean canceledOnTouchOutside = true;

        public Builder setDebug(boolean value) {
            debug = value;
            return this;
        }

        public Builder setLanguage(String value) {
            language = value;
            return this;
        }

        public Builder setTimeOut(int value) {
            timeOut = value;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        public AlicomCaptcha4Config build() {
            return new AlicomCaptcha4Config(this);
        }
    }
}

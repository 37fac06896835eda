// Stand-in for bilibili Boxing (image picker, not served by any registry here): the picker's mode.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    private final Mode mode;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}

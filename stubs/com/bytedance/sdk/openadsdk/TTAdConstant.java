package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's constants: the scene a reward video is shown in.
 */
public class TTAdConstant {
    /**
     * Only one scene here; the real enum has more.
     */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}

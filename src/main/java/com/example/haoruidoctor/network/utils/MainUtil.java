package com.example.haoruidoctor.network.utils;

/**
 * Labels for BaseObserver's progress HUD.
 */
public class MainUtil {
    /**
     * No label: no HUD is shown.
     */
    public static final String loadNull = "";
}

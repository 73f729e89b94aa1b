package com.example.common.base;

/**
 * Values shared across screens.
 */
public class commonStaticClass {
    /**
     * Status bar height in px, recorded by the splash screen.
     */
    public static int SuperBar_Height;
}

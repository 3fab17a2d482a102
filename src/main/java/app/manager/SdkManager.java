/*
 * Minimal class holding a fixed tag and a public static instance slot.
 */
package app.manager;

public class SdkManager {
    public final String tag = "SdkManager";
    public static SdkManager instance;

    public SdkManager() {
    }

}

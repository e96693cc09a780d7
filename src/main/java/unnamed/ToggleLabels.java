/*
 * Holds a shared pair of on/off labels, with on at index 0.
 */
package unnamed;

public final class ToggleLabels {

    public static final String[] labels = {
        "开", "关"
    };
}

// Stand-in for androidx.percentlayout's PercentLayoutHelper (the percentlayout library is not
// served by any registry here): reads a child's percentage sizes from its layout attributes.
package androidx.percentlayout.widget;

import android.util.AttributeSet;

public class PercentLayoutHelper {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /** The percentages of one child, as fractions; -1 where none is given. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
    }

    public static PercentLayoutInfo getPercentLayoutInfo(AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs != null) {
            info.widthPercent = parsePercent(attrs.getAttributeValue(APP_NAMESPACE, "layout_widthPercent"));
            info.heightPercent = parsePercent(attrs.getAttributeValue(APP_NAMESPACE, "layout_heightPercent"));
        }
        return info;
    }

    private static float parsePercent(String value) {
        if (value == null || !value.endsWith("%")) {
            return -1f;
        }
        try {
            return Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }
}

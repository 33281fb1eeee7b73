/*
 * Maps internal carrier line keys to the labels shown to the user, through one shared instance.
 */
package app.cloud.phone.sdk.device.line;

/**
 * Names of the carrier lines as the user sees them.
 */
public final class LineNameCodec {
    private static final LineNameCodec INSTANCE = new LineNameCodec();

    public static LineNameCodec getInstance() {
        return INSTANCE;
    }

    /**
     * "cmccLine" 移动, "cuLine" 联通, "ctLine" 电信; anything else is the default line.
     */
    public String getDisplayName(String lineName) {
        // Equality is tested on the literal, so a null name falls through to the default label.
        if ("cmccLine".equals(lineName)) return "移动线路";
        if ("cuLine".equals(lineName)) return "联通线路";
        if ("ctLine".equals(lineName)) return "电信线路";
        return "默认线路";
    }
}

/*
 * Carries a stream start request from the backend to the player. The result code, pad and package
 * are fixed at construction, and the session id and picture levels are filled in afterwards
 * through setters. The nested VideoLevel describes one level. Only its encodeType and videoQuality
 * can change after construction. Its toString is what InfoLog.setVideoLevels stores in the session
 * info attached to error reports.
 */
package com.nortetec.base;

/**
 * What the backend hands over to start a stream: the result of the session request, the pad, the
 * package to open and the picture levels the cloud phone offers.
 */
public class SWPlayInfo {
    private final int resultCode;
    private final String padCode;
    private final String packageName;
    /**
     * Null until setSessionId is called. SWDataSource.setParams copies it once, so a later change
     * here does not reach a data source that is already set up.
     */
    private String sessionId;
    /**
     * May be null or empty. SWDataSource.setParams takes element 0 as the default level only when
     * no level is passed and this array has at least one entry.
     */
    private VideoLevel[] videoLevels;

    public SWPlayInfo(int resultCode, String padCode, String packageName) {
        this.resultCode = resultCode;
        this.padCode = padCode;
        this.packageName = packageName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPadCode() {
        return padCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The engine here tells the stream's format itself, so the type asked for is not kept.
     */
    public void setEncodeType(int encodeType) {
    }

    public VideoLevel[] getVideoLevels() {
        return videoLevels;
    }

    public void setVideoLevels(VideoLevel[] videoLevels) {
        this.videoLevels = videoLevels;
    }

    /**
     * One picture level. encodeType: 2 H.264, 10 H.265.
     */
    public static class VideoLevel {
        /**
         * These two are public and mutable, unlike the other fields, so a level can be rewritten
         * in place after construction.
         */
        public int encodeType;
        public int videoQuality;
        private final int resolutionLevel;
        private final int width;
        private final int height;
        private final int bitrate;
        private final int maxFps;

        /**
         * The argument order differs from the field order: videoQuality comes after height, not
         * after encodeType.
         */
        public VideoLevel(int encodeType, int resolutionLevel, int width, int height, int videoQuality,
                          int bitrate, int maxFps) {
            this.encodeType = encodeType;
            this.resolutionLevel = resolutionLevel;
            this.width = width;
            this.height = height;
            this.videoQuality = videoQuality;
            this.bitrate = bitrate;
            this.maxFps = maxFps;
        }

        public int getEncodeType() {
            return encodeType;
        }

        public void setEncodeType(int encodeType) {
            this.encodeType = encodeType;
        }

        public int getResolutionLevel() {
            return resolutionLevel;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getVideoQuality() {
            return videoQuality;
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getMaxFps() {
            return maxFps;
        }

        @Override
        public String toString() {
            return "VideoLevel{encodeType=" + encodeType + ", resolutionLevel=" + resolutionLevel + ", " + width + "x"
                    + height + ", quality=" + videoQuality + ", bitrate=" + bitrate + ", maxFps=" + maxFps + "}";
        }
    }
}

/*
 * Holds three resolutions, each a DPI subclass that names its tier; the setters accept only the
 * matching subclass, and the getters return the common DPI type.
 */
package com.ralvovo.bean;

/**
 * The room's video resolutions for large, middle and small video tiles (room "auto_video").
 */
public class RoomVideo {

    private DPI high;
    private DPI middle;
    private DPI lower;

    public DPI getHigh() {
        return high;
    }

    public void setHigh(High high) {
        this.high = high;
    }

    public DPI getMiddle() {
        return middle;
    }

    public void setMiddle(Middle middle) {
        this.middle = middle;
    }

    public DPI getLower() {
        return lower;
    }

    public void setLower(Lower lower) {
        this.lower = lower;
    }

    /**
     * One resolution; two are equal when their tier, width and height are.
     */
    public static class DPI {
        /**
         * The fields are final, so a DPI never changes after it is built; changing a tier means
         * setting a new object.
         */
        private final int videowidth;
        private final int videoheight;

        public DPI(int videowidth, int videoheight) {
            this.videowidth = videowidth;
            this.videoheight = videoheight;
        }

        public int getVideowidth() {
            return videowidth;
        }

        public int getVideoheight() {
            return videoheight;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Because getClass must match, a High and a Middle of the same size are not equal;
            // equality needs the same tier and the same size.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DPI dpi = (DPI) o;
            return videowidth == dpi.videowidth && videoheight == dpi.videoheight;
        }

        @Override
        public int hashCode() {
            // Combines width and height, e.g. 640x480 gives 31*640+480 = 20320; equal objects have
            // the same dimensions, so they always share a hash.
            return 31 * videowidth + videoheight;
        }
    }

    /**
     * The subclasses add no state; they only mark the tier for equals and the typed setters.
     */
    public static class High extends DPI {
        public High(int videowidth, int videoheight) {
            super(videowidth, videoheight);
        }
    }

    public static class Middle extends DPI {
        public Middle(int videowidth, int videoheight) {
            super(videowidth, videoheight);
        }
    }

    public static class Lower extends DPI {
        public Lower(int videowidth, int videoheight) {
            super(videowidth, videoheight);
        }
    }
}

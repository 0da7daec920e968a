package com.module.lib_core;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 0x7f01003b;
        public static final int backgroundImage = 0x7f01003c;
        public static final int fadeDuration = 0x7f010030;
        public static final int failureImage = 0x7f010036;
        public static final int failureImageScaleType = 0x7f010037;
        public static final int overlayImage = 0x7f01003d;
        public static final int placeholderImage = 0x7f010032;
        public static final int placeholderImageScaleType = 0x7f010033;
        public static final int pressedStateOverlayImage = 0x7f01003e;
        public static final int progressBarAutoRotateInterval = 0x7f01003a;
        public static final int progressBarImage = 0x7f010038;
        public static final int progressBarImageScaleType = 0x7f010039;
        public static final int retryImage = 0x7f010034;
        public static final int retryImageScaleType = 0x7f010035;
        public static final int roundAsCircle = 0x7f01003f;
        public static final int roundBottomLeft = 0x7f010044;
        public static final int roundBottomRight = 0x7f010043;
        public static final int roundTopLeft = 0x7f010041;
        public static final int roundTopRight = 0x7f010042;
        public static final int roundWithOverlayColor = 0x7f010045;
        public static final int roundedCornerRadius = 0x7f010040;
        public static final int roundingBorderColor = 0x7f010047;
        public static final int roundingBorderWidth = 0x7f010046;
        public static final int viewAspectRatio = 0x7f010031;
    }

    public static final class drawable {
        public static final int icon_upload_fail;
        public static final int icon_upload_success;

        // Assigned in a static block, so these are not compile-time constants.
        static {
            icon_upload_fail = 0x7f0200c5;
            icon_upload_success = 0x7f0200c8;
        }
    }

    public static final class id {
        public static final int center = 0x7f0d0028;
        public static final int centerCrop = 0x7f0d0029;
        public static final int centerInside = 0x7f0d002a;
        public static final int fitCenter = 0x7f0d002b;
        public static final int fitEnd = 0x7f0d002c;
        public static final int fitStart = 0x7f0d002d;
        public static final int fitXY = 0x7f0d002e;
        public static final int focusCrop = 0x7f0d002f;
        public static final int none = 0x7f0d001e;
    }

    public static final class styleable {
        /**
         * Attributes for a GenericDraweeView.
         */
        public static final int[] GenericDraweeView = {
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
                0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
                0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
                0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047
        };
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#actualImageScaleType}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_actualImageScaleType = 11;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#backgroundImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_backgroundImage = 12;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#fadeDuration}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_fadeDuration = 0;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#failureImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_failureImage = 6;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#failureImageScaleType}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_failureImageScaleType = 7;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#overlayImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_overlayImage = 13;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#placeholderImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_placeholderImage = 2;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#placeholderImageScaleType}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#pressedStateOverlayImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#progressBarAutoRotateInterval}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#progressBarImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_progressBarImage = 8;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#progressBarImageScaleType}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#retryImage}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_retryImage = 4;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#retryImageScaleType}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_retryImageScaleType = 5;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundAsCircle}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundAsCircle = 15;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundBottomLeft}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundBottomLeft = 20;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundBottomRight}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundBottomRight = 19;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundTopLeft}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundTopLeft = 17;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundTopRight}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundTopRight = 18;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundWithOverlayColor}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundedCornerRadius}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundingBorderColor}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundingBorderColor = 23;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#roundingBorderWidth}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        /**
         * <p>This symbol is the offset where the {@link com.module.lib_core.R.attr#viewAspectRatio}
         * attribute's value can be found in the {@link #GenericDraweeView} array.
         */
        public static final int GenericDraweeView_viewAspectRatio = 1;
    }
}

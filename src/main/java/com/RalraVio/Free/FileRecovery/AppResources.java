package com.RalraVio.Free.FileRecovery;

/**
 * The R ids and styleable that the screens and views look up under these names.
 */
public final class AppResources {
    public static final class ViewIds {
        public static final int recyclerviewImage = R.id.recyclerviewImage;
        public static final int btnAddFolder = R.id.btnAddFolder;
        public static final int constraintRating = R.id.constraintRating;
        public static final int btnRating = R.id.btnRating;
        public static final int imgCancel = R.id.imgCancel;
        public static final int btnClick = R.id.btnClick;
        public static final int btnStart = R.id.btnStart;
        public static final int lnFree3DayFree = R.id.lnFree3DayFree;
        public static final int lnFree3DayTrue = R.id.lnFree3DayTrue;
        public static final int lnSubFalse = R.id.lnSubFalse;
        public static final int lnSubTrue = R.id.lnSubTrue;
    }

    public static final class Styleable {
        public static final int[] GPSImageView = R.styleable.GPSImageView;
    }
}

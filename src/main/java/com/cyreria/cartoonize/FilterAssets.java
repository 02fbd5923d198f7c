/*
 * Holds the drawable resource ids that the filter grid shows, 90 thumbnails from thumb_01 to
 * thumb_90, and the picture behind the grid. FilterAdapter turns each array index into one grid
 * item. The same index is the filter's position, so AppTest expects entry 89 to be thumb_90 and
 * filterNames to hold 90 names.
 */
package com.cyreria.cartoonize;

/**
 * The filter grid's pictures: one thumbnail per entry of ArtifactActivity.filterNames, in that order,
 * and the background layer behind the grid.
 */
public class FilterAssets {
    /**
     * Order matters here. The grid shows these in array order, and FilterTest expects a tap at
     * position 0 to give the cartoon made with filterNames.get(0). Inserting or reordering a
     * thumbnail shifts which picture opens which filter, unless filterNames changes in step.
     */
    public static final int[] thumbnails = {
            R.drawable.thumb_01, R.drawable.thumb_02, R.drawable.thumb_03, R.drawable.thumb_04, R.drawable.thumb_05,
            R.drawable.thumb_06, R.drawable.thumb_07, R.drawable.thumb_08, R.drawable.thumb_09, R.drawable.thumb_10,
            R.drawable.thumb_11, R.drawable.thumb_12, R.drawable.thumb_13, R.drawable.thumb_14, R.drawable.thumb_15,
            R.drawable.thumb_16, R.drawable.thumb_17, R.drawable.thumb_18, R.drawable.thumb_19, R.drawable.thumb_20,
            R.drawable.thumb_21, R.drawable.thumb_22, R.drawable.thumb_23, R.drawable.thumb_24, R.drawable.thumb_25,
            R.drawable.thumb_26, R.drawable.thumb_27, R.drawable.thumb_28, R.drawable.thumb_29, R.drawable.thumb_30,
            R.drawable.thumb_31, R.drawable.thumb_32, R.drawable.thumb_33, R.drawable.thumb_34, R.drawable.thumb_35,
            R.drawable.thumb_36, R.drawable.thumb_37, R.drawable.thumb_38, R.drawable.thumb_39, R.drawable.thumb_40,
            R.drawable.thumb_41, R.drawable.thumb_42, R.drawable.thumb_43, R.drawable.thumb_44, R.drawable.thumb_45,
            R.drawable.thumb_46, R.drawable.thumb_47, R.drawable.thumb_48, R.drawable.thumb_49, R.drawable.thumb_50,
            R.drawable.thumb_51, R.drawable.thumb_52, R.drawable.thumb_53, R.drawable.thumb_54, R.drawable.thumb_55,
            R.drawable.thumb_56, R.drawable.thumb_57, R.drawable.thumb_58, R.drawable.thumb_59, R.drawable.thumb_60,
            R.drawable.thumb_61, R.drawable.thumb_62, R.drawable.thumb_63, R.drawable.thumb_64, R.drawable.thumb_65,
            R.drawable.thumb_66, R.drawable.thumb_67, R.drawable.thumb_68, R.drawable.thumb_69, R.drawable.thumb_70,
            R.drawable.thumb_71, R.drawable.thumb_72, R.drawable.thumb_73, R.drawable.thumb_74, R.drawable.thumb_75,
            R.drawable.thumb_76, R.drawable.thumb_77, R.drawable.thumb_78, R.drawable.thumb_79, R.drawable.thumb_80,
            R.drawable.thumb_81, R.drawable.thumb_82, R.drawable.thumb_83, R.drawable.thumb_84, R.drawable.thumb_85,
            R.drawable.thumb_86, R.drawable.thumb_87, R.drawable.thumb_88, R.drawable.thumb_89, R.drawable.thumb_90
    };
    /**
     * AppTest checks that this is the picture on the editor's blurBackground view.
     */
    public static final int background = R.drawable.filter_background;
}

package com.zenterix.yougong;

/**
 * Attribute sets of the project's custom views (res/values/attrs.xml), in the index order their readers use.
 */
public final class StyleAttrs {

    public static final class HorizontalStaggeredLayoutStyleable {
        public static final int[] HorizontalStaggeredLayout = R.styleable.HorizontalStaggeredLayout;
        public static final int[] RecommendTagView = R.styleable.RecommendTagView;
        public static final int[] GiveTextView = R.styleable.GiveTextView;
        public static final int[] CircleIndicator = R.styleable.CircleIndicator;
    }
}

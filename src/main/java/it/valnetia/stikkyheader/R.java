package it.valnetia.stikkyheader;

public final class R {

    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link it.valnetia.stikkyheader.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name recyclerview:spanCount
         */
        public static final int RecyclerView_spanCount = 3;
        /**
         * <p>This symbol is the offset where the {@link it.valnetia.stikkyheader.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name recyclerview:layoutManager
         */
        public static final int RecyclerView_layoutManager = 2;
        /**
         * <p>This symbol is the offset where the {@link it.valnetia.stikkyheader.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name recyclerview:reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 4;
        /**
         * <p>This symbol is the offset where the {@link it.valnetia.stikkyheader.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name recyclerview:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 5;
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager recyclerview:layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout recyclerview:reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount recyclerview:spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd recyclerview:stackFromEnd}</code></td><td></td></tr>
         * </table>
         *
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f0101fc,
                0x7f0101fd, 0x7f0101fe, 0x7f0101ff,
                0x7f010200, 0x7f010201, 0x7f010202,
                0x7f010203, 0x7f010204
        };
    }

    ;

    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f110017;
    }

    ;


    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0b0351;
    }

    ;

    public static final class attr {
        public static final int layoutManager = 0x7f0101fc;
        public static final int spanCount = 0x7f0101fd;
        public static final int reverseLayout = 0x7f0101fe;
        public static final int stackFromEnd = 0x7f0101ff;
    }

    ;
}

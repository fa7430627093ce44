// Stand-in for SmartRefreshLayout 1.1 SpinnerStyle: how a header/footer moves while the layout is pulled.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle(0, false);
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(1, true);
    public static final SpinnerStyle Scale = new SpinnerStyle(2, false);
    public static final SpinnerStyle FixedFront = new SpinnerStyle(3, true);
    public static final SpinnerStyle MatchLayout = new SpinnerStyle(4, true);
    public static final SpinnerStyle[] values = {Translate, FixedBehind, Scale, FixedFront, MatchLayout};

    public final int ordinal;
    /** True when the view stays in place instead of following the pull. */
    public final boolean fixed;

    protected SpinnerStyle(int ordinal, boolean fixed) {
        this.ordinal = ordinal;
        this.fixed = fixed;
    }
}

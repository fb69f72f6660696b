/*
 * Decides which edge of a parent area a floating widget should dock to, and computes the snapped
 * position. findRegion sorts the widget's centre into left, top, right or bottom using one of two
 * partition schemes. clampToRegion then pins one coordinate of the top-left position to that edge
 * and leaves the other unchanged.
 */
package com.quatetra.sdk.floating;

/**
 * 悬浮控件靠边区域的划分与吸附位置计算。
 *
 */
public class EdgeUtils {

    /**
     * Edge indices returned by findRegion; clampToRegion and FloatingView switch on these exact
     * values.
     */
    public static final int REGION_LEFT = 0;
    public static final int REGION_TOP = 1;
    public static final int REGION_RIGHT = 2;
    public static final int REGION_BOTTOM = 3;
    /**
     * Partition schemes for findRegion: TYPE_ALL splits along the two diagonals, and
     * TYPE_SYSTEM_MESSAGE uses corner wedges plus a midline. Any other value yields REGION_LEFT.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SYSTEM_MESSAGE = 1;

    /**
     * 相对于整个父控件所在边界
     *
     * @param region_type  区域类型
     * @param bounds       边界尺寸：[width, height]
     * @param region_param 控件尺寸: [width, height]
     * @param xf        原位置
     * @param yf        原位置
     * @return 修正位置
     */
    public static float[] clampToRegion(int region_type, float[] bounds,
        float[] region_param, float xf, float yf) {
        final float width = bounds[0];
        final float height = bounds[1];
        // xf,yf都是距离边界的距离，xf为水平距离左边界的距离，yf为竖直距离上边界的距离
        int region = findRegion(region_type, bounds, region_param, xf, yf);
        // Example: bounds 400x800 and a 60x60 widget at (300,400) give a centre of (330,430),
        // which falls to REGION_RIGHT, so xf becomes 340 and yf stays 400. The xf and yf here are
        // still the caller's top-left values, because findRegion shifts only its own copies.
        switch (region) {
            case REGION_LEFT:
                xf = 0;
                break;
            case REGION_TOP:
                yf = 0;
                break;
            case REGION_RIGHT:
                xf = width - region_param[0];
                break;
            case REGION_BOTTOM:
                yf = height - (region_param[1]);
                break;
        }

        return new float[] {xf, yf};
    }

    /**
     * 相对于整个父控件所在边界
     *
     * @param region_type  区域类型
     * @param bounds       边界尺寸：[width, height]
     * @param region_param 控件尺寸: [width, height]
     * @param xf        原位置
     * @param yf        原位置
     * @return index
     */
    public static int findRegion(int region_type, float[] bounds,
        float[] region_param, float xf, float yf) {
        final float width = bounds[0];
        final float height = bounds[1];
        final float size_x = region_param[0];
        final float size_y = region_param[1];
        // Shifts from the top-left corner to the widget centre, so every test below classifies the
        // centre point.
        xf += region_param[0] / 2;
        yf += region_param[1] / 2;
        switch (region_type) {
            case TYPE_ALL:
                // 以两条对角线把区域分为上、右、下、左四部分
                float tl_br = height / width * xf - yf;
                float bl_tr = height / width * xf + yf - height;
                if (tl_br > 0) {
                    if (bl_tr < 0) {
                        return REGION_TOP;
                    }
                    return REGION_RIGHT;
                }
                if (bl_tr < 0) {
                    return REGION_LEFT;
                }
                return REGION_BOTTOM;
            case TYPE_SYSTEM_MESSAGE:
                // dx > 0 means right of the 45-degree line from the top-left corner, and ldx < 0
                // means left of the one from the top-right corner. ldy tests against the line from
                // the bottom-left corner, and rdx against the one from the bottom-right corner.
                float dx = xf - yf;
                float dx2 = xf + yf;
                float ldx = dx2 - width;
                float ldy = dx2 - height;
                float rdx = dx - width + height;
                // 时刻注意：y为下，x为右；左上角{0,0}，左下角{0,height}，右上角{width,0}
                if (width < height) {
                    // 高大于宽，以起止45度区分上下两侧停泊的区域
                    if (yf < size_y * 2 && dx > 0 && ldx < 0) {
                        return REGION_TOP;
                    }
                    if (yf > height - size_y * 2 && ldy > 0 && rdx < 0) {
                        return REGION_BOTTOM;
                    }
                    // 其余区域按竖直中线区分左右
                    if (xf < width / 2) {
                        return REGION_LEFT;
                    }
                    return REGION_RIGHT;
                } else {
                    // 宽不小于高，以起止45度区分左右两侧停泊的区域
                    if (xf < size_x * 2 && dx < 0 && ldy < 0) {
                        return REGION_LEFT;
                    }
                    if (xf > width - size_x * 2 && ldx > 0 && rdx > 0) {
                        return REGION_RIGHT;
                    }
                    // 其余区域按水平中线区分上下
                    if (yf < height / 2) {
                        return REGION_TOP;
                    }
                    return REGION_BOTTOM;
                }
            default:
                return REGION_LEFT;
        }
    }
}

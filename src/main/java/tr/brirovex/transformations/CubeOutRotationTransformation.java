/*
 * Pages more than one page away are hidden; within that, each page turns about the edge it shares
 * with its neighbour, 90 degrees per page of offset.
 */
package tr.brirovex.transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages turn like the outer faces of a rotating cube.
 */
public class CubeOutRotationTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setCameraDistance(20000);
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        // A page to the left turns about its right edge and one to the right about its left, so at
        // position 0.5 the right page stands at 45 degrees.
        page.setPivotX(position <= 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90 * position);
    }
}

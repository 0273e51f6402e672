/*
 * Checks the full-screen photo pager: it opens from a bundle of picture paths under "data",
 * wrapped in the "bundle" extra. It shows one page per photo, keeps an "n/total" counter in step
 * with the current page, and closes from the title bar's left button.
 */
package com.calvidor.zoneapp.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.UploadSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeeThePictureDetailsActivityTest {

    @Test
    public void pagesThroughThePhotosWithTheCounter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // as the upload screens pass it: the photos, then the add-photo placeholder
        bundle.putStringArrayList("data", new ArrayList<>(Arrays.asList(UploadSupport.picture(app, "v1.jpg"),
                UploadSupport.picture(app, "v2.jpg"), UploadSupport.picture(app, "v3.jpg"), "drawable://2130837941")));
        SeeThePictureDetailsActivity activity = Robolectric.buildActivity(SeeThePictureDetailsActivity.class,
                new Intent(app, SeeThePictureDetailsActivity.class).putExtra("bundle", bundle)).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_up_photo_details_viewPager);
        TextView counter = activity.findViewById(R.id.id_details_tv);

        // Four entries go in but only three pages come out, so the trailing non-photo entry is
        // left out of both the paging and the counter's total.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", counter.getText().toString());
        ImageView first = pager.getChildAt(0).findViewById(R.id.id_item_imageview);
        // Pictures load after setup returns, so the test waits for the first page to get a
        // drawable before it checks that page's MATRIX scale type.
        UploadSupport.await(() -> first.getDrawable() != null);
        assertEquals(ImageView.ScaleType.MATRIX, first.getScaleType());

        // Jumping to index 2 must move the counter to the 1-based position, giving 3 of 3.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        // The left title bar button has to finish the screen.
        activity.findViewById(R.id.btn_titlebar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the medical-record photo upload screen. It is started with a record id, two photos come
 * back from the picker, and the commit button sends each photo to the test server. On success a
 * dialog confirms, and its button finishes the screen with RESULT_OK. When the server refuses the
 * photos, a toast asks for a retry and the photos stay in the grid. Each test first starts the
 * server and seeds patient 1001 and hospital 9.
 */
package com.calvidor.zoneapp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.UploadSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.UploadRoutes;

/**
 * Native graphics let Bitmap.compress in UploadSupport.picture write real JPEG bytes for the
 * upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedicalRecordUploadActivityTest {

    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Seed.patient(app, 1001);
        Seed.hospital(app, 9, "http://site.example/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host starts the screen with the record id; two photos are picked. */
    private MedicalRecordUploadActivity startWithPhotos(int recordId) throws Exception {
        // Clicking grid cell 0 opens the picker. The result is fed back with code 3000 and the
        // paths under "imageList" in the "image_bundle" bundle, the shape the picker tests expect
        // CaseGroupActivity to return. The grid then counts 3: the two photos and one more cell.
        Intent start = new Intent(app, MedicalRecordUploadActivity.class).putExtra("DiagnoseRecordId", recordId);
        MedicalRecordUploadActivity activity =
                Robolectric.buildActivity(MedicalRecordUploadActivity.class, start).setup().get();
        GridView grid = activity.findViewById(R.id.gv_upload_photos);
        grid.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageList", new ArrayList<>(Arrays.asList(
                UploadSupport.picture(app, "m1.jpg"), UploadSupport.picture(app, "m2.jpg"))));
        shadow.receiveResult(picker.intent, 3000, new Intent().putExtra("image_bundle", bundle));
        assertEquals(3, grid.getAdapter().getCount());
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; it returns null
     * when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachPhotoGoesToTheRecordThenTheDialogReturnsOk() throws Exception {
        MedicalRecordUploadActivity activity = startWithPhotos(501);
        activity.findViewById(R.id.btn_commit).performClick();
        // UploadSupport.await moves the looper clock on in 100 ms steps so the upload's delayed
        // steps run; it stops once the latest dialog shows the success text.
        UploadSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "病历资料上传成功") != null);

        // Record 501 keeps both photos in picked order, each name prefixed with the patient id, so
        // m1.jpg is stored as 1001_m1.jpg.
        List<UploadRoutes.Photo> stored = UploadRoutes.of(server).recordPhotos.get(501);
        assertEquals(2, stored.size());
        assertEquals("1001_m1.jpg", stored.get(0).fileName);

        Dialog done = ShadowDialog.getLatestDialog();
        withText(done.getWindow().getDecorView(), "知道了").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedPhotosStayForARetry() throws Exception {
        // 502 is another patient's record: the server refuses each photo
        MedicalRecordUploadActivity activity = startWithPhotos(502);
        activity.findViewById(R.id.btn_commit).performClick();
        UploadSupport.await(() -> "部分图片上传失败，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        // Both photos were still sent as 1710 requests, but none was stored; the grid keeps its 3
        // cells with m1.jpg first, ready for a retry.
        assertEquals(2, server.rpcRequests(1710).size());
        assertTrue(UploadRoutes.of(server).recordPhotos.get(502).isEmpty());
        GridView grid = activity.findViewById(R.id.gv_upload_photos);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getItem(0).toString().endsWith("m1.jpg"));
    }
}

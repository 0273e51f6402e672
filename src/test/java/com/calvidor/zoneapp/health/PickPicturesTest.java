/*
 * Tests picking pictures. CaseGroupActivity groups the media store's pictures by folder, opens
 * ShowImageActivity for one folder, and hands its selection back with result code 3000. The camera
 * path returns the saved photo's file path instead. HostMedia answers media-store queries from a
 * static list, and pictureIn puts real JPEGs in named folders so the grouping has folder names to
 * go by. ShowImageActivity refuses an empty selection and more than five pictures.
 */
package com.calvidor.zoneapp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.UploadSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album/camera picker (CaseGroupActivity) and the one-folder multi-select (ShowImageActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPicturesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The host's media store: the pictures it knows, newest first. */
    public static class HostMedia extends ContentProvider {
        /**
         * Static so the test can fill it before the provider is built; it outlives each test, so
         * it is cleared before being filled.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : pictures) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a green JPEG in the files directory and renames it into folder/name, so the parent
     * folder of the path is the group name. The rename is asserted because a failed move would
     * leave the returned path pointing at no file.
     */
    private String pictureIn(String folder, String name) throws Exception {
        String path = UploadSupport.picture(app, name, Color.GREEN);
        File dir = new File(app.getFilesDir(), folder);
        dir.mkdirs();
        File moved = new File(dir, name);
        assertTrue(new File(path).renameTo(moved));
        return moved.getAbsolutePath();
    }

    @Test
    public void aFolderPickIsHandedBackWithResult3000() throws Exception {
        String c1 = pictureIn("Camera", "c1.jpg");
        String c2 = pictureIn("Camera", "c2.jpg");
        String w1 = pictureIn("WeiXin", "w1.jpg");
        HostMedia.pictures.clear();
        // With the order c1, w1, c2, Camera holds two pictures and WeiXin one. The list must show
        // 2 groups, the first of them Camera with a count of 2, and the folder intent must keep
        // list order without w1: [c1, c2].
        HostMedia.pictures.addAll(Arrays.asList(c1, w1, c2));
        Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        CaseGroupActivity groups = Robolectric.buildActivity(CaseGroupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.lv_image_group);
        assertEquals(2, list.getAdapter().getCount());
        TextView count = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_group_count);
        assertEquals("2张", count.getText().toString());

        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult folder = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(Arrays.asList(c1, c2), folder.intent.getStringArrayListExtra("data"));

        // the folder screen as its host starts it
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, folder.intent).setup().get();
        GridView grid = show.findViewById(R.id.child_grid);
        show.findViewById(R.id.tv_select_finish).performClick();
        // Finishing with nothing selected shows a toast and leaves the screen open.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        // Item 1 (c2) is chosen by tapping its image and then item 0 (c1) by its checkbox, so the
        // result lists them in selection order: [c2, c1].
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.child_image).performClick();
        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_checkbox)).performClick();
        show.findViewById(R.id.tv_select_finish).performClick();
        assertTrue(show.isFinishing());
        ShadowActivity shadowShow = shadowOf(show);
        assertEquals(3000, shadowShow.getResultCode());
        assertEquals(Arrays.asList(c2, c1),
                shadowShow.getResultIntent().getBundleExtra("image_bundle").getStringArrayList("imageList"));

        // Feeding the folder's result back makes the group screen finish with the same code and
        // the same bundle.
        shadowOf(groups).receiveResult(folder.intent, 3000, shadowShow.getResultIntent());
        assertTrue(groups.isFinishing());
        assertEquals(3000, shadowOf(groups).getResultCode());
        assertEquals(Arrays.asList(c2, c1), shadowOf(groups).getResultIntent()
                .getBundleExtra("image_bundle").getStringArrayList("imageList"));
    }

    @Test
    public void moreThanFiveAreRefusedInTheFolder() throws Exception {
        // Six pictures in one folder, each tapped once; finishing must be refused with the
        // five-picture toast and the screen must stay open.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            paths.add(pictureIn("Camera", "s" + i + ".jpg"));
        }
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(app, ShowImageActivity.class).putStringArrayListExtra("data", paths)).setup().get();
        GridView grid = show.findViewById(R.id.child_grid);
        for (int i = 0; i < 6; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.child_image).performClick();
        }
        show.findViewById(R.id.tv_select_finish).performClick();
        assertEquals("每次最多5张图片上传！", ShadowToast.getTextOfLatestToast());
        assertTrue(!show.isFinishing());
    }

    @Test
    public void theCameraPhotoComesBackAsItsFilePath() throws Exception {
        // Both camera and media permissions are granted before the screen starts, so the
        // take-photo click leads to the capture intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES");
        CaseGroupActivity groups = Robolectric.buildActivity(CaseGroupActivity.class).setup().get();
        groups.findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the host's camera writes the photo where it was asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(UploadSupport.picture(app, "shot.jpg")).toPath());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // The camera result carries no data intent; the screen must finish with RESULT_OK and
        // "File_iamge_Path" naming the file behind EXTRA_OUTPUT, whose length equals the bytes
        // written.
        shadowOf(groups).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(groups.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        File photo = new File(shadowOf(groups).getResultIntent().getStringExtra("File_iamge_Path"));
        assertEquals(jpeg.length, photo.length());
    }
}

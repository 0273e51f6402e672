/*
 * Covers the page that publishes a text post with photos: adding photos through the picker result,
 * viewing and deleting them, and uploading. A publish sends the text first, then each remaining
 * photo with the id the server gave the post, and the page finishes once done. The other tests
 * cover the cases where the page stays open: nothing to send, text the server refuses, and no
 * network. UploadRoutes reads what the server recorded, and RPC requests are counted by id.
 */
package com.calvidor.zoneapp.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvidor.managementlib.ui.dialog.DialogBox;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.UploadSupport;
import com.calvidor.zoneapp.health.CaseGroupActivity;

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

import standin.StandInServer;
import standin.UploadRoutes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicActivityTest {

    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Seed.patient(app, 1001);
        // Seeds hospital 9 with its site address; publishing reads it along with the signed-in
        // patient.
        Seed.hospital(app, 9, "http://site.example/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clickItem(GridView grid, int position) {
        // Passes the adapter's real row view, so click handlers that read the tapped view find its
        // children.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Picks the paths in CaseGroupActivity the way it hands them back (3000, image_bundle/imageList). */
    private static void pick(DynamicActivity activity, String... paths) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the picker launch the grid tap started, asserts it targets CaseGroupActivity, then
        // answers it with request code 3000 and the paths in the bundle.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(CaseGroupActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageList", new ArrayList<>(Arrays.asList(paths)));
        shadow.receiveResult(started.intent, 3000, new Intent().putExtra("image_bundle", bundle));
    }

    @Test
    public void postsTheTextThenEachPhotoWithTheDynamicId() throws Exception {
        String a = UploadSupport.picture(app, "a.jpg");
        String b = UploadSupport.picture(app, "b.jpg");
        String c = UploadSupport.picture(app, "c.jpg");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id_show_dialog_box_text)).setText("今天血压正常");
        GridView grid = activity.findViewById(R.id.id_uploading_photo_grv);
        // Position 0 starts as the add tile, which must show its image.
        ImageView add = grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_up_loading_imageview);
        assertNotNull(add.getDrawable());

        clickItem(grid, 0);
        pick(activity, a, b, c);
        // Three picked photos plus the add tile make four grid items.
        assertEquals(4, grid.getAdapter().getCount());

        // tap a photo: the viewer gets the list
        clickItem(grid, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeeThePictureDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        // Only the first three entries of the viewer's data are compared, since the list can hold
        // more items than the photos.
        assertEquals(Arrays.asList(a, b, c), viewer.getBundleExtra("bundle").getStringArrayList("data").subList(0, 3));

        // long press the second photo, confirm the delete
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这张图片吗？", ((android.widget.TextView) confirm.findViewById(R.id.id_dialog_content)).getText().toString());
        confirm.findViewById(R.id.id_dialog_btn_left).performClick();
        // Confirming through the left button removes one photo, leaving two and the add tile.
        assertEquals(3, grid.getAdapter().getCount());

        activity.findViewById(R.id.id_publish).performClick();
        // The page finishes only after the text and every photo are uploaded, so this waits for
        // the whole publish.
        UploadSupport.await(activity::isFinishing);

        UploadRoutes.Dynamic posted = UploadRoutes.of(server).dynamics.values().iterator().next();
        assertEquals("今天血压正常", posted.content);
        assertEquals(1001, posted.patientId);
        assertEquals(2, posted.photos.size());
        // Checks the first stored photo's leading two bytes against these values.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(posted.photos.get(0), 2));
        // Three RPC calls with this id are expected; the third carries the post id the server
        // assigned.
        assertEquals(3, server.rpcRequests(1428).size());
        assertEquals(posted.id, server.rpcRequests(1428).get(2).rpc.getIntValue("DynamicId"));
    }

    @Test
    public void nothingToPostOrRefusedTextStaysOnTheScreen() throws Exception {
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        View publish = activity.findViewById(R.id.id_publish);
        publish.performClick();
        // With no text and no photos, the page refuses locally with a toast and sends nothing.
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

        // One character over the server's limit, so the server refuses the text.
        char[] longText = new char[UploadRoutes.MAX_CONTENT + 1];
        Arrays.fill(longText, '字');
        ((EditText) activity.findViewById(R.id.id_show_dialog_box_text)).setText(new String(longText));
        publish.performClick();
        UploadSupport.await(() -> "动态发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UploadRoutes.of(server).dynamics.isEmpty());
        // After the refusal the wait dialog is closed and the page stays open, so the user can
        // edit and retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void publishingOfflineOnlyAsksForANetwork() throws Exception {
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id_show_dialog_box_text)).setText("今天血压正常");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Clearing the active network and both the wifi and mobile entries makes the app see no
        // connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        activity.findViewById(R.id.id_publish).performClick();
        // no wait dialog over the prompt: closing the prompt leaves the page usable
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The latest dialog must be the network prompt itself, with no wait dialog opened over it.
        assertTrue(prompt instanceof DialogBox);
        ((DialogBox) prompt).getBtnNeg().performClick();
        assertFalse(prompt.isShowing());
        assertTrue(UploadRoutes.of(server).dynamics.isEmpty());
    }
}

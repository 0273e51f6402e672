/*
 * Calls the JavaScript bridge object that the H5 home screen registers on its WebView as
 * "android", the same way page script calls it. Each test checks the screens the bridge starts,
 * the requests the test server receives, and the URL or script loaded back into the page. Every
 * test starts from a fresh home screen, with patient 1001 seeded, external storage mounted and the
 * URL map emptied. Bridge calls go through page(), which runs them on a thread named JavaBridge
 * and then drains the main looper. Answers from the picker, share, consult and scan screens are
 * fed back with receiveResult.
 */
package com.calvidor.zoneapp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvidor.hxsdklib.bean.ShareContent;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.zoneapp.Launch;
import com.calvidor.zoneapp.AppHost;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.UploadSupport;
import com.calvidor.zoneapp.health.CaseGroupActivity;
import com.calvidor.zoneapp.health.ConsultationDialog;
import com.calvidor.zoneapp.js.JsCallbackMethod;
import com.calvidor.zoneapp.more.DynamicActivity;
import com.calvidor.zoneapp.more.UploadingDiseaseHistoryActivity;
import com.calvidor.zoneapp.opensource.deskclock.SetAlarm;
import com.calvidor.zoneapp.utils.CaptureActivity;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.wxapi.WXPayEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.framework.ShareSDK;
import standin.BridgeRoutes;
import standin.StandInServer;

/** The page's bridge "android" on the H5 home the launcher opens, called as page script calls it. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {
    /**
     * The home page's URL; tests compare the last loaded URL with it to see that the page went
     * back to its first page.
     */
    private static final String HOME = "http://h5.hospital-two.example/App/Home/Index.html";
    private StandInServer server;
    private H5Activity home;
    private WebView web;
    /** What the page sees as window.android. */
    private H5CommonActivity android;

    @Before
    public void setUp() throws Exception {
        // urlMap is static and other tests put entries in it, so it is emptied first to give every
        // test the same base URLs.
        UrlConstant.urlMap.clear();
        // Voice and picture files in these tests live under external storage, which is reported as
        // mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestServer.start();
        Seed.patient(RuntimeEnvironment.getApplication(), 1001);
        home = Launch.home(1);
        web = home.findViewById(R.id.webview);
        // This is the instance the WebView holds, not a new one; a later assertSame relies on
        // that.
        android = (H5CommonActivity) shadowOf(web).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        Launch.closeDialogs();
        server.stop();
    }

    /** Page script calls the bridge on the JavaBridge thread; then the UI thread runs what it posted. */
    private static void page(Runnable call) throws Exception {
        // join does not rethrow what the thread threw, so the error is kept here and rethrown on
        // the test thread.
        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failed.set(e);
            }
        }, "JavaBridge");
        bridge.start();
        // Once join returns, everything the call posted to the main looper is already queued.
        bridge.join();
        if (failed.get() != null) {
            throw new AssertionError("bridge call failed", failed.get());
        }
        // Without idling, posted UI work such as starting a screen or loading a script would not
        // have run, and the asserts would see the state from before the call.
        ShadowLooper.idleMainLooper();
    }

    private String loaded() {
        // Callbacks reach the page as javascript: URLs, so the last loaded URL shows both page
        // loads and callbacks.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aMealPageLinkOpensThePickerAndEachPictureIsUploadedThenThePageReloads() throws Exception {
        String breakfast = UploadSupport.picture(home, "breakfast.jpg");
        String lunch = UploadSupport.picture(home, "lunch.jpg", Color.RED);
        // The fragment AppJs_openCarmela$2 is read when the page finishes loading: it opens the
        // picture picker, and the 2 after the $ comes back as each upload's EatingTime.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://h5.hospital-two.example/App/Diet.html#AppJs_openCarmela$2");
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaseGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
        Bundle images = new Bundle();
        images.putStringArrayList("imageList", new ArrayList<>(Arrays.asList(breakfast, lunch)));
        // RESULT_IMAGES with a list under "imageList" inside "image_bundle" is the picker's
        // multi-select answer, and each path in it is uploaded as a request of its own.
        shadowOf(home).receiveResult(pick.intent, CaseGroupActivity.RESULT_IMAGES, new Intent().putExtra("image_bundle", images));

        // The count below is only checked once the page has been told to run Reload(), and it
        // expects both uploads to be in by then.
        TestServer.await(() -> "javascript:Reload()".equals(loaded()));
        List<StandInServer.Received> uploads = server.requests("/SrvPlanWebApi/Diary/UploadImg");
        assertEquals(2, uploads.size());
        assertEquals("2", uploads.get(0).params.get("EatingTime"));
        assertEquals("1001", uploads.get(1).params.get("PatientId"));
        byte[] lunchBytes = Files.readAllBytes(new File(lunch).toPath());
        // The lunch bytes are matched in any upload rather than at a fixed index, so the check
        // does not depend on which picture was sent first.
        assertTrue(uploads.stream().anyMatch(u -> Arrays.equals(lunchBytes, u.files.get("file"))));
        assertEquals("病历上传成功", ShadowToast.getTextOfLatestToast());

        // The queue of started screens is cleared so the null check below sees only what the
        // offline call starts.
        shadowOf(home).clearNextStartedActivities();
        offline();
        page(android::upLoadingImage);
        assertEquals("请检查您的网络是否连接成功！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void addNewAlarmOpensSetAlarmForTheCategory() throws Exception {
        page(() -> android.addNewAlarm("{\"alarmTypeid\":3,\"alarmTypeName\":\"服药\"}"));
        Intent alarm = shadowOf(home).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), alarm.getComponent().getClassName());
        assertEquals(-1, alarm.getIntExtra("Group_id", 0));
        assertTrue(((List<?>) alarm.getSerializableExtra("alarmList")).isEmpty());
        assertEquals(3, alarm.getIntExtra("CateGoryItemValue", 0));
        assertEquals("服药", alarm.getStringExtra("CateGoryItemName"));
        assertTrue(alarm.getBooleanExtra("isDelete", false));

        // Without alarmTypeName the call starts nothing, so both fields are needed to open
        // SetAlarm.
        page(() -> android.addNewAlarm("{\"alarmTypeid\":3}"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void showShareContentSharesToWeChatAndCallsThePageBack() throws Exception {
        // Because content is empty, the shared text is the app's default invitation line; callBack
        // names the page function called once sharing ends.
        page(() -> android.showShareContent("{\"callBack\":\"shareDone\",\"title\":\"控糖食谱\",\"content\":\"\","
                + "\"URL\":\"http://h5.hospital-two.example/App/Recipe.html?id=7\",\"from\":\"app\",\"verifykey\":\"k7\","
                + "\"imgs\":[\"http://h5.hospital-two.example/img/recipe.png\"]}"));
        ShadowActivity.IntentForResult sheet = shadowOf(home).getNextStartedActivityForResult();
        AppHost.onTop(CustomShareActivity.class);
        CustomShareActivity share = Robolectric.buildActivity(CustomShareActivity.class, sheet.intent).setup().get();
        // Item 2 of the share grid is the one that shares to the Wechat platform recorded below.
        shadowOf((GridView) share.findViewById(R.id.id_share_grv)).performItemClick(2);
        TestServer.await(share::isFinishing);
        List<Map<String, Object>> shares = ShareSDK.shares();
        // The last recorded share is the one just made by this sheet.
        Map<String, Object> shared = shares.get(shares.size() - 1);
        assertEquals("Wechat", shared.get("platform"));
        assertEquals("控糖食谱", shared.get("title"));
        assertEquals("我在用掌上医院管理健康，一起来吧！", shared.get("text"));
        assertEquals("http://h5.hospital-two.example/App/Recipe.html?id=7", shared.get("url"));
        assertEquals("http://h5.hospital-two.example/img/recipe.png", shared.get("imageUrl"));

        AppHost.onTop(H5Activity.class);
        // The sheet's own result code and intent are handed back to the home screen the way the
        // system would pass them on return.
        shadowOf(home).receiveResult(sheet.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The named callback receives a JSON object whose result is true.
        assertEquals("javascript:shareDone({\"result\":true})", loaded());
    }

    @Test
    public void shareTitleKeepsEveryGivenFieldAndTheTitleBarButtonOpensTheSheet() throws Exception {
        View more = home.findViewById(R.id.btn_titlebar_right);
        assertEquals(View.GONE, more.getVisibility());
        page(() -> android.ShareTitle("{\"title\":\"旧文\",\"img\":\"http://site.hospital-two.example/1.png\",\"from\":\"app\"}"));
        // a later one with no "img" and no "from": the fields after them still count, none of the first stays
        page(() -> android.ShareTitle("{\"title\":\"用药指南\",\"URL\":\"http://site.hospital-two.example/News/3\","
                + "\"shareurl\":\"http://site.hospital-two.example/Share/3\",\"verifykey\":\"k3\"}"));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomShareActivity.class.getName(), sheet.intent.getComponent().getClassName());
        // The title bar button starts the sheet with request code 10000.
        assertEquals(10000, sheet.requestCode);
        ShareContent content = (ShareContent) sheet.intent.getBundleExtra("bundle").getSerializable("bean");
        assertEquals("用药指南", content.getTitle());
        assertEquals("http://site.hospital-two.example/Share/3", content.getShareUrl());
        assertEquals("k3", content.getVerifyKey());
        assertNull(content.getShareImageUrl());
        assertNull(content.getFrom());
        // shared: no page function is called back, not even one an earlier showShareContent gave
        JsCallbackMethod.shareCallback = "shareDone";
        more.performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The page URL is unchanged after the result, so no javascript: callback was loaded even
        // though shareCallback was set.
        assertEquals(HOME, loaded());
    }

    @Test
    public void siteInfoIsKeptAndBothCloseCallsEndTheScreen() throws Exception {
        page(() -> android.GetSiteInfo("{\"doctorUrl\":\"http://doctor.hospital-two.example\"}"));
        // doctorUrl is a static field, so the value set through one bridge outlives this screen.
        assertEquals("http://doctor.hospital-two.example", ReflectionHelpers.getStaticField(H5CommonActivity.class, "doctorUrl"));
        page(android::CloseWebView);
        assertTrue(home.isFinishing());

        // A second screen from the same intent is needed because the first is already finishing;
        // the lower-case closeWebView, which takes a JSON argument, must end it too.
        H5Activity other = Robolectric.buildActivity(H5Activity.class, home.getIntent()).setup().get();
        H5CommonActivity bridge = (H5CommonActivity) shadowOf((WebView) other.findViewById(R.id.webview)).getJavascriptInterface("android");
        page(() -> bridge.closeWebView("{}"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void editConsultLoadsTheSubmittedConsultAndThePageReportsTheResult() throws Exception {
        // Of the five arguments, 501 goes out as recordId and 88 as srcDataPkId, and the last one
        // comes back later as the Content query parameter.
        page(() -> android.EditConsult(501, 2, 88, "血压偏高", "早上血压150/95"));
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ConsultationDialog.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(501, edit.intent.getIntExtra("recordId", 0));
        assertEquals(88, edit.intent.getIntExtra("srcDataPkId", 0));
        assertTrue(edit.intent.getBooleanExtra("isEditConsult", false));
        AppHost.onTop(ConsultationDialog.class);
        ConsultationDialog dialog = Robolectric.buildActivity(ConsultationDialog.class, edit.intent).setup().get();
        // Submitting returns a result that makes the home screen load the EditConsult page for the
        // record.
        dialog.findViewById(R.id.btn_consult_submit).performClick();
        AppHost.onTop(H5Activity.class);
        shadowOf(home).receiveResult(edit.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Parsing the URL as a Uri decodes its query, so Content compares equal to the raw text,
        // slash included.
        Uri consult = Uri.parse(loaded());
        assertEquals("/Medical/NetWorkMedical/EditConsult", consult.getPath());
        assertEquals("501", consult.getQueryParameter("RecordId"));
        assertEquals("早上血压150/95", consult.getQueryParameter("Content"));

        // the consult page reports back: the first page loads again with the toast
        page(() -> android.GetConsultHandlerResult("{\"ErrorCode\":0}"));
        assertEquals(HOME, loaded());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // a report with no consult before it hands the code back and closes the screen
        page(() -> android.GetConsultHandlerResult("{\"ErrorCode\":2}"));
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals(2, shadowOf(home).getResultIntent().getIntExtra("ErrorCode", -1));
        assertTrue(home.isFinishing());
    }

    @Test
    public void netDiagnoseBarSendsPicturesAndTextToTheRecord() throws Exception {
        View bar = home.findViewById(R.id.rl_bottom);
        // A nonzero record id shows the bottom send bar, and messages sent from it are stored
        // under 501 on the test server.
        page(() -> android.ShowNetDiagnose(501));
        assertEquals(View.VISIBLE, bar.getVisibility());

        home.findViewById(R.id.ivPopUp).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaseGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
        String tongue = UploadSupport.picture(home, "tongue.jpg");
        // A single picture under File_iamge_Path is sent as a message of content type 2 that
        // carries the file's name.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("File_iamge_Path", tongue));
        UploadSupport.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        List<BridgeRoutes.Message> record = BridgeRoutes.of(server).messages.get(501);
        assertEquals(2, record.get(0).contentType);
        assertEquals("tongue.jpg", record.get(0).fileName);
        // After each successful send, the page is told to append the new record entry.
        assertEquals("javascript:appendRecord()", loaded());

        EditText text = home.findViewById(R.id.et_sendmessage);
        text.setText("今天有点头晕");
        home.findViewById(R.id.btn_send).performClick();
        UploadSupport.await(() -> record.size() == 2);
        assertEquals("今天有点头晕", record.get(1).text);
        // The input box is emptied after a successful send, which is why the next press sends an
        // empty message.
        assertEquals("", text.getText().toString());
        // an empty message: the server refuses it and the bar says so
        home.findViewById(R.id.btn_send).performClick();
        UploadSupport.await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused message is not stored, so the count stays at 2.
        assertEquals(2, record.size());

        // Record id 0 hides the bar again.
        page(() -> android.ShowNetDiagnose(0));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aVoiceHeldOnTheBarGoesToTheRecordAndAShortPressIsDropped() throws Exception {
        page(() -> android.ShowNetDiagnose(501));
        View button = home.findViewById(R.id.btn_rcd);
        // A press released straight away is too short: the toast's second child reports the failed
        // recording, and nothing is sent, as the count of 1 later shows.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("时间太短   录音失败", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText());

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // the host's recorder writes the clip while the button is held
        String name = ReflectionHelpers.getField(ReflectionHelpers.getField(android, "recorderManager"), "FileAmrName");
        Files.write(new File(Environment.getExternalStorageDirectory(), "NethospitalVoice/" + name).toPath(), "#!AMR\n voice".getBytes());
        // Holding for 1.8 s is long enough to count as a recording, and ACTION_CANCEL then ends
        // the hold and sends the clip just as a release would.
        Thread.sleep(1800);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        UploadSupport.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        List<BridgeRoutes.Message> record = BridgeRoutes.of(server).messages.get(501);
        assertEquals(1, record.size());
        assertEquals(name, record.get(0).fileName);
        // The uploaded bytes equal what was written, so the clip is sent exactly as stored.
        assertArrayEquals("#!AMR\n voice".getBytes(), record.get(0).data);
        assertEquals("javascript:appendRecord()", loaded());
    }

    @Test
    public void uploadCaseSendsEachPickedPictureAsACasePhoto() throws Exception {
        page(android::uploadCase);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaseGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
        Bundle images = new Bundle();
        images.putStringArrayList("imageList", new ArrayList<>(Arrays.asList(UploadSupport.picture(home, "case1.jpg"), UploadSupport.picture(home, "case2.jpg"))));
        shadowOf(home).receiveResult(pick.intent, CaseGroupActivity.RESULT_IMAGES, new Intent().putExtra("image_bundle", images));
        // Case photos are kept per patient under the seeded id 1001; getOrDefault covers the wait
        // before the first one arrives.
        UploadSupport.await(() -> BridgeRoutes.of(server).casePhotos.getOrDefault(1001, Collections.emptyList()).size() == 2);
        UploadSupport.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // a photo just taken
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("File_iamge_Path", UploadSupport.picture(home, "case3.jpg")));
        // A single taken photo answering the same request adds one more, making 3.
        UploadSupport.await(() -> BridgeRoutes.of(server).casePhotos.get(1001).size() == 3);
    }

    @Test
    public void aVoiceReplyIsFetchedOnceThenPlayedAndStopsTheOnePlaying() throws Exception {
        // Voice replies are kept by file name under NethospitalVoice in external storage.
        File voice = new File(Environment.getExternalStorageDirectory(), "NethospitalVoice/reply-501-1.amr");
        File second = new File(voice.getParent(), "reply-501-2.amr");
        // the host's player knows the files once they are there
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer that gets created is collected, so each play can be checked by index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        page(() -> android.PlayeRrecorder("reply-501-1.amr"));
        UploadSupport.await(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        // The first play fetches NetDiagnose/Voice/<name> through files.ashx and saves it locally
        // before starting.
        assertArrayEquals(BridgeRoutes.of(server).files.get("NetDiagnose/Voice/reply-501-1.amr"), Files.readAllBytes(voice.toPath()));
        assertEquals(1, server.requests("/files.ashx").size());

        // Playing again uses the local copy: no second request, a new player starts, and the one
        // playing is released to END.
        page(() -> android.PlayeRrecorder("reply-501-1.amr"));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(1, server.requests("/files.ashx").size());
        // another reply still to fetch, while this one plays
        page(() -> android.PlayeRrecorder("reply-501-2.amr"));
        UploadSupport.await(() -> players.size() == 3 && shadowOf(players.get(2)).getState() == ShadowMediaPlayer.State.STARTED);
        // Starting the third reply moves the second player to END as well.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // A name with parent-folder steps is refused with the missing-file toast and creates no
        // player.
        page(() -> android.PlayeRrecorder("../../secret.amr"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(3, players.size());
    }

    @Test
    public void theDynamicAndUploadScreensOpenAndThePageReloadsOnReturn() throws Exception {
        // showDialogBox starts DynamicActivity directly, not for a result.
        page(android::showDialogBox);
        assertEquals(DynamicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page(() -> android.openNative("{\"type\":\"uploadmedical\"}"));
        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(UploadingDiseaseHistoryActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(0, upload.getIntExtra("TaskItemId", -1));
        // openNative with type uploadmedical passes TaskItemId 0 and DateUtil's current date as
        // dTime.
        assertEquals(DateUtil.getCurrentDate(), upload.getStringExtra("dTime"));
        // The reload count is taken first so that only this one resume is measured: each resume
        // reloads the WebView once.
        int reloads = shadowOf(web).getReloadInvocations();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aScannedCodeReachesThePageAsScriptThatParses() throws Exception {
        page(android::OpenScan);
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        AppHost.onTop(CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // CaptureActivity starts the camera at once with an EXTRA_OUTPUT uri, and the test writes
        // the picture there before answering.
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        // the camera writes its picture where it was asked: a QR code with quotes in its text
        String text = "{\"doctor\":\"张\\\"医生\",\"id\":7}";
        Bitmap qr = qr(text);
        try (OutputStream out = capture.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        AppHost.onTop(H5Activity.class);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        ShadowLooper.idleMainLooper();
        String script = loaded();
        String prefix = "javascript:CallBackScanResult(";
        // The callback's argument must be a JSON string literal whose content is a JSON object
        // holding the scanned text under "code".
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        Object argument = new JSONTokener(script.substring(prefix.length(), script.length() - 1)).nextValue();
        // Parsing both levels must give back the exact text, escaped quote and Chinese characters
        // included.
        assertEquals(text, new JSONObject((String) argument).getString("code"));
    }

    @Test
    public void aScanSurvivesTheScreenBeingRecreatedWhileTheCameraIsOpen() throws Exception {
        // FileProvider keeps the file roots of the test that used it before (another files dir)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class).setup();
        ShadowActivity.IntentForResult camera = shadowOf(capture.get()).getNextStartedActivityForResult();
        try (OutputStream out = capture.get().getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            qr("{\"id\":7}").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the system recreates the screen (e.g. it turned) before the camera's result arrives
        capture.recreate();
        // The result goes to the recreated instance, which must still find the camera's output
        // file and decode it.
        shadowOf(capture.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        assertEquals("{\"id\":7}", shadowOf(capture.get()).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void payResultsBringThePageBack() throws Exception {
        // the page submits a reservation pay; WeChat then hands its result to the app's entry screen
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Submitting a reservation pay is noted by the WebView client before the pay result
        // arrives.
        client.shouldOverrideUrlLoading(web, "http://site.hospital-two.example/Reservation/MediclRegistattion/SubmitMedicalReservePay?OrderNum=88");
        Intent fromWeChat = new Intent(home, WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2);
        // The entry screen finishes at once, and even a non-zero errcode sends the home page back
        // to HOME.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(HOME, loaded());

        // A broadcast with this action carries a ResultURL that the home page loads exactly as
        // given.
        home.sendBroadcast(new Intent("UPPayAssistEx.UPPayBroadCastReceiver").putExtra("ResultURL", "http://site.hospital-two.example/Pay/Result?OrderNum=89"));
        ShadowLooper.idleMainLooper();
        assertEquals("http://site.hospital-two.example/Pay/Result?OrderNum=89", loaded());
    }

    @Test
    public void aLinkToAnotherSitesPageLoadsItWithoutTheBridgeAndTheH5SiteGetsItBack() throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to another host loads in the same WebView, but the bridge is removed while it
        // shows; a from parameter naming the H5 site does not make it that site.
        client.shouldOverrideUrlLoading(web, "http://news.example/Article?from=http://h5.hospital-two.example");
        assertEquals("http://news.example/Article?from=http://h5.hospital-two.example", loaded());
        assertNull(shadowOf(web).getJavascriptInterface("android"));

        client.shouldOverrideUrlLoading(web, "http://h5.hospital-two.example/App/Record.html");
        assertEquals("http://h5.hospital-two.example/App/Record.html", loaded());
        // Going back to the H5 host puts the very same bridge instance back.
        assertSame(android, shadowOf(web).getJavascriptInterface("android"));
    }

    private static Bitmap qr(String text) throws Exception {
        // UTF-8 is set so the Chinese text in the scan test is encoded intact in a 240 by 240
        // matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Each set module is painted black and every other one white, pixel by pixel, for
                // the capture screen to decode.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** The network goes down. */
    private static void offline() {
        // The active network and both the WIFI and MOBILE entries are cleared so the connection
        // check in these tests finds no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }
}

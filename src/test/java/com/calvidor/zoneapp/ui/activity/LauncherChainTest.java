/*
 * Walks the app's start sequence under Robolectric, building each screen by hand from the intent
 * the previous screen started, with a local server from TestServer answering its requests. Each
 * test begins like a new process: setUp clears the ToolHelp singleton and the address map, marks
 * external storage mounted and starts the server, and tearDown closes open dialogs through Launch
 * before stopping it. Before each screen is built it is passed to AppHost.onTop. The tests cover a
 * first start with a hospital pick and a cancelled pick, the guide pages of a kept hospital, the
 * home page offline, link and cache handling, a forced update prompt, and file downloads.
 */
package com.calvidor.zoneapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.update.lib.UpdateLibJobsTest;
import com.calvidor.update.lib.view.DialogBox;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.AppHost;
import com.calvidor.zoneapp.Launch;
import com.calvidor.zoneapp.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;
import standin.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherChainTest {
    /**
     * A new server per test, stopped in tearDown; the download test adds files to its downloads
     * map before the home page asks for them.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // a new app process: ToolHelp and the address map start empty
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        UrlConstant.urlMap.clear();
        // The cache and download tests write under external storage, so it is reported as mounted
        // for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Dialogs a test leaves open, such as the update prompt, are closed first so none carry
        // into the next test.
        Launch.closeDialogs();
        server.stop();
    }

    @Test
    public void firstStartPicksAHospitalFromTheServerAndOpensItsHome() throws Exception {
        AppHost.onTop(GuideActivity.class);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With no hospital kept, the guide screen goes straight to the hospital list; the
        // kept-hospital test below checks the opposite case, where nothing is started.
        Intent toList = shadowOf(guide).getNextStartedActivity();
        assertEquals(HospitalListActivity.class.getName(), toList.getComponent().getClassName());

        AppHost.onTop(HospitalListActivity.class);
        HospitalListActivity list = Robolectric.buildActivity(HospitalListActivity.class, toList).setup().get();
        ListView lv = list.getListView();
        // The list is filled from the server off the main thread: await polls until an adapter
        // exists, then idling the main looper runs posted updates before the rows are counted.
        TestServer.await(() -> lv.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, lv.getAdapter().getCount());
        // Position 1 is the second of the two hospitals the server returns; its ID, 102, and its
        // addresses are checked after the pick.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("保定市第二医院", ((TextView) row.findViewById(R.id.tv_hospital_name)).getText().toString());
        shadowOf(lv).performItemClick(1);
        assertTrue(list.isFinishing());

        // The pick is handed back to the guide screen, whose next started activity is then the
        // home page.
        Launch.returnPick(guide, toList, list);
        Intent toHome = shadowOf(guide).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), toHome.getComponent().getClassName());
        assertEquals("http://h5.hospital-two.example/App/Home/Index.html", toHome.getStringExtra("url"));
        assertEquals(102, ToolHelp.getInstance(guide).getHospitalInfo().getHospitalID());
        assertEquals("http://api.hospital-two.example/SrvPlanWebApi", UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi));
        // The access token comes from a later background request, so it is awaited; the IMAPI
        // address is also kept in shared preferences.
        TestServer.await(() -> UrlConstant.urlMap.get(UserConstant.access_token) != null);
        assertEquals("http://api.hospital-two.example/IMAPI", SharedPreferencesUtils.get(guide, "IMAPI", ""));

        AppHost.onTop(H5Activity.class);
        H5Activity home = Robolectric.buildActivity(H5Activity.class, toHome).setup().get();
        WebView web = home.findViewById(R.id.webview);
        assertEquals("http://h5.hospital-two.example/App/Home/Index.html", shadowOf(web).getLastLoadedUrl());
        // one title bar: the screen's own, no platform action bar above it
        assertNull(home.getActionBar());
    }

    @Test
    public void theUpdatePromptShowsOnTheHomeAndAForcedCancelClosesIt() throws Exception {
        // The upgrade server offers a package of a higher version; enforce "1" makes the update
        // forced and stallAfter stops the download at 100000 bytes so the progress dialog stays
        // open.
        try (UpgradeServer upgrade = UpgradeServer.start(0,
                UpdateLibJobsTest.makePackage(File.createTempFile("zoneapp", ".apk")), "v1.0.0.2")) {
            upgrade.enforce = "1";
            upgrade.stallAfter = 100000;
            // Both the upgrade and directory server addresses in the local config table point at
            // the upgrade server before the home page opens.
            NetHospitalDBHelper.writeConfig(RuntimeEnvironment.getApplication(), "UpgradeServerUrl", upgrade.address());
            NetHospitalDBHelper.writeConfig(RuntimeEnvironment.getApplication(), "DirServerUrl", upgrade.address());
            H5Activity home = Launch.home(1);
            // The update prompt's positive button accepts the update; the test then waits until
            // the server logs the stalled download, so the progress dialog is the latest dialog.
            TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof DialogBox);
            ((DialogBox) ShadowDialog.getLatestDialog()).getBtnPos().performClick();
            TestServer.await(() -> upgrade.received.contains("21 stalled after 100000"));
            // the progress dialog's 取消
            ((DialogBox) ShadowDialog.getLatestDialog()).getBtnPos().performClick();
            // Cancelling a forced update finishes the home page, and the server saw exactly one
            // version check.
            assertTrue(home.isFinishing());
            assertEquals(1, upgrade.received.stream().filter(r -> r.startsWith("19 check")).count());
        }
    }

    @Test
    public void backingOutOfTheListEndsTheStart() {
        AppHost.onTop(GuideActivity.class);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent toList = shadowOf(guide).getNextStartedActivity();
        // A cancelled list result finishes the guide screen without starting anything or keeping a
        // hospital.
        shadowOf(guide).receiveResult(toList, Activity.RESULT_CANCELED, null);
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertNull(ToolHelp.getInstance(guide).getHospitalInfo());
    }

    @Test
    public void guidePagesOfTheKeptHospitalShowAndEnterHandsOn() throws Exception {
        // Launch.pick(0) keeps the first hospital; the reset below then stands for a later start
        // of the app.
        Launch.pick(0);
        // a later start: the kept hospital and its addresses, no list
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        UrlConstant.urlMap.clear();
        AppHost.onTop(GuideActivity.class);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(guide).getNextStartedActivity());
        // The ViewPager is the first child of the banner container; the kept hospital has two
        // guide pages.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.banner_guide_background)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_tv_skip).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_guide_enter).getVisibility());
        // The enter button appears only on the last page, index 1; tapping it opens the first
        // hospital's home and finishes the guide.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guide_enter).getVisibility());
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals("http://h5.hospital-one.example/App/Home/Index.html", shadowOf(guide).getNextStartedActivity().getStringExtra("url"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void offlineHomeShowsThePanelAndRetryLoads() throws Exception {
        Intent toHome = shadowOf(Launch.pick(1)).getNextStartedActivity();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored; setting it to null makes the home
        // page see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.onTop(H5Activity.class);
        H5Activity home = Robolectric.buildActivity(H5Activity.class, toHome).setup().get();
        WebView web = home.findViewById(R.id.webview);
        // Offline, the panel shows, the web view is hidden and no page is loaded.
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearnotnet).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the retry button hides the panel and loads the home URL.
        home.findViewById(R.id.refresh_netpage).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.linearnotnet).getVisibility());
        assertEquals("http://h5.hospital-two.example/App/Home/Index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linksToggleTheTitleBarAndCachedFilesAnswerRequests() throws Exception {
        H5Activity home = Launch.home(1);
        WebView web = home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View titleBar = home.findViewById(R.id.webview_titlebar);
        // An outside page shows the title bar and loads in the same web view, while a PDF link
        // hides the bar.
        client.shouldOverrideUrlLoading(web, "http://www.other-site.example/news.html");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("http://www.other-site.example/news.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://www.other-site.example/guide.pdf");
        assertEquals(View.GONE, titleBar.getVisibility());
        client.shouldOverrideUrlLoading(web, "http://www.other-site.example/news.html");
        // A link back to the hospital's own H5 site hides the bar even with its host written in
        // upper case.
        client.shouldOverrideUrlLoading(web, "http://H5.hospital-two.example/App/Diet.html");
        assertEquals(View.GONE, titleBar.getVisibility());

        // Cached files sit under AppWebCache in the external files dir, at the URL's path; a file
        // present there answers the request with a MIME type from its extension, and a missing one
        // gives null, leaving the request to the network.
        File cached = new File(home.getExternalFilesDir(null), "AppWebCache/App/Home/app.js");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "var home = 1;".getBytes(StandardCharsets.UTF_8));
        WebResourceResponse response = client.shouldInterceptRequest(web, "http://h5.hospital-two.example/App/Home/app.js");
        assertEquals("text/javascript", response.getMimeType());
        assertEquals("var home = 1;", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(client.shouldInterceptRequest(web, "http://h5.hospital-two.example/App/Home/other.js"));
    }

    @Test
    public void theSiteRootIsLeftToTheNetwork() throws Exception {
        H5Activity home = Launch.home(1);
        WebView web = home.findViewById(R.id.webview);
        new File(home.getExternalFilesDir(null), "AppWebCache").mkdirs();
        // Even with the cache folder present, the site root "/" is not answered from it.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://h5.hospital-two.example/"));
    }

    @Test
    public void aDownloadLinkSavesTheFileAndOpensIt() throws Exception {
        server.downloads.put("report.pdf", "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
        H5Activity home = Launch.home(1);
        WebView web = home.findViewById(R.id.webview);
        // The arguments are URL, user agent, content disposition, MIME type and length; 15 is the
        // byte count of "%PDF-1.4 report".
        shadowOf(web).getDownloadListener().onDownloadStart("http://site.hospital-two.example/Downloads/report.pdf",
                "", "attachment", "application/pdf", 15);
        // The file is fetched off the main thread, so the test waits until the view intent has
        // been started.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The file is saved in the download folder of external storage under the URL's file name
        // and opened with ACTION_VIEW, its file URI and the given MIME type.
        File saved = new File(Environment.getExternalStorageDirectory(), "download/report.pdf");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved), open.getData());
        assertEquals("application/pdf", open.getType());
        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}

/*
 * Robolectric tests that drive the app's IM consult flows, from the launcher's hospital pick and
 * sign-in through group lists, member search, chat messages, group management, web consult screens
 * and downloads. Each test gets a server from setUp; tearDown signs the IM client out and drops
 * the shared loading dialog. configure fetches a hospital's addresses and token; group and post
 * act as the doctor by signing in and back out; login signs the patient in and waits for it to
 * settle. So groups are made before login, and API calls follow configure. Async results are
 * awaited by polling or draining the main looper.
 */
package com.calvidor.hxsdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.hxsdklib.applib.controller.Constant;
import com.calvidor.hxsdklib.applib.controller.DemoHXSDKHelper;
import com.calvidor.hxsdklib.applib.utils.RevokeConfigManager;
import com.calvidor.hxsdklib.chatuidemo.activity.AlertDialog;
import com.calvidor.hxsdklib.chatuidemo.activity.ChatActivity;
import com.calvidor.hxsdklib.chatuidemo.activity.ContextMenu;
import com.calvidor.hxsdklib.chatuidemo.activity.GroupsActivity;
import com.calvidor.hxsdklib.chatuidemo.activity.SearchUserInfo;
import com.calvidor.hxsdklib.chatuidemo.adapter.PatientAdapter;
import com.calvidor.hxsdklib.chatuidemo.domain.PatientInfo;
import com.calvidor.hxsdklib.chatuidemo.domain.SrvPack;
import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.hxsdklib.ui.activity.ConsultWebviewActivity;
import com.calvidor.hxsdklib.ui.activity.H5HxLibActivity;
import com.calvidor.hxsdklib.ui.fragment.ConsultWebviewFragment;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.AppHost;
import com.calvidor.zoneapp.Launch;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.ui.activity.GuideActivity;
import com.calvidor.zoneapp.ui.activity.HospitalListActivity;
import com.calvidor.zoneapp.utils.HXHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/**
 * The IM consult jobs as the app runs them, against the IM SDK stand-in and the stand-in
 * server's /HX/* endpoints and RPCs 21004 and 922. IM accounts and groups live as long as the
 * JVM, so each test uses accounts of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HxsdklibJobsTest {
    /**
     * IMAPI base expected for the first hospital; tests compare the saved address against it and
     * build endpoint URLs from it.
     */
    private static final String IMAPI = "http://api.hospital-one.example/IMAPI";
    /**
     * Replaced in every setUp and stopped in tearDown; tests read the requests, tokens and
     * downloads it holds, and index its request lists from 0, which counts on a fresh server per
     * test.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read for the login message and flag the app records; login waits on its message together
     * with the SDK's current user.
     */
    private final HXLoginStateManager state = new HXLoginStateManager(app);

    @Before
    public void setUp() throws Exception {
        // a new process: the app's singletons made by an earlier test hold that test's files
        UrlConstant.urlMap.clear();
        // The static instance fields are nulled by reflection, so the objects built by an earlier
        // test are dropped before this one asks for them.
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Signs out before the server stops; withNoPatientTheLauncherLeavesTheImSignedOut asserts
        // no current user and counts on this step of the test before it.
        EMClient.getInstance().logout(true, null);
        server.stop();
        // the process ends: the shared loading dialog (and its timeout timer) goes with it
        android.app.Dialog loading = ReflectionHelpers.getStaticField(LoadDialogHelper.class, "mProgressDialog");
        // Null when no step in the test showed the loading dialog.
        if (loading != null) {
            loading.dismiss();
        }
        // Both static fields are nulled so the next test builds its dialog against its own
        // activity rather than this test's.
        ReflectionHelpers.setStaticField(LoadDialogHelper.class, "mProgressDialog", null);
        ReflectionHelpers.setStaticField(LoadDialogHelper.class, "mContext", null);
    }

    /** The patient the app knows, seeded as ToolHelp.setUserInfo writes it. */
    private HXHelper patient(int id) {
        // The id set here is the user ToolHelp stores; the HXHelper made afterwards is what
        // callers use to sign in or fetch the profile, so the user must be seeded first.
        UserInfo user = new UserInfo();
        user.setiUserID(id);
        ToolHelp.getInstance(app).setUserInfo(user);
        return new HXHelper(app);
    }

    private void login(int id) throws Exception {
        patient(id).loginHuanXin(id);
        // Login ends asynchronously, so this polls until the SDK reports pat_<id> as current and
        // the state records success; id 1101 waits for pat_1101.
        TestServer.await(() -> ("pat_" + id).equals(EMClient.getInstance().getCurrentUser())
                && "hxlogin success".equals(state.getLoginMessage()));
    }

    /** The hospital's addresses and token, as the launcher fetches them; IMAPI as the hospital lists it. */
    private void configure(int hospitalId) throws Exception {
        // Removing the token first makes the wait below end only on the token fetched for this
        // hospital, not one left by an earlier configure call in the same test.
        UrlConstant.urlMap.remove(UserConstant.access_token);
        new HXHelper(app).getWebApiAddress(hospitalId);
        TestServer.await(() -> UrlConstant.urlMap.get(UserConstant.access_token) != null);
        // Copies the IMAPI address saved to preferences during the fetch into urlMap; if none was
        // saved, the empty default is stored.
        UrlConstant.urlMap.put(UrlConstant.IMAPI, (String) SharedPreferencesUtils.get(app, "IMAPI", ""));
    }

    /** A group made on the doctor's side: the owner signs in, makes it, posts messages, signs out. */
    private String group(String owner, String name, String[] members, String... texts) throws Exception {
        // Every doctor account signs in with pw; Callback turns a failed sign-in into an
        // AssertionError.
        EMClient.getInstance().login(owner, "pw", new Callback());
        EMGroup g = EMClient.getInstance().groupManager().createGroup(name, "", members, "", null);
        EMClient.getInstance().logout(true, null);
        // post signs the owner in again and out afterwards, so group always leaves the client
        // signed out; callers must therefore make groups before logging the patient in.
        post(owner, g.getGroupId(), texts);
        return g.getGroupId();
    }

    private void post(String owner, String groupId, String... texts) {
        EMClient.getInstance().login(owner, "pw", new Callback());
        for (String text : texts) {
            // Each text goes out as a group-chat text message with a fixed NikeName attribute.
            EMMessage m = EMMessage.createTxtSendMessage(text, groupId);
            m.setChatType(EMMessage.ChatType.GroupChat);
            m.setAttribute("NikeName", "刘医生");
            EMClient.getInstance().chatManager().sendMessage(m);
        }
        EMClient.getInstance().logout(true, null);
    }

    private static Bundle loginBundle(boolean loggedIn) {
        // The bundle extra the IM screens read: the login flag plus its matching message, hxlogin
        // success when true and Exception otherwise.
        Bundle bundle = new Bundle();
        bundle.putBoolean("HXLoginState", loggedIn);
        bundle.putString("loginMsg", loggedIn ? "hxlogin success" : "Exception");
        return bundle;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Marks the type as top in AppHost before building, then setup runs create, start and
        // resume, and draining the main looper lets posted work finish before views are read.
        AppHost.onTop(type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private ChatActivity chat(String groupId) {
        // Opens ChatActivity for the group with chatType 2 and a signed-in bundle.
        return start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatType", 2)
                .putExtra("groupId", groupId).putExtra("bundle", loginBundle(true)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds the row from the adapter with no convertView, so it reads what the adapter would
        // draw at that position even before the ListView lays out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Callback for direct SDK sign-ins: an error fails the test at once through an AssertionError,
     * while success and progress are ignored.
     */
    static class Callback implements com.hyphenate.EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
            throw new AssertionError(error);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    /** The launcher on a first start: the user picks the hospital in that row. */
    private void launch(int row) throws Exception {
        AppHost.onTop(GuideActivity.class);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide screen starts the hospital list itself; its intent is taken here to build that
        // list screen.
        Intent toList = shadowOf(guide).getNextStartedActivity();
        AppHost.onTop(HospitalListActivity.class);
        HospitalListActivity list = Robolectric.buildActivity(HospitalListActivity.class, toList).setup().get();
        // The hospital list loads from the server, so the click waits until the adapter holds
        // rows.
        TestServer.await(() -> list.getListView().getAdapter() != null && !list.getListView().getAdapter().isEmpty());
        shadowOf(list.getListView()).performItemClick(row);
        // After the click has chosen the row, the pick is handed back to the guide screen through
        // Launch.returnPick.
        Launch.returnPick(guide, toList, list);
    }

    @Test
    public void theLauncherSignsTheKnownPatientInOnceTheHospitalIsPicked() throws Exception {
        // The patient is seeded before launching, so the launcher has a known user to sign in;
        // withNoPatientTheLauncherLeavesTheImSignedOut covers the opposite case.
        patient(1001);
        launch(0);
        // Sign-in, login state and the fetched nickname all arrive asynchronously, so the three
        // are awaited together.
        TestServer.await(() -> "pat_1001".equals(EMClient.getInstance().getCurrentUser())
                && "hxlogin success".equals(state.getLoginMessage())
                && "张三".equals(UserInfoManager.getInstance(app).getNickName()));
        // The first profile request must reach the first hospital's API host.
        StandInServer.Received profile = server.requests("/HX/UserInfo/Get").get(0);
        assertEquals("api.hospital-one.example", profile.host);
        // the profile is asked for once the token is there
        assertTrue(server.tokens.containsKey(profile.header("Authorization").substring("bearer ".length())));
        // The search URL is set asynchronously as well, so it is awaited rather than asserted at
        // once.
        TestServer.await(() -> "http://site.hospital-one.example".equals(SingletonApplication.getInstance().getSearchUrl()));
        assertEquals(IMAPI, UrlConstant.urlMap.get(UrlConstant.IMAPI));
    }

    @Test
    public void withNoPatientTheLauncherLeavesTheImSignedOut() throws Exception {
        // Row 1 picks the second hospital, and no patient has been seeded.
        launch(1);
        TestServer.await(() -> UrlConstant.urlMap.get(UserConstant.access_token) != null);
        // Waiting for the token first means the launcher has finished its fetch before the null
        // user and the empty profile-request list are checked.
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(server.requests("/HX/UserInfo/Get").isEmpty());
        // The second hospital's IMAPI is still saved to preferences, even though nobody signs in.
        assertEquals("http://api.hospital-two.example/IMAPI", SharedPreferencesUtils.get(app, "IMAPI", ""));
    }

    @Test
    public void loginAndLogoutOfTwoPatients() throws Exception {
        login(1101);
        assertEquals("hxlogin success", state.getLoginMessage());
        assertTrue(DemoHXSDKHelper.getInstance().isLogined());
        // Reads the contact database written at login directly: three rows ordered by username,
        // with the group-chat nick first.
        android.database.Cursor contacts = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("hxcontacts.db").getPath(), null, 0).rawQuery("select nick from users order by username", null);
        assertEquals(3, contacts.getCount());
        contacts.moveToFirst();
        assertEquals("群聊", contacts.getString(0));
        contacts.close();
        assertEquals("0", SingletonApplication.getInstance().getCurrentUserPicType());

        // After logout, both the SDK helper and the login state report signed out, and a second
        // patient can then sign in within the same process.
        new HXHelper(app).logoutHuanXin();
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        assertFalse(state.isHXLoginState());

        login(1102);
        assertTrue(state.isHXLoginState());
    }

    @Test
    public void webApiAddressesAndOwnProfileOfTwoHospitals() throws Exception {
        // Hospital 101 is the first hospital; its IMAPI is saved and its site becomes the search
        // URL.
        configure(101);
        assertEquals(IMAPI, SharedPreferencesUtils.get(app, "IMAPI", ""));
        assertEquals("http://site.hospital-one.example", SingletonApplication.getInstance().getSearchUrl());

        patient(1001).getHXUserInfo();
        TestServer.await(() -> "张三".equals(UserInfoManager.getInstance(app).getNickName()));
        // The ref id and ref name come from the same profile reply as the nickname.
        assertEquals(1001, UserInfoManager.getInstance(app).getRefPKID());
        assertEquals("高血压管理", UserInfoManager.getInstance(app).getRefName());
        StandInServer.Received asked = server.requests("/HX/UserInfo/Get").get(0);
        assertEquals("api.hospital-one.example", asked.host);
        // Requests carry the token that configure waited for, as a bearer Authorization header.
        assertEquals("bearer " + UrlConstant.urlMap.get(UserConstant.access_token), asked.header("Authorization"));

        // configure removes the old token, so the second hospital's token replaces it, and the
        // second profile request, at index 1, must reach the second hospital's host.
        configure(102);
        assertEquals("http://api.hospital-two.example/IMAPI", SharedPreferencesUtils.get(app, "IMAPI", ""));
        patient(1002).getHXUserInfo();
        TestServer.await(() -> "李四".equals(UserInfoManager.getInstance(app).getNickName()));
        assertEquals("api.hospital-two.example", server.requests("/HX/UserInfo/Get").get(1).host);
    }

    @Test
    public void groupListSortsSearchesAndOpensAChat() throws Exception {
        // Both groups are made before login; the quiet one has one member and no messages, the
        // busy one two members and one message.
        String quiet = group("doc_2001", "高血压管理群", new String[]{"pat_1201"});
        String busy = group("doc_2001", "糖尿病管理群", new String[]{"pat_1201", "pat_1202"}, "请按时测量血糖");
        login(1201);
        // the message that came while the patient was away is notified
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One group message arrived while the patient was away, so exactly one notification is
        // awaited.
        TestServer.await(() -> shadowOf(nm).size() == 1);

        GroupsActivity groups = start(GroupsActivity.class,
                new Intent(app, GroupsActivity.class).putExtra("bundle", loginBundle(true)));
        // Opening the group list clears that notification.
        assertEquals(0, shadowOf(nm).size());
        ListView list = groups.findViewById(R.id.list);
        // The busy group comes first with its last text and an unread count of 1, and the quiet
        // group follows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("糖尿病管理群", rowText(list, 0, R.id.name));
        assertEquals("请按时测量血糖", rowText(list, 0, R.id.message));
        assertEquals("1", rowText(list, 0, R.id.unread_msg_number));
        assertEquals("高血压管理群", rowText(list, 1, R.id.name));

        ((EditText) groups.findViewById(R.id.query)).setText("高血压");
        // The filter applies only once the looper runs; just one group name contains the query.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the single filtered row opens the quiet group's chat; GroupCount is 2 for a
        // group made with one member besides its owner.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(quiet, opened.getStringExtra("groupId"));
        assertEquals(2, opened.getIntExtra("GroupCount", 0));
        // clearing the box shows every group again
        groups.findViewById(R.id.search_clear).performClick();
        // Clearing does not refilter synchronously here, so the looper is drained inside the wait
        // until both rows are back.
        TestServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return list.getAdapter().getCount() == 2;
        });
        ChatActivity chat = start(ChatActivity.class, opened);
        // The chat title is the group's name.
        assertEquals("高血压管理群", text(chat, R.id.tv_title));

        // Opened without chatType, the chat's first row is the earlier message, and reading it
        // zeroes the conversation's unread count.
        ChatActivity other = start(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("groupId", busy).putExtra("bundle", loginBundle(true)));
        assertEquals("请按时测量血糖", rowText((ListView) other.findViewById(R.id.list), 0, R.id.tv_chatcontent));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(busy).getUnreadMsgCount());

        // the doctor's reply (the stand-in delivers it at the patient's next sign-in) shows in the
        // open chat; its notification opens the group list
        EMClient.getInstance().logout(true, null);
        post("doc_2001", busy, "血糖偏高，请复诊");
        // A patient's password is the MD5 of the numeric id, MD5 of 1201 for pat_1201; this direct
        // sign-in is what brings the doctor's reply in.
        EMClient.getInstance().login("pat_1201", com.calvidor.hxsdklib.applib.utils.Tools.MD5("1201"), new Callback());
        ShadowLooper.idleMainLooper();
        // The reply becomes the second row of the chat that is still open.
        assertEquals("血糖偏高，请复诊", rowText((ListView) other.findViewById(R.id.list), 1, R.id.tv_chatcontent));
        // The notification's PendingIntent targets GroupsActivity with a signed-in bundle.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(GroupsActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBundleExtra("bundle").getBoolean("HXLoginState"));
    }

    @Test
    public void groupListTellsWhyItIsEmpty() throws Exception {
        // With a signed-out bundle and no login, the empty text is the login-failure tip.
        GroupsActivity notLoggedIn = start(GroupsActivity.class,
                new Intent(app, GroupsActivity.class).putExtra("bundle", loginBundle(false)));
        assertEquals(app.getString(R.string.login_fail_tips), text(notLoggedIn, R.id.tv_no_group));

        login(1203);
        GroupsActivity none = start(GroupsActivity.class,
                new Intent(app, GroupsActivity.class).putExtra("bundle", loginBundle(true)));
        // Signed in with no groups, the no-group panel is visible with the
        // tips_no_group_chat_to_buy text.
        assertEquals(View.VISIBLE, none.findViewById(R.id.llyt_no_group).getVisibility());
        assertEquals(app.getString(R.string.tips_no_group_chat_to_buy), text(none, R.id.tv_no_group));

        // a group made meanwhile shows after a pull to refresh
        EMClient.getInstance().logout(true, null);
        // group signs in as the owner, which is why the patient was signed out first; the patient
        // signs in again right after.
        group("doc_2001", "新建群", new String[]{"pat_1203"});
        EMClient.getInstance().login("pat_1203", com.calvidor.hxsdklib.applib.utils.Tools.MD5("1203"), new Callback());
        // Signing in alone does not fill the SDK's group list, so only the refresh below can show
        // the new group.
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());
        android.support.v4.widget.SwipeRefreshLayout swipe = none.findViewById(R.id.swipe_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would call it.
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ListView list = none.findViewById(R.id.list);
        TestServer.await(() -> {
            // Each poll advances the main looper by 200 ms, so delayed main-thread tasks from the
            // refresh run.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        assertEquals("新建群", rowText(list, 0, R.id.name));
        // Once a group shows, the no-group panel is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.llyt_no_group).getVisibility());
    }

    @Test
    public void searchAnAccountAndAddItToAGroupThenSeeTheMembers() throws Exception {
        // Search and add both call the first hospital's API, so its addresses and token come
        // first.
        configure(101);
        String g = group("doc_2001", "随访群", new String[]{"pat_1301"});
        login(1301);
        SearchUserInfo search = start(SearchUserInfo.class, new Intent(app, SearchUserInfo.class).putExtra("groupId", g));
        EditText query = search.findViewById(R.id.query);
        ListView list = search.findViewById(R.id.list);

        // A one-character query returns two accounts.
        query.setText("张");
        search.findViewById(R.id.btn_searchUserinfo).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("张三", rowText(list, 0, R.id.tv_menberName));
        assertEquals("张小明", rowText(list, 1, R.id.tv_menberName));

        // Picking a row starts AlertDialog for a result; feeding back RESULT_OK stands for the
        // user confirming.
        shadowOf(list).performItemClick(0);
        Intent confirm = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
        assertEquals("确定是否将此人添加到群里？", confirm.getStringExtra("msg"));
        shadowOf(search).receiveResult(confirm, Activity.RESULT_OK, null);
        TestServer.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // UserId is 1001, the first search hit, not the signed-in patient 1301; GroupId is the
        // group this screen was opened for.
        StandInServer.Received added = server.requests("/HX/UserInGroup/Post").get(0);
        assertEquals("1001", added.params.get("UserId"));
        assertEquals(g, added.params.get("GroupId"));

        // the server refuses the same account twice
        shadowOf(search).receiveResult(confirm, Activity.RESULT_OK, null);
        // The same confirm intent is reused, so the second add is for the same account and fails.
        TestServer.await(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));

        // A phone-number query matches exactly one account.
        query.setText("13800001002");
        search.findViewById(R.id.btn_searchUserinfo).performClick();
        TestServer.await(() -> list.getAdapter().getCount() == 1 && "李四".equals(rowText(list, 0, R.id.tv_menberName)));
        shadowOf(list).performItemClick(0);
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Three add requests in all: two for the first hit and one for this one.
        TestServer.await(() -> server.requests("/HX/UserInGroup/Post").size() == 3);

        ChatActivity chat = chat(g);
        // The member line fills asynchronously, so the wait runs until it names both added
        // accounts.
        TestServer.await(() -> text(chat, R.id.tv_members).equals("群成员：张三、李四"));
    }

    @Test
    public void eachAddOnOneAddFriendSendsItsOwnMember() throws Exception {
        configure(101);
        // One AddFriend instance serves both calls; each must send its own FriendData rather than
        // the last one given.
        AddFriend add = new AddFriend(app);
        AddFriendListener ignored = new AddFriendListener() {
            @Override
            public void addFail(boolean fail) {
            }

            @Override
            public void addSucceed(boolean succeed) {
            }
        };
        add.add(IMAPI + "/HX/UserInGroup/Post", new HashMap<String, String>(), new FriendData("1001", "张三", 0, "g1"), ignored);
        add.add(IMAPI + "/HX/UserInGroup/Post", new HashMap<String, String>(), new FriendData("1002", "李四", 0, "g2"), ignored);
        TestServer.await(() -> server.requests("/HX/UserInGroup/Post").size() == 2);
        // Sorting removes any dependence on arrival order, so the expected pairs are 1001 g1 and
        // then 1002 g2.
        assertEquals(List.of("1001 g1", "1002 g2"), server.requests("/HX/UserInGroup/Post").stream()
                .map(r -> r.params.get("UserId") + " " + r.params.get("GroupId")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void membersTheServerCannotListShowAsAFailure() throws Exception {
        configure(101);
        // No member was added through the server for this group, so the member list it returns
        // cannot be shown.
        String g = group("doc_2001", "无成员群", new String[]{"pat_1302"});
        login(1302);
        ChatActivity chat = chat(g);
        // The text stays empty until the request ends, so the wait runs until any text appears
        // before checking it is the failure string.
        TestServer.await(() -> !text(chat, R.id.tv_members).isEmpty());
        assertEquals(app.getString(R.string.group_members_fail), text(chat, R.id.tv_members));
    }

    @Test
    public void searchWithNothingOrNoMatch() throws Exception {
        configure(101);
        SearchUserInfo search = start(SearchUserInfo.class, new Intent(app, SearchUserInfo.class).putExtra("groupId", "1"));
        // An empty query is refused locally with a toast and sends no RPC 922.
        search.findViewById(R.id.btn_searchUserinfo).performClick();
        assertEquals("查询不能空；请输入查询！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.rpcRequests(922).size());

        ((EditText) search.findViewById(R.id.query)).setText("赵六");
        search.findViewById(R.id.btn_searchUserinfo).performClick();
        TestServer.await(() -> "帐号不存在！".equals(ShadowToast.getTextOfLatestToast()));
        // A query with no match gets the not-found toast, and RPC 922 goes to the first hospital's
        // site host set by configure.
        assertEquals("site.hospital-one.example", server.rpcRequests(922).get(0).host);

        // a long query (150 bytes in UTF-8) goes to the server whole
        String longQuery = "赵".repeat(50);
        ((EditText) search.findViewById(R.id.query)).setText(longQuery);
        search.findViewById(R.id.btn_searchUserinfo).performClick();
        TestServer.await(() -> server.rpcRequests(922).size() == 2);
        byte[] sent = server.rpcRequests(922).get(1).body;
        // The body holds a length byte at index 1 followed by that many UTF-8 bytes from index 2;
        // 50 three-byte characters make 150, which & 0xff reads as unsigned, since the signed byte
        // would be -106.
        assertEquals(longQuery, new String(sent, 2, sent[1] & 0xff, java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void sendAMessageUploadItAndUseTheContextMenu() throws Exception {
        configure(101);
        String g = group("doc_2001", "咨询群", new String[]{"pat_1401"});
        login(1401);
        ChatActivity chat = chat(g);
        // Opening the chat fetches the revoke setting; the wait runs until the member window of 3
        // is saved to preferences.
        TestServer.await(() -> "3".equals(SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_MENBER, "")));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("医生您好");
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.findViewById(R.id.list);
        // Sending adds the row at once, before any upload.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("医生您好", rowText(list, 0, R.id.tv_chatcontent));
        // The chat record upload follows the send; its fields are checked against the message the
        // adapter holds.
        TestServer.await(() -> server.requests("/HX/ChatRecord/AddChatRecord").size() == 1);
        StandInServer.Received record = server.requests("/HX/ChatRecord/AddChatRecord").get(0);
        EMMessage sent = (EMMessage) list.getAdapter().getItem(0);
        assertEquals("pat_1401", record.params.get("SendUser"));
        assertEquals(g, record.params.get("SendToGroupId"));
        assertEquals("医生您好", record.params.get("MsgContent"));
        // SendTime is the message time formatted to the second in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sent.getMsgTime()), record.params.get("SendTime"));
        // PicType sits inside the ExtMsgContent JSON string, not among the top-level parameters.
        assertEquals("0", new JSONObject(record.params.get("ExtMsgContent")).getString("PicType"));

        // long press: the menu for a text message, with revoke inside the 3-minute window
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent menuIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EMMessage.Type.TXT.ordinal(), menuIntent.getIntExtra("type", -1));
        assertTrue(menuIntent.getBooleanExtra("revocation", false));
        ContextMenu menu = start(ContextMenu.class, menuIntent);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_rmsg).getVisibility());
        // copy with a null view sets RESULT_CODE_COPY, and that result is passed back to the chat,
        // which puts the text on the clipboard.
        menu.copy(null);
        assertEquals(ChatActivity.RESULT_CODE_COPY, shadowOf(menu).getResultCode());
        shadowOf(chat).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("医生您好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // revoke takes it back for every member; delete removes it on this device only
        shadowOf(chat).receiveResult(menuIntent, ChatActivity.RESULT_CODE_REVOKE, new Intent().putExtra("position", 0));
        // Revoke removes the row from this chat.
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("第二条");
        chat.findViewById(R.id.btn_send).performClick();
        // Deleting the second message also empties the list; the position extra names the row.
        shadowOf(chat).receiveResult(menuIntent, ChatActivity.RESULT_CODE_DELETE, new Intent().putExtra("position", 0));
        assertEquals(0, list.getAdapter().getCount());
        EMClient.getInstance().logout(true, null);
        EMClient.getInstance().login("doc_2001", "pw", new Callback());
        // Conversations are loaded after the direct sign-in before getConversation is read.
        EMClient.getInstance().chatManager().loadAllConversations();
        List<EMMessage> seen = EMClient.getInstance().chatManager().getConversation(g).getAllMessages();
        // The doctor sees a single received message: the revoked one is gone, while the deleted
        // one, removed only on the patient's device, remains.
        assertEquals(1, seen.size());
        assertEquals(EMMessage.Direct.RECEIVE, seen.get(0).direct());
    }

    @Test
    public void aMessageOutsideTheRevokeWindowOffersNoRevoke() throws Exception {
        // The doctor's message is posted before login, so it is row 0 and the patient's own
        // message is row 1.
        String g = group("doc_2001", "撤回群", new String[]{"pat_1402"}, "医生的消息");
        login(1402);
        ChatActivity chat = chat(g);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("自己的消息");
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.findViewById(R.id.list);
        // another's message: never; without the server's config the patient's default window is 2 minutes
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The default is true, so a missing extra would fail the check.
        assertFalse(shadowOf(chat).getNextStartedActivityForResult().intent.getBooleanExtra("revocation", true));
        // With no configure call, the saved member window is RevokeConfigManager.PatientRevoke.
        assertEquals(RevokeConfigManager.PatientRevoke, SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_MENBER, ""));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The default is false, so only an explicit true passes.
        assertTrue(shadowOf(chat).getNextStartedActivityForResult().intent.getBooleanExtra("revocation", false));
        // With a window of 0, even a just-sent message is outside it, so revoke is no longer
        // offered.
        SharedPreferencesUtils.put(app, RevokeConfigManager.KEY_MENBER, "0");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertFalse(shadowOf(chat).getNextStartedActivityForResult().intent.getBooleanExtra("revocation", true));
    }

    @Test
    public void leaveAGroup() throws Exception {
        configure(101);
        // The patient is pat_1001, and the add below puts this same account on the server's member
        // list before it leaves.
        String g = group("doc_2001", "退出群", new String[]{"pat_1001"});
        login(1001);
        SearchUserInfo search = start(SearchUserInfo.class, new Intent(app, SearchUserInfo.class).putExtra("groupId", g));
        ((EditText) search.findViewById(R.id.query)).setText("13800001001");
        search.findViewById(R.id.btn_searchUserinfo).performClick();
        ListView found = search.findViewById(R.id.list);
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestServer.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        ChatActivity chat = chat(g);
        // Exit asks for confirmation; the dialog is started to check its text and that cancel is
        // shown.
        chat.findViewById(R.id.btn_exit_group).performClick();
        Intent confirm = shadowOf(chat).getNextStartedActivityForResult().intent;
        AlertDialog dialog = start(AlertDialog.class, confirm);
        assertEquals("确定退出该群聊？", text(dialog, R.id.alert_message));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's RESULT_OK is passed to the chat here, since the chat only reacts through
        // receiveResult.
        shadowOf(chat).receiveResult(confirm, Activity.RESULT_OK, null);
        // The chat finishes once the leave has completed.
        TestServer.await(chat::isFinishing);
        assertEquals("已退出群聊", ShadowToast.getTextOfLatestToast());
        // The server's delete request names the IM account, pat_1001.
        assertEquals("pat_1001", server.requests("/HX/UserInGroup/Delete").get(0).params.get("UserName"));
        assertNull(EMClient.getInstance().groupManager().getGroup(g));
        // Either no joined group is left on the server or the first one is a different group.
        assertTrue(EMClient.getInstance().groupManager().getJoinedGroupsFromServer().isEmpty()
                || !EMClient.getInstance().groupManager().getJoinedGroupsFromServer().get(0).getGroupId().equals(g));
    }

    @Test
    public void doctorsPatientsAndServicePacks() throws Exception {
        configure(101);
        List<PatientInfo> patients = new ArrayList<>();
        // The listener collects the patients; any failure fails the test.
        new GetPatientInfo(app).getPatient(2001, 31, IMAPI + "/HX/PatientInfo/Get", new GetPatientInfo.IGetPatientInfo() {
            @Override
            public void onSuccess(List<PatientInfo> patientInfos) {
                patients.addAll(patientInfos);
            }

            @Override
            public void onFailure(int status, JSONObject errorCode) {
                throw new AssertionError(status);
            }
        });
        // Three patients arrive, the first carrying its IM group id inside its group list.
        TestServer.await(() -> patients.size() == 3);
        assertEquals("100000501", patients.get(0).getHxGroups().get(0).getImGroupId());
        PatientAdapter adapter = new PatientAdapter(app, patients);
        ListView list = new ListView(app);
        list.setAdapter(adapter);
        // Each row shows its name with a letter heading: A, then L, for the first two rows.
        assertEquals("Anna", rowText(list, 0, R.id.name));
        assertEquals("A", rowText(list, 0, R.id.alpha));
        assertEquals("李四", rowText(list, 1, R.id.name));
        assertEquals("L", rowText(list, 1, R.id.alpha));
        assertEquals("张三", rowText(list, 2, R.id.name));

        List<SrvPack> packs = new ArrayList<>();
        // A one-element array, so the anonymous listener can write the failure code.
        int[] failure = {0};
        GetSrvPack.IGetSrvPack listener = new GetSrvPack.IGetSrvPack() {
            @Override
            public void onSuccess(List<SrvPack> found) {
                packs.addAll(found);
            }

            @Override
            public void onFailure(int retcode, JSONObject json) {
                failure[0] = retcode;
            }
        };
        new GetSrvPack(app).getSrvPack(2001, IMAPI + "/HX/SrvPack/Get", listener);
        TestServer.await(() -> packs.size() == 2);
        assertEquals("高血压管理服务包", packs.get(0).getSPName());
        assertEquals(32, packs.get(1).getSPInfoID());
        // An unknown endpoint reports failure code 204 through onFailure.
        new GetSrvPack(app).getSrvPack(2001, IMAPI + "/HX/NoSuch/Get", listener);
        TestServer.await(() -> failure[0] == 204);
    }

    @Test
    public void twoCallsOnOneSrvPackRequestEachGetTheirOwnReply() throws Exception {
        configure(101);
        // An HTML page is served under Downloads, so reading it as JSON fails.
        server.downloads.put("maintenance.html", "<html><body>系统维护中</body></html>".getBytes("UTF-8"));
        // Both calls share one GetSrvPack, and each listener throws if it receives the other
        // call's outcome.
        GetSrvPack request = new GetSrvPack(app);
        List<SrvPack> packs = new ArrayList<>();
        int[] failure = {0};
        request.getSrvPack(2001, IMAPI + "/HX/SrvPack/Get", new GetSrvPack.IGetSrvPack() {
            @Override
            public void onSuccess(List<SrvPack> found) {
                packs.addAll(found);
            }

            @Override
            public void onFailure(int retcode, JSONObject json) {
                throw new AssertionError(retcode);
            }
        });
        // an address that answers with a web page instead of JSON
        request.getSrvPack(2001, IMAPI + "/Downloads/maintenance.html", new GetSrvPack.IGetSrvPack() {
            @Override
            public void onSuccess(List<SrvPack> found) {
                throw new AssertionError(found);
            }

            @Override
            public void onFailure(int retcode, JSONObject json) {
                failure[0] = retcode;
            }
        });
        // Waits for both outcomes: two packs from the JSON endpoint and failure 204 from the page.
        TestServer.await(() -> packs.size() == 2 && failure[0] == 204);
    }

    @Test
    public void consultWebScreensLoadTheirPageWithTheToken() throws Exception {
        configure(101);
        // Sets the H5 base address, whose host later holds the token cookie.
        UrlConstant.urlMap.put(UrlConstant.ChronicDiseaseH5, "http://h5.hospital-one.example");
        String page = "http://h5.hospital-one.example/App/Consult/Index.html";
        ConsultWebviewActivity consult = start(ConsultWebviewActivity.class, new Intent(app, ConsultWebviewActivity.class)
                .putExtra("webUrl", page).putExtra("frag_tag", ConsultWebviewFragment.class.getName()));
        android.webkit.WebView web = consult.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The fragment tag opens the consult fragment with the title bar hidden and JavaScript
        // enabled.
        assertEquals(View.GONE, consult.findViewById(R.id.titlebar).getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // a link to a new window opens another consult screen; an Alipay page answers unpaid
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?id=2&target=_blank");
        // The new-window link becomes a new consult screen with that URL, not a load in this
        // WebView.
        Intent blank = shadowOf(consult).getNextStartedActivity();
        assertEquals(page + "?id=2&target=_blank", blank.getStringExtra("webUrl"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5Continue.htm?order=9");
        // The payment page is not loaded; the last loaded URL stays the original page.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        H5HxLibActivity h5 = start(H5HxLibActivity.class, new Intent(app, H5HxLibActivity.class).putExtra("url", page));
        android.webkit.WebView h5web = h5.findViewById(R.id.webview);
        assertEquals(page, shadowOf(h5web).getLastLoadedUrl());
        // The token is set as the AuthorizationToken cookie for the H5 host.
        assertEquals("AuthorizationToken=" + UrlConstant.urlMap.get(UserConstant.access_token),
                android.webkit.CookieManager.getInstance().getCookie("http://h5.hospital-one.example"));
        // An html link shows the title bar, while a pdf link hides it.
        shadowOf(h5web).getWebViewClient().shouldOverrideUrlLoading(h5web, "http://other.example/a.html");
        assertEquals(View.VISIBLE, h5.findViewById(R.id.titlebar).getVisibility());
        shadowOf(h5web).getWebViewClient().shouldOverrideUrlLoading(h5web, "http://other.example/a.pdf");
        assertEquals(View.GONE, h5.findViewById(R.id.titlebar).getVisibility());
        // closeWebView with a JSON argument finishes the screen.
        h5.closeWebView("{}");
        assertTrue(h5.isFinishing());
    }

    @Test
    public void aWifiOnlyTabletWithItsWifiOffOpensTheConsultScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is present but disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // no mobile radio: the system has no mobile network info
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        String page = "http://h5.hospital-one.example/App/Consult/Index.html";
        ConsultWebviewActivity consult = start(ConsultWebviewActivity.class, new Intent(app, ConsultWebviewActivity.class)
                .putExtra("webUrl", page).putExtra("frag_tag", ConsultWebviewFragment.class.getName()));
        // The page still loads with no connected network and no mobile network info.
        assertEquals(page, shadowOf((android.webkit.WebView) consult.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aWebViewDownloadIsSavedAndOpened() throws Exception {
        // External storage is mounted so the file can be written.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        byte[] pdf = "%PDF-1.4 report".getBytes("UTF-8");
        server.downloads.put("report-9.pdf", pdf);
        ConsultWebviewActivity consult = start(ConsultWebviewActivity.class, new Intent(app, ConsultWebviewActivity.class)
                .putExtra("webUrl", "http://h5.hospital-one.example/a.html")
                .putExtra("frag_tag", ConsultWebviewFragment.class.getName()));
        android.webkit.WebView web = consult.findViewById(R.id.webview);
        // Starts the download as the WebView would; it is saved under download with the URL's last
        // segment as its name.
        shadowOf(web).getDownloadListener().onDownloadStart("http://h5.hospital-one.example/Downloads/report-9.pdf",
                "", "", "application/pdf", pdf.length);
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "download/report-9.pdf");
        // The view intent follows the save, so waiting for it means the file is already written.
        TestServer.await(() -> shadowOf(consult).peekNextStartedActivity() != null);
        assertEquals(new String(pdf, "UTF-8"), new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
        Intent open = shadowOf(consult).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The success toast uses a custom view, so its text is read from the myToast view.
        assertEquals(app.getString(R.string.the_file_download_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.myToast)).getText().toString());
    }

    @Test
    public void theIncomingCallReceiverIsRegisteredAtLogin() throws Exception {
        login(1501);
        Intent call = new Intent(EMClient.getInstance().callManager().getIncomingCallBroadcastAction())
                .putExtra("from", "doc_2001").putExtra("type", "voice");
        // The receiver is registered asynchronously after login, so the wait runs until one
        // matches the SDK's incoming-call action.
        TestServer.await(() -> !shadowOf(app).getReceiversForIntent(call).isEmpty());
        // The log is cleared so only this broadcast's lines count.
        ShadowLog.clear();
        app.sendBroadcast(call);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("CallReceiver").stream()
                .anyMatch(l -> l.msg.equals("app received a incoming call")));
    }

    @Test
    public void renameObtainAndDismissGroupsThroughTheSdk() throws Exception {
        String g = group("doc_2001", "旧群名", new String[]{"pat_1601"});
        // Null means no answer yet; each callback writes true or false.
        Boolean[] result = new Boolean[2];
        List<GroupInformation> infos = new ArrayList<>();

        // a member may neither rename nor dismiss the group
        login(1601);
        new RenameGroup(app).rename("", "新群名", g, "0", "1601", ok -> result[0] = ok);
        new DismissGroup(app).dismissGroup("", g, "1601", ok -> result[1] = ok);
        // Lists the groups of user 1601 under the pat_ prefix; infos receives them.
        new ObtainGroupInformation(app).getGroupInformation(1601, "pat_", "", infos::addAll);
        TestServer.await(() -> result[0] != null && result[1] != null && !infos.isEmpty());
        assertFalse(result[0]);
        assertFalse(result[1]);
        assertEquals("旧群名", infos.get(0).getGroupName());
        assertEquals(g, infos.get(0).getImGroupId());
        // The member count is the string 2: the owner plus the one patient.
        assertEquals("2", infos.get(0).getGroupMemberNum());
        assertEquals("pat_1601", infos.get(0).getUserId());
        new HXHelper(app).logoutHuanXin();

        EMClient.getInstance().login("doc_2001", "pw", new Callback());
        // Groups are loaded after the direct sign-in so getGroup can find this one.
        EMClient.getInstance().groupManager().loadAllGroups();
        // Reset to null so the waits below see only the owner's answers.
        result[0] = result[1] = null;
        // As the owner, 2001 may rename the group, and the SDK's copy then shows the new name.
        new RenameGroup(app).rename("", "新群名", g, "0", "2001", ok -> result[0] = ok);
        TestServer.await(() -> result[0] != null);
        assertTrue(result[0]);
        assertEquals("新群名", EMClient.getInstance().groupManager().getGroup(g).getGroupName());
        new DismissGroup(app).dismissGroup("", g, "2001", ok -> result[1] = ok);
        TestServer.await(() -> result[1] != null);
        // The owner's dismiss succeeds, and the SDK no longer knows the group.
        assertTrue(result[1]);
        assertNull(EMClient.getInstance().groupManager().getGroup(g));
    }
}

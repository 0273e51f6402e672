/*
 * Adds an in-memory contact map, keyed by user name, to the SDK helper. Supplying the map marks
 * contacts as synced, and reset, which runs after a successful logout, empties it and records the
 * logged-out state.
 */
package com.calvidor.hxsdklib.applib.controller;

import com.calvidor.hxsdklib.HXLoginStateManager;
import com.calvidor.hxsdklib.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的环信帮助类：在 HXSDKHelper 之上保存登录时建立的联系人列表，退出时记下登录状态。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList = new HashMap<String, User>();

    public static DemoHXSDKHelper getInstance() {
        // The cast holds only when the shared helper is a DemoHXSDKHelper, which is the type
        // SingletonApplication.onInit builds.
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
        isContactsSyncedWithServer = true;
    }

    @Override
    protected void reset() {
        super.reset();
        contactList = new HashMap<String, User>();
        // Stores the logged-out state through HXLoginStateManager, the same class HXNotifier reads
        // when it builds the tap intent.
        new HXLoginStateManager(appContext).setLoginState(false, "hxlogout success");
    }
}

/*
 * Contact record. The username is fixed when the object is built; the nickname and the grouping
 * header are set later and stay null until then.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

/**
 * 联系人：环信用户名、昵称与分组首字母
 */
public class User {
    private String username;
    private String nick;
    private String header;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}

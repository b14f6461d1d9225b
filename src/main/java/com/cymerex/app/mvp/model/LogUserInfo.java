/*
 * A read-only login log row holding the login time and loginEqument as strings.
 */
package com.cymerex.app.mvp.model;

/**
 * One user login log entry.
 */
public class LogUserInfo {
    private String loginTime;
    private String loginEqument;

    public String getLoginTime() {
        return loginTime;
    }

    public String getLoginEqument() {
        return loginEqument;
    }
}

/*
 * Read-only record of the logged-in user. Only the token and the account name can be changed after
 * the object is built.
 */
package com.cymerex.app.mvp.model;

/**
 * The logged-in user, as stored by LocalData.
 */
public class UserInfo {
    private String username;
    private String token;
    private String uuid;
    private int companyId;
    private String accountName;
    private String identify;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIdentify() {
        return identify;
    }
}

/*
 * Plain holder for a user name and token; each getter and setter reads or writes its public field
 * unchanged.
 */
package app.account;

public class AccountInfo {
    public String userName;
    public String token;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

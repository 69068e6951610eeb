/*
 * Carries the login form's two values, the login name and the password as typed, between the form
 * and its reader.
 */
package hu.evlatix.nmail.spring.beans;

public class LoginData {

    private String loginName;
    private String password;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Holds one user's account number, password, nickname, sort order, login flag and token, plus a
 * static current-user slot shared across the process through getCurrent, setCurrent and
 * clearCurrent. The two constructors fill different subsets: the first sets the password and
 * leaves the nickname null, the second sets the nickname and leaves the password null. Ordering
 * uses account numbers only.
 */
package cn.sylevan.client.android.model;

public class UserInfo implements Comparable {

    private String accountNumber;

    private String password;

    private String nickName;

    private int sortOrder;

    // 是否已经登录
    private boolean loggedIn;

    private String token;

    /**
     * One shared reference; null until setCurrent and again after clearCurrent, so getCurrent
     * callers must handle null.
     */
    private static UserInfo current;

    public UserInfo(String login, String pwd, int nickOrder) {
        this.accountNumber = login;
        this.password = pwd;
        this.sortOrder = nickOrder;
    }

    public UserInfo(String mailbox, int nickOrder, String nick) {
        this.accountNumber = mailbox;
        this.sortOrder = nickOrder;
        this.nickName = nick;
    }

    public static UserInfo getCurrent() {
        return current;
    }

    public static void setCurrent(UserInfo user) {
        current = user;
    }

    public static void clearCurrent() {
        current = null;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Lexicographic String order; a null account number on either side throws
     * NullPointerException.
     */
    public int compareByAccount(UserInfo another) {
        return this.accountNumber.compareTo(another.getAccountNumber());
    }

    @Override
    public int compareTo(Object another) {
        // Raw Comparable, so passing anything other than a UserInfo throws ClassCastException
        // here.
        return compareByAccount((UserInfo) another);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}

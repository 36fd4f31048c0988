/*
 * Plain holder for an account's number, password and nickname, filled by setters; AppDatabase
 * reads and writes it against the account table, and getAccount leaves all three null on a miss.
 */
package cn.sylevan.client.android.sync;

public class Account {
    private String number;
    private String password;
    private String nickName;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

/*
 * Holds the account category list in memory and saves login credentials through AppDatabase.
 * Categories arrive asynchronously from request tasks that write the package-private parser,
 * categories and categoriesFetched fields directly. loadCategories starts a request on every call,
 * while ensureCategoriesLoaded starts one only while categoriesFetched is false and otherwise runs
 * its callback at once.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class CategoryRepository {

    /**
     * Shared by CategoryListTask and CategoryLoadTask to parse responses.
     */
    JsonMapper parser = new JsonMapper();
    List<ImCategory> categories = new ArrayList<ImCategory>();
    private AppDatabase database;
    // the account's categories are fetched once per process, again after a failed load
    boolean categoriesFetched;

    CategoryRepository(AppDatabase database) {
        this.database = database;
    }

    /**
     * Updates the row if the number exists and inserts it otherwise; on update only the password
     * and login time change, so the nickName argument is not stored.
     */
    public void saveAccount(String number, String nickName, String password) {
        Account account = new Account();
        account.setNumber(number);
        account.setNickName(nickName);
        account.setPassword(password);

        if (database.hasAccount(account)) {
            database.updateAccount(account);
        } else {
            database.insertAccount(account);
        }
    }

    public String getAccountPassword(String accountNumber) {
        // Returns null for an unknown number, because getAccount then returns an Account with all
        // fields unset.
        return database.getAccount(accountNumber).getPassword();
    }

    public void loadCategories(Context context, String progressMessage) {
        String url = "http://api.example/api/accountcategory/list/";
        new CategoryListTask(this, context, progressMessage).execute(url);
    }

    public void setCategories(List<ImCategory> categories) {
        // Replaces the reference with the list passed in.
        this.categories = categories;
    }

    public void ensureCategoriesLoaded(Context context,
                                       String progressMessage,
                                       Runnable onFinished) {
        if (!categoriesFetched) {
            // Set before the request starts, so a second call while it is in flight does not start
            // another request.
            categoriesFetched = true;
            String url = "http://api.example/api/accountcategory/list/";
            new CategoryLoadTask(this, context, progressMessage, onFinished).execute(url);
        } else if (onFinished != null) {
            onFinished.run();
        }
    }

    public List<ImCategory> getCategories() {
        return categories;
    }
}

package one.widebox.superar.internal;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * The app's Application: opens the database at start and gives code without a Context the app's
 * one.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
    }

    public static Context getContext() {
        return context;
    }
}

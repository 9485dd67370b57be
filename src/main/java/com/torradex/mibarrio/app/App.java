/*
 * Runs application-wide startup when the process creates the Application. It sets up crash
 * reporting, stores itself as a static instance with a main-thread handler, and initializes shared
 * libraries, storage and the Parse model registry. It then starts category loading and the
 * notification subscription, sets up Facebook and the default font, measures the screen and
 * registers itself for SMS broadcasts. The steps run in a fixed order inside one try block, so a
 * failure at any step skips all later ones and leaves initing true. getApplication returns null
 * until onCreate reaches the INSTANCE assignment.
 */
package com.torradex.mibarrio.app;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.torradex.android.context.AtomicLibContext;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.UserComment;
import com.torradex.android.data.model.parse.AlertCategories;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessCredit;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.MenuCategories;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.data.model.parse.NoticeResponse;
import com.torradex.android.data.model.parse.Notification;
import com.torradex.android.data.model.parse.Payment;
import com.torradex.android.data.model.parse.PaymentPack;
import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.data.model.parse.ReportPost;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.interactors.InitInteractor;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.receivers.SmsBroadcastReceiver;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.mibarrio.app.common.managers.VersionAppManager;
import com.torradex.mibarrio.app.data.config.MiBarrioInitializerApp;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.managers.NotificationsManager;
import com.torradex.mibarrio.app.data.model.AudioExpress;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.data.model.SOSSent;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.LogLevel;
import com.parse.ParseObject;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends MultiDexApplication implements SmsBroadcastReceiver.SmsReceiverListener {

    /**
     * Handler bound to the main looper, assigned in onCreate. Being volatile, a value assigned
     * here is visible to other threads, but it stays null if startup throws before that point.
     */
    public static volatile Handler applicationHandler = null;
    private static App INSTANCE;

    /**
     * Screen size in pixels from the default display, filled in by initScreen; both stay 0 until
     * then.
     */
    public int width;
    public int height;
    /**
     * True only while the block of library and server setup runs. It is set back to false before
     * screen measurement, unless an exception interrupts the block.
     */
    public boolean initing = false;

    private static final String TAG = App.class.getSimpleName();

    public static App getApplication() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            LogD.d(TAG, "APP OnCreate:" + System.currentTimeMillis());
            initing = true;

            initFabricStats(this);
            // INSTANCE must be set before the next line, which reads the main looper through it.
            INSTANCE = this;
            applicationHandler = new Handler(INSTANCE.getMainLooper());

            initAtomicLibs(this);
            // Hawk key-value storage is set up without encryption and with full logging, ahead of
            // the version check and manager calls below.
            Hawk.initWithoutEncryption(INSTANCE, LogLevel.FULL);
            VersionAppManager.getInstance().checkNewVersion(null);

            // Model classes are registered before server setup and the manager calls, so Parse
            // builds instances of these subclasses for their stored types.
            registerParseClass();
            MiBarrioInitializerApp.initServerData(INSTANCE);

            CategoriesManager.getInstance().loadCategories();

            NotificationsManager.getInstance().initNotificationSubscritor();

            FacebookSdk.sdkInitialize(getApplicationContext());

            // Cleared here, so screen measurement, font setup, SMS registration and user data
            // loading all run with initing false.
            initing = false;

            initScreen(this);

            // Initialize Calligraphy font styles from resources
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath(getString(R.string.font_regular))
                            .setFontAttrId(R.attr.fontPath)
                            .build()
            );

            // The application itself is the listener, so each broadcast matching the SMS filter
            // reaches onSmsReceived.
            registerReceiver(new SmsBroadcastReceiver(this), SmsBroadcastReceiver.getSmsIntentFilter());

            initUserAppData();

        } catch (Exception e) {
            // The exception is only printed; onCreate returns normally with every later step
            // skipped.
            e.printStackTrace();
        }
    }

    private void initAtomicLibs(Context context) {
        ContextManager.init(context);
        AtomicLibContext.init(context);
        // Debug toasts and logs from the library helpers follow BuildConfig.DEBUG, which is false
        // in this package's BuildConfig.
        AtomicLibContext.getInstance().setToastDebug(BuildConfig.DEBUG);
        AtomicLibContext.getInstance().setLogDebug(BuildConfig.DEBUG);
    }

    private void initFabricStats(Context context) {

        // Crashlytics core is disabled when BuildConfig.DEBUG is true, so crash reports come only
        // from non-debug builds; Answers is registered in its own Fabric.with call.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(BuildConfig.DEBUG)
                        .build())
                .build();

        Fabric.with(context, crashlyticsKit);
        Fabric.with(context, new Answers());
    }

    private void initUserAppData() {
        // User info is loaded only when Parse has a current user; with nobody logged in, nothing
        // is fetched.
        if (ParseUser.getCurrentUser() != null)
            InitInteractor.getUserInfoFromBBDD(ParseUser.getCurrentUser());
    }

    private void registerParseClass() {

        // Each class is registered once with Parse before use, so query results of these types
        // come back as the matching subclass.
        ParseObject.registerSubclass(Userinfo.class);
        ParseObject.registerSubclass(SOSSent.class);
        ParseObject.registerSubclass(ZipCode.class);
        ParseObject.registerSubclass(AudioExpress.class);
        ParseObject.registerSubclass(UsersRelation.class);
        ParseObject.registerSubclass(MenuCategories.class);
        ParseObject.registerSubclass(AlertCategories.class);
        ParseObject.registerSubclass(PeoplePost.class);
        ParseObject.registerSubclass(UserPost.class);
        ParseObject.registerSubclass(UserComment.class);
        ParseObject.registerSubclass(Chat.class);
        ParseObject.registerSubclass(Message.class);
        ParseObject.registerSubclass(UserLocationParseObject.class);
        ParseObject.registerSubclass(UserGroup.class);
        ParseObject.registerSubclass(UserGroupRequest.class);
        ParseObject.registerSubclass(Business.class);
        ParseObject.registerSubclass(BusinessPromo.class);
        ParseObject.registerSubclass(BusinessPromoPromoted.class);
        ParseObject.registerSubclass(ReportPost.class);
        ParseObject.registerSubclass(Notification.class);
        ParseObject.registerSubclass(PostStatistic.class);
        ParseObject.registerSubclass(Notice.class);
        ParseObject.registerSubclass(NoticeResponse.class);
        ParseObject.registerSubclass(PaymentPack.class);
        ParseObject.registerSubclass(Payment.class);
        ParseObject.registerSubclass(BusinessCredit.class);
        ParseObject.registerSubclass(BusinessPromoProduct.class);
    }

    private void initScreen(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize gives the display size in pixels, which may leave out areas taken by system
        // decorations.
        display.getSize(size);
        width = size.x;
        height = size.y;

        LogD.d(TAG, "Resolution: " + width + "x" + height);
        // Logged and also toasted through the debug helpers on each app start.
        ToastD.showText("Resolution: " + width + "x" + height, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSmsReceived(String address, String body) {
        // Only logs and toasts the sender and body; received messages get no other handling here.
        LogD.d(TAG, "address: " + address + "|| body:" + body);
        ToastD.showText("address: " + address + "|| body:" + body, Toast.LENGTH_SHORT);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // super.attachBaseContext runs first so the base context exists; MultiDex.install then
        // loads secondary dex files before onCreate needs classes from them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

/*
 * Application subclass that sets up process-wide state when the app starts. It stores itself in
 * static fields, creates the database adapter and web data singletons, and applies default
 * preferences. When Globals reports a login, it starts the notification service. It then creates
 * and initializes the map manager with mStrKey and a listener that records key errors. onTerminate
 * closes the database and destroys the map manager. Other code reaches the instance through
 * getApplication, which returns null until onCreate has run.
 */
package com.android.KnowingLife;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.android.KnowingLife.PushNotification.ServiceNotificationManager;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.List;

public class MyApplication extends Application {
  private static MyApplication sMmsApp = null;
  private SearchRecentSuggestions mRecentSuggestions;
  private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
  public static Context context;

  /**
   * One LayoutParams object is created per application instance, and every caller gets that same
   * object, so changes made through it are shared.
   */
  public WindowManager.LayoutParams getMywmParams() {
    return wmParams;
  }

  /**
   * Compares every running service's class name exactly with className. It returns false when the
   * list is empty or nothing matches, and true at the first match.
   */
  public boolean isServiceRunning(String className) {
    boolean isRunning = false;
    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
    if (!(serviceList.size() > 0)) {
      return isRunning;
    }
    int length = serviceList.size();
    for (int i = 0; i < length; i++) {
      String sClassName = serviceList.get(i).service.getClassName();
      if (sClassName.equals(className)) {
        isRunning = true;
        break;
      }
    }
    return isRunning;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The static context and sMmsApp are only valid after this point; until then getApplication
    // returns null.
    context = this;
    Log.d("Application", "onCreate");
    MainDbAdater.getInstance(this);
    WebData.getInstance(this);
    sMmsApp = this;

    // Passing false for readAgain means the XML defaults are applied only if they have not already
    // been applied.
    PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    if (Globals.isLogin()) {
      ServiceNotificationManager mServiceNotificationManager = new ServiceNotificationManager(this);
      mServiceNotificationManager.setNotificationIcon(R.drawable.iconsmall);
      mServiceNotificationManager.startService();
    }
    // 地图
    mDemoApp = this;
    mBMapMan = new BMapManager(this);
    mBMapMan.init(mStrKey, new MyGeneralListener());
    mBMapMan.getLocationManager().setNoitifyInternal(10, 5);
  }

  // 外部调用，在此之前，已经实例化了sMmsApp
  public static synchronized MyApplication getApplication() {
    return sMmsApp;
  }

  /**
   * Static so the static nested listener, which has no outer instance, can reach the application
   * to clear m_bKeyRight.
   */
  static MyApplication mDemoApp;

  public BMapManager mBMapMan = null;
  // API Key，作为 init 的第一个参数
  public String mStrKey = "YOUR_BAIDU_MAP_KEY";
  /**
   * Starts true and is only ever cleared, by the permission callback.
   */
  boolean m_bKeyRight = true;

  public static class MyGeneralListener implements MKGeneralListener {

    public void onGetNetworkState(int iError) {
    }

    public void onGetPermissionState(int iError) {
      Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
      // Only this code clears the flag; other error codes are logged and leave it unchanged.
      if (iError == 300) {
        // 授权Key错误
        mDemoApp.m_bKeyRight = false;
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  private TelephonyManager mTelephonyManager;

  /**
   * The telephony service is fetched on the first call and cached; later calls return the same
   * object.
   */
  public TelephonyManager getTelephonyManager() {
    if (mTelephonyManager == null) {
      mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
    }
    return mTelephonyManager;
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    MainDbAdater.getInstance().close();
    Log.d("Application", "onTerminate");
    // The null check and reset mean destroy runs at most once, even if this method is reached
    // again.
    if (mBMapMan != null) {
      mBMapMan.destroy();
      mBMapMan = null;
    }
  }

  public SearchRecentSuggestions getRecentSuggestions() {
    return mRecentSuggestions;
  }
}

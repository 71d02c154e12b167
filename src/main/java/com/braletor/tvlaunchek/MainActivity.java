package com.braletor.tvlaunchek;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.braletor.tvlaunchek.adapter.SideAdapater;
import com.braletor.tvlaunchek.interfaces.MyOnClickListener;
import com.braletor.tvlaunchek.util.AppInfo;
import com.braletor.tvlaunchek.util.Constant;
import com.braletor.tvlaunchek.util.Version;
import com.braletor.tvlaunchek.util.ViewHelper;
import com.braletor.tvlaunchek.util.WeatherInfo;
import com.braletor.tvlaunchek.view.GridItem;
import com.braletor.tvlaunchek.view.HomeItem;
import com.braletor.tvlaunchek.view.MyRecent;
import com.braletor.tvlaunchek.view.MyRelative;
import com.braletor.tvlaunchek.view.MyScroll;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as the shared focus, click and hover listener for the menu icons, tiles, grid items and
 * recent rows, and tells them apart by view id or by view class (MyRecent, GridItem, MyRelative,
 * ImageView). The flags isRecentOpen, isWeatherOpen, isAniming and appFocus carry UI state between
 * these callbacks and the key handler.
 */
public class MainActivity extends Activity implements
        View.OnFocusChangeListener, View.OnClickListener,View.OnHoverListener {
    private RelativeLayout homeLayout, settingLayout;
    private LinearLayout left_menu, slideLayout, weatherLayout;
    private ViewFlipper flipper;
    private GridLayout appLayout,dialogLayout;
    /**
     * Becomes true only when the open slide of left_menu has finished and false only when the
     * close slide has finished, so during either animation it still holds the previous state.
     */
    private boolean isRecentOpen = false;
    /**
     * Set by openWeatherDetail and cleared by closeWeatherDetail. The key handler reads it to
     * decide whether Up or Back should close the detail box and whether Right should move to the
     * city field.
     */
    private boolean isWeatherOpen = false;
    private MyScroll myScroll;
    private ImageView left_home, left_setting, left_app, recentClean, iv_net, iv_sd, iv_usb, iv_blue,left_weather;
    private TextView left_time, left_time_sign, left_city, left_temp;
    private LinearLayout weather_layout;
    private EditText edit_city;
    private Button btn_query;
    private RadioGroup radioGroup;
    private RadioButton rbtn_c, rbtn_f;
    /**
     * The left menu icon that last gained focus, set in onFocusChange. Closing the recent panel
     * sends focus back here so the user returns to the same menu entry.
     */
    private ImageView focusView;

    private PackageManager manager;
    /**
     * Every app the grid and the pickers show, rebuilt by helper.getList from the sorted shortcut
     * packages. A GridItem's position is an index into this list, so the list must not change
     * order while those views exist. The same reference is published as Constant.appInfoList.
     */
    private List<AppInfo> mList = new ArrayList<>();
    private List<String> runningApps;
    private List<VolumeInfo> deviceList;

    /**
     * Static, so each new activity instance replaces the tracker that onCreate builds from the
     * global_tracker XML.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    private NotificationManager notificationManager;

    private Dialog dialog;
    private GridLayout homeGrid;
    private View d_layout;

    private StorageManager storageManager;
    /**
     * Holds the runtime StorageManager class and its getVolumes method, found by reflection in
     * getDeviceList each time the status icons refresh.
     */
    private Class<? extends StorageManager> mclass;
    private Method getVolumes;
    private SideAdapater sideAdapater;

    /**
     * weatherHandler only queues weatherRunnable. timeHandler drives the one-second clock loop,
     * which onDestroy stops by removing timeRunnable.
     */
    private Handler weatherHandler;
    private Runnable weatherRunnable;
    private Handler timeHandler;
    private Runnable timeRunnable;

    private IntentFilter usbFilter, netFilter, sdFilter, apkFilter;

    /**
     * Replaced as a whole by getWeatherInfo with a new seven-day list and never edited in place,
     * so initWeather always draws one complete forecast.
     */
    private List<WeatherInfo> weatherList = new ArrayList<>();
    private RequestQueue requestQueue;

    private ViewHelper helper;
    /**
     * Package strings from helper.getshorcutPkgs. They are sorted before being passed to
     * helper.getList, and the sort is skipped when the array is empty.
     */
    private String[] shortCuts;
    /**
     * One "package,activity" string per fixed tile, split on the comma when a tile is launched.
     * addShortCut(position) overwrites one slot and saves the array through helper.setEntrance.
     */
    private String[] entrances;
    /**
     * The apps whose isAdd flag is set, in mList order, and the source of the shortcut row in
     * homeGrid. It is rebuilt from mList by initData, the receiver and updateShortcut.
     */
    private List<AppInfo> homeList = new ArrayList<>();
    private int localVersion;
    /**
     * Used as is between Constant.url_start and Constant.url_end. After a query it holds the
     * Uri.encode form of the typed text, and that form is also what gets saved under the "city"
     * preference.
     */
    private String currentCity;
    private String removePkg;
    /**
     * The current temperature as the weather response gives it. The Celsius display derives from
     * it with (t - 32) * 5 / 9 each time instead of storing a second value.
     */
    private int currentTemp;
    private Version version;
    private Process process;
    /**
     * Static set of "package,activity" entries. It is filled from helper.getRecentPkgs at start
     * and grows whenever a home or settings tile launches an app. A set, so launching the same app
     * twice keeps one entry.
     */
    public static HashSet<String> recentSet;
    /**
     * Snapshot of recentSet that keeps only the entries whose label still resolves. A MyRecent
     * row's position indexes this list, and the list is what helper.setRecentPkgs saves.
     */
    private List<String> recentList;
    /**
     * Index of the recent row being removed. cleanRecent sets it, and the animation end and
     * message 2 use it to shift the rows below and to choose the next focused row.
     */
    private int currentPosition;
    private LinearLayout recentLayout;
    private File downLoadApk;
    /**
     * Grid geometry for the app grid and the picker dialogs: 6 columns and 3 visible rows, with
     * item size, outer padding and inner margin read from dimension resources in setViewWH.
     */
    private int itemWidth, itemHeight, column = 6, row = 3, paddings, margins, layoutWidth, layoutHeight, recent_item_width,
            recent_item_height, recent_item_margin, recent_item_padding, update_dialog_width, update_dialog_height,
            weather_item_width,home_item_width,home_item_height,margin_size_3,margin_size_6,margin_size_10,margin_size_2;

    private int index;

    private int[] screenSize;
    /**
     * Position in mList of the app-grid item that last gained focus. The package receiver uses it
     * to put focus back after the grid is rebuilt.
     */
    private int focusPosition;
    private Intent intent;
    private ImageView item_image;

    /**
     * Final, so it must be assigned in the constructor, which is why the constructor exists. It is
     * the request code passed to requestPermissions.
     */
    private final int REQUEST_EXTERNAL_STORAGE;
    private String[] PERMISSIONS_STORAGE;

    public MainActivity() {
        REQUEST_EXTERNAL_STORAGE = 1;
        PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    // Asks for storage access when write permission has not been granted yet
    public void verifyStoragePermissions(Activity activity) {
        // Checks only the write permission but requests read and write together, so when write is
        // missing both are asked for at once. Exceptions are logged and not rethrown, so onCreate
        // continues in any case.
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first, because initApps and every grid builder use layoutWidth, layoutHeight
        // and the item sizes it computes.
        setViewWH();
            verifyStoragePermissions(this);
            sAnalytics = GoogleAnalytics.getInstance(this);
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
            // Registers the receiver before helper exists. Its callbacks run later on the main
            // thread, after onCreate has set helper.
            bindBroadCast();
            helper = new ViewHelper(this);
            screenSize = helper.getScreenHW();
            // initData has to come before initView, because initView ends with updateShortcut,
            // which reads mList and homeList.
            initData();
            initView();
            // Sets homeLayout, which displayHome and the key handler use, so it must run before
            // displayHome below.
            initMovies();
            initApps();
            initSettings();
            // Message 4 starts the first weather request 8 seconds after start. Later requests
            // come from the network receiver and from the query button.
            Message message = new Message();
            message.what = 4;
            handler.sendMessageDelayed(message, 8000);
            // Runs updateTime and updateIcon at once, and then reschedules itself every second.
            timeHandler.post(timeRunnable);
            displayHome();
            displaySetting();
            displayApp();
            displayRecentApp();
            // Focusing left_home calls onFocusChange, which shows flipper page 0 and sets
            // focusView. closeRecent and the key handler expect focusView to be set before the
            // recent panel can open.
            left_home.setFocusable(true);
            left_home.setFocusableInTouchMode(true);
            left_home.requestFocus();
    }

    private void setViewWH() {
        itemWidth = (int) getResources().getDimension(R.dimen.grid_item_width);
        itemHeight = (int) getResources().getDimension(R.dimen.grid_item_height);
        margins = (int) getResources().getDimension(R.dimen.grid_item_margin);
        paddings = (int) getResources().getDimension(R.dimen.grid_item_padding);
        // Each inner cell edge carries margins on both sides and each outer edge carries paddings,
        // which matches the margins displayApp assigns. With itemWidth 200, margins 10 and
        // paddings 20: 6*200 + 5*2*10 + 2*20 = 1340.
        layoutWidth = itemWidth * column + (column - 1) * 2 * margins + paddings * 2;
        // Same rule across the 3 rows: 3*itemHeight + 2*2*margins + 2*paddings. initApps sizes the
        // app area with this, and the picker dialogs use it less 5.
        layoutHeight = itemHeight * row + (row - 1) * 2 * margins + paddings * 2;
        recent_item_width = (int)getResources().getDimension(R.dimen.recent_item_width);
        recent_item_height = (int)getResources().getDimension(R.dimen.recent_item_height);
        recent_item_margin = (int)getResources().getDimension(R.dimen.recent_item_margin);
        recent_item_padding = (int)getResources().getDimension(R.dimen.recent_item_padding);
        update_dialog_width = (int)getResources().getDimension(R.dimen.update_dialog_width);
        update_dialog_height = (int)getResources().getDimension(R.dimen.update_dialog_height);
        weather_item_width = (int)getResources().getDimension(R.dimen.weather_item_width);

        home_item_width = (int)getResources().getDimension(R.dimen.home_item_width);
        home_item_height = (int)getResources().getDimension(R.dimen.home_item_height);
        margin_size_2 = (int)getResources().getDimension(R.dimen.home_item_margin_2);
        margin_size_3 = (int)getResources().getDimension(R.dimen.home_item_margin_3);
        margin_size_6 = (int)getResources().getDimension(R.dimen.home_item_margin_6);
        margin_size_10 = (int)getResources().getDimension(R.dimen.home_item_margin_10);
    }

    private void displayRecentApp() {
        // Rebuilds the recent panel from scratch. It is called at start, on resume, after package
        // changes and after removals, and the row order follows HashSet iteration over recentSet.
        recentLayout = (LinearLayout) findViewById(R.id.recentLayout);
        recentList.clear();
        for(String pkg : recentSet) {
            // Entries whose label no longer resolves, such as removed apps, are left out of
            // recentList and so get no row and are not saved again.
            if(helper.getLabelByPackageName(pkg) != null) recentList.add(pkg);
        }
        recentLayout.removeAllViews();
        for (int i = 0; i < recentList.size(); i++) {
            MyRecent layout = (MyRecent) getLayoutInflater().inflate(R.layout.side_list_item, null);
            layout.setPosition(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(recent_item_width, recent_item_height);
            // The first row uses recent_item_padding at the top and every later row uses
            // recent_item_margin, so the top gap differs from the gaps between rows.
            if (i == 0) {
                params.setMargins(recent_item_padding, recent_item_padding, recent_item_padding, recent_item_margin);
            } else {
                params.setMargins(recent_item_padding, recent_item_margin, recent_item_padding, recent_item_margin);
            }
            layout.setLayoutParams(params);
            layout.setFocusable(true);
            layout.setOnFocusChangeListener(this);
            // Hover goes to the activity's onHover, which also closes the panel once the pointer
            // moves far enough right.
            layout.setOnHoverListener(this);
            item_image = (ImageView) layout.findViewById(R.id.side_item_iv);
            item_image.setImageDrawable(helper.getIconByPackageName(recentList.get(i)));

            // The row's own position picks the entry from recentList when clicked, so the listener
            // follows the current list contents. Index 0 of the split is the package and index 1
            // the activity.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName(recentList.get(((MyRecent) v).getPosition()).split(",")[0], recentList.get(((MyRecent) v).getPosition()).split(",")[1]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    startActivity(intent);
                }
            });
            recentLayout.addView(layout);
        }
    }

    private HashSet<String> getRecentList(String[] pkgs) {
        Log.e("==========", "" + pkgs.length);
        // Always builds a new set and replaces the static recentSet, so repeated entries from
        // storage collapse into one.
        recentSet = new HashSet<String>();
        for (int i = 0; i < pkgs.length; i++) {
            recentSet.add(pkgs[i]);
        }
        return recentSet;
    }

    private void checkUpdate() {
        try {
            // Runs on the thread that checkRunnable started, because getVersion blocks on network
            // I/O.
            localVersion = getVersionCode();
            version = getVersion(Constant.UPDATE_URL);
            // getVersion leaves updateUrl null when the request fails or the XML has no updateUrl
            // element, so no dialog is scheduled then.
            if (version.getUpdateUrl() != null) {
                // Only a strictly higher remote code counts as an update. A missing or non-numeric
                // versionCode throws NumberFormatException, which the catch below logs.
                if (Integer.parseInt(version.getVersionCode()) > localVersion) {
                    Message message = new Message();
                    message.what = 1;
                    // This runs on a worker thread, so the dialog is not built here. Message 1
                    // goes to the handler, which was created on the main thread, and
                    // showUpdateDialog runs there 8 s later. A message still pending from an
                    // earlier check is dropped, so one dialog is shown.
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(message, 8000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog() {
        // Runs on the main thread through message 1 and reads the version field that the last
        // getVersion call filled. The dialog field is shared with the picker dialogs, so the
        // newest dialog replaces the reference.
        d_layout = getLayoutInflater().inflate(R.layout.dialog_update, null);
        TextView tv_info = (TextView) d_layout.findViewById(R.id.update_info);
        Button btn_update = (Button) d_layout.findViewById(R.id.update_ok);
        Button btn_cancel = (Button) d_layout.findViewById(R.id.update_cancel);
        tv_info.setText(version.getIntroduce());
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download task before the dialog is closed, and the toast tells the
                // user the download has begun.
                beginUpdate();
                dialog.cancel();
                Toast.makeText(getApplication(), getString(R.string.download_tip), Toast.LENGTH_LONG).show();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog = new Dialog(this,R.style.MyDialogStyle);
        dialog.setContentView(d_layout);
        // The window size comes from the update_dialog dimensions instead of the content's
        // measured size.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = update_dialog_width;
        lp.height = update_dialog_height;
        dialog.getWindow().setAttributes(lp);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
        animation.setFillAfter(true);
        d_layout.startAnimation(animation);
        dialog.show();
    }
    /**
     * 下载APK
     */

    private void beginUpdate() {
        // The only argument is the updateUrl from the parsed XML, and the task stores the file
        // under the remote versionName.
        new MyDownloadAnsy().execute(version.getUpdateUrl());
    }

    private int getVersionCode() {
        PackageManager manager = this.getPackageManager();
        try {
            // Asks only for this app's own package. On NameNotFoundException, localVersion keeps
            // its previous value, which is 0 before the first successful read.
            PackageInfo packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    public Version getVersion(String urlpath) {
        // Always replaces the version field with a fresh object, so a failed fetch leaves every
        // property null instead of keeping data from an earlier fetch.
        version = new Version();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlpath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // A 10-second limit on connecting. Responses other than 200 skip parsing and return
            // the empty Version.
            conn.setConnectTimeout(10 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inStream = conn.getInputStream();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inStream, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String nodeName = parser.getName();
                    switch (eventType) {
                        // The string switch runs only on START_TAG events, where getName is not
                        // null. nextText reads the element's text and leaves the parser on its end
                        // tag, so the next call to next moves past that element.
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "versionCode":
                                    version.setVersionCode(parser.nextText());
                                    break;
                                case "versionName":
                                    version.setVersionName(parser.nextText());
                                    break;
                                case "versionIntro":
                                    version.setIntroduce(parser.nextText());
                                    break;
                                case "updateUrl":
                                    version.setUpdateUrl(parser.nextText());
                                    break;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                Log.e("*********", version.getVersionCode() + ":" + version.getVersionName()
                        + ":" + version.getIntroduce() + ":" + version.getUpdateUrl());
                inStream.close();
            }
        } catch (Exception e) {
            Log.e("getVersion", e.toString());
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Returned even after an exception, holding whatever tags were parsed before the failure.
        return version;
    }

    /**
     * Downloads the APK from the update URL on a worker thread, shows progress as notification id
     * 0 and, back on the main thread, passes the file to helper.installApk only when the transfer
     * ended normally and the signature check passes.
     */
    public class MyDownloadAnsy extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... urlpath) {
            // The target is the public Downloads folder, named after the remote versionName. A
            // file with the same name is overwritten when the stream opens.
            downLoadApk = new File(Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    version.getVersionName() + ".apk");
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            boolean completed = false;
            try {
                URL url = new URL(urlpath[0]);
                connection = (HttpURLConnection) url.openConnection();
                // A 5-second limit on connecting. A status other than 200 leaves completed false,
                // so onPostExecute skips installing.
                connection.setConnectTimeout(5000);

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // getContentLength returns -1 when the server sends no length, and then no
                    // progress is published, though the data is still written.
                    int fileLength = connection.getContentLength(); //获取文件大小
                    input = connection.getInputStream(); //获取输入流
                    output = new FileOutputStream(downLoadApk); //输出流（文件输出路径 ）
                    // One 10 MB buffer per download. Each read may return fewer bytes, and count
                    // holds the amount actually read.
                    byte[] data = new byte[1024 * 1024 * 10]; //缓冲区
                    long total = 0;//下载的总量
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            // total is a long, so total * 100 does not overflow int. With
                            // 5,242,880 of 20,971,520 bytes read this gives 524,288,000 /
                            // 20,971,520 = 25.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count); //写入数据
                    }
                    // Reached only when read returns -1, so a stream broken by an IOException
                    // keeps completed false.
                    completed = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams close in finally whether the loop ended or threw. A failure while
                // closing is only logged and does not change the result.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // 1 means the whole body was read with status 200, and 0 covers every other outcome.
            return completed ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Installation needs a completed download and an archive whose package name and
            // signatures match this app.
            if (result != null && result == 1 && isSignedLikeThisApp(downLoadApk)) {
                helper.installApk(downLoadApk);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread once for each published percentage.
            Log.e("==========", "" + progress[0]);
            super.onProgressUpdate(progress);
            // A new builder for each update, posted under the same id 0, so each update replaces
            // the one before and one notification stays visible.
            NotificationCompat.Builder nm = new NotificationCompat.Builder(getBaseContext())
                    .setProgress(100, progress[0], false)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentInfo("下载中...")
                    .setContentTitle("正在下载");
            Notification nf = nm.build();
            notificationManager.notify(0, nf);
        }
    }

    /**
     * Returns true only when the file exists, the archive parses with signatures, its package name
     * equals this app's, and its signature set equals the installed signature set. Comparing
     * HashSets makes the order of the signatures irrelevant. A missing file, an unparsable
     * archive, another package name or a lookup failure all return false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 左侧菜单栏时间和图标更新
     */
    private void updateTime() {
        // Called every second by timeRunnable. It reads the system 12/24-hour setting on each
        // call, so a change in settings appears within a second.
        SimpleDateFormat dateFormat_time;
        SimpleDateFormat dateFormat_sign;
        String time12_24 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        // Only the exact value "24" selects the 24-hour clock and hides the AM/PM sign. Null or
        // any other value shows hh:mm with the sign, for example 14:05 becomes 02:05 with the PM
        // marker.
        if ("24".equals(time12_24)) {
            left_time_sign.setVisibility(View.INVISIBLE);
            dateFormat_time = new SimpleDateFormat("HH:mm");
        } else {
            left_time_sign.setVisibility(View.VISIBLE);
            dateFormat_time = new SimpleDateFormat("hh:mm");
        }
        // The "aa" pattern gives the AM/PM marker for the default locale. It is set even in
        // 24-hour mode, where the view is invisible.
        dateFormat_sign = new SimpleDateFormat("aa");
        Date date = new Date();
        left_time_sign.setText(dateFormat_sign.format(date));
        left_time.setText(dateFormat_time.format(date));
    }

    private void updateIcon() {
        // Part of the one-second loop, so each status icon (Bluetooth, network, storage) follows
        // device state with up to one second of delay.
        if (isBlueToothOpen())
            iv_blue.setVisibility(View.VISIBLE);
        else
            iv_blue.setVisibility(View.GONE);
        getNetState();
        device();
    }

    public boolean isBlueToothOpen() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as closed.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    private void getNetState() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // With no active network the icon turns invisible. Wi-Fi and Ethernet each set their own
        // image, and other connection types leave the icon as it was.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                iv_net.setVisibility(View.VISIBLE);
                iv_net.setImageResource(R.mipmap.ic_wifi);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                iv_net.setVisibility(View.VISIBLE);
                iv_net.setImageResource(R.mipmap.ic_net);
            }
        } else {
            iv_net.setVisibility(View.INVISIBLE);
        }
    }

    public void device() {
        // Both icons are hidden first and switched back on by any readable public volume, so they
        // reflect only the current scan.
        iv_usb.setVisibility(View.GONE);
        iv_sd.setVisibility(View.GONE);
        deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).isMountedReadable()) {
                int type = deviceList.get(i).getType();
                if (type == VolumeInfo.TYPE_PUBLIC) {
                    // A public volume on a USB disk lights the USB icon, and any other public
                    // volume lights the SD icon.
                    if (deviceList.get(i).getDisk().isUsb())
                        iv_usb.setVisibility(View.VISIBLE);
                    else
                        iv_sd.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private List<VolumeInfo> getDeviceList() {
        // Marks that the single non-public or unreadable volume allowed at the front has already
        // been placed.
        boolean flag = false;
        deviceList = new ArrayList<VolumeInfo>();
        storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        try {
            mclass = storageManager.getClass();
            // getVolumes and VolumeInfo are hidden platform APIs, so the method is looked up by
            // reflection on the runtime class. Any failure is logged and leaves the list empty or
            // partly filled.
            getVolumes = mclass.getDeclaredMethod("getVolumes");
            List<VolumeInfo> list = (List<VolumeInfo>) getVolumes.invoke(storageManager);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isMountedReadable()) {
                    int type = list.get(i).getType();
                    // Order of the result: the first volume that is not a readable public volume
                    // goes to the front, only once (guarded by flag). USB public volumes are
                    // appended, and other public volumes are inserted at index 1 (at the end of a
                    // shorter list).
                    if (type == VolumeInfo.TYPE_PUBLIC) {
                        if (list.get(i).getDisk().isUsb())
                            deviceList.add(list.get(i));
                        else
                            deviceList.add(Math.min(1, deviceList.size()), list.get(i));
                    } else {
                        if (!flag) {
                            deviceList.add(0, list.get(i));
                            flag = true;
                        }
                    }
                } else {
                    if (!flag) {
                        deviceList.add(0, list.get(i));
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops volumes that are not visible. The i-- after a removal makes the loop check the
        // element that moved into the freed index.
        for (int i = 0; i < deviceList.size(); i++) {
            if (!deviceList.get(i).isVisible())
                deviceList.remove(i--);
        }
        return deviceList;
    }

    /**
     * Registers the one receiver under four filters, so a single onReceive handles USB, network,
     * media and package events.
     */
    private void bindBroadCast() {
        /**
         * USB的监听
         * */
        usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        /**
         * 网络监听
         * */
        netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        /**
         * SD卡监听
         * */
        sdFilter = new IntentFilter();
        sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount and eject intents carry a file: data URI, and a filter with actions but no
        // scheme would not match them.
        sdFilter.addDataScheme("file");
        /**
         * APP安装卸载监听
         * */
        apkFilter = new IntentFilter();
        apkFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        apkFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        apkFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package intents carry a package: URI whose scheme-specific part is the package name,
        // which the receiver reads with getSchemeSpecificPart.
        apkFilter.addDataScheme("package");
        registerReceiver(receiver, usbFilter);
        registerReceiver(receiver, apkFilter);
        registerReceiver(receiver, sdFilter);
        registerReceiver(receiver, netFilter);
    }

    /**
     * Runs on the main thread. Package events reload every app list and view, and a connectivity
     * event with an available network triggers a weather fetch and an update check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("!!!!", intent.getAction());
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED) || action.equals(Intent.ACTION_PACKAGE_CHANGED) ||
                    action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Repeats the loading steps of initData, so the grid, tiles and shortcut row are
                // rebuilt from the package manager's new state.
                shortCuts = helper.getshorcutPkgs();
                mList.clear();
                if(shortCuts.length != 0)Arrays.sort(shortCuts);
                mList = helper.getList(shortCuts);
                Constant.appInfoList = mList;
                homeList.clear();
                for(int i = 0; i < mList.size(); i++) {
                    if(mList.get(i).isAdd()) {
                        homeList.add(mList.get(i));
                    }
                }
                // Refreshes the fixed tiles, so a tile whose app was removed shows its placeholder
                // again.
                displayHome();
                displaySetting();
                for(String pkg : recentSet) {
                    Log.e("remove",intent.getData().getSchemeSpecificPart());
                    if(pkg.split(",")[0].equals(intent.getData().getSchemeSpecificPart())) {
                    }
                }
                recentSet.remove(intent.getData().getSchemeSpecificPart());
                // Rebuilding the panel drops entries whose label no longer resolves, and the
                // filtered list is saved at once.
                displayRecentApp();
                helper.setRecentPkgs(recentList);
                for(int i = 0; i < homeList.size(); i++) {
                    if(intent.getData().getSchemeSpecificPart().equals(homeList.get(i).getPkgName())) {
                        homeList.remove(i);
                    }
                }
                // updateShortcut rebuilds homeList from the isAdd flags of the new mList before
                // rebuilding the row.
                updateShortcut(false);
                displayApp();
                // Puts focus back in the rebuilt grid at the same index. If the removed app was
                // last, for example 10 apps with focus on index 9 leaving 9 apps, the equality
                // picks index 8 instead.
                if(appFocus) {
                    Log.e("!!!!!","focusId" + focusPosition);
                    appLayout.getChildAt(focusPosition == mList.size()  ? focusPosition - 1 : focusPosition).setFocusable(true);
                    appLayout.getChildAt(focusPosition == mList.size() ? focusPosition - 1 : focusPosition).requestFocus();
                }
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Each connect event with an available network starts one weather request and one
                // new update-check thread.
                if (info != null && info.isAvailable()) {
                    getWeatherInfo(Constant.url_start + currentCity + Constant.url_end);
                    new Thread(checkRunnable).start();
                }
            }
        }
    };

    /**
     * Moves checkUpdate off the main thread, because getVersion performs a blocking HTTP request.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkUpdate();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Sends one screen-view hit with a fixed screen name on each resume.
        sTracker.setScreenName("AliceLauncher");
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Closes a panel left open when the user launched an app from it, so the home screen comes
        // back with the menu in place.
        if(isRecentOpen) {
            closeRecent();
        }
        // Tiles add launched apps to recentSet, so the rows are rebuilt on return and the list is
        // saved.
        displayRecentApp();
        helper.setRecentPkgs(recentList);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that bindBroadCast registered four times, stops the clock loop
        // and stops the weather request queue if one was created.
        unregisterReceiver(receiver);
        timeHandler.removeCallbacks(timeRunnable);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void initWeather(String tag) {
        // Builds one card per forecast day. The tag chooses the unit, and any value other than
        // "°F" shows Celsius.
        Log.e("###########",""+weatherList.size());
        weatherLayout = (LinearLayout) findViewById(R.id.weatherLayout);
        weatherLayout.removeAllViews();
        for (int i = 0; i < weatherList.size(); i++) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.weather_item, null);
            ((TextView) item.getChildAt(0)).setText(weatherList.get(i).getDate());
            ((ImageView) item.getChildAt(1)).setImageDrawable(getWeatherIcon(weatherList.get(i).getCode()));
            ((TextView) item.getChildAt(2)).setText(weatherList.get(i).getText());
            // The card's children are, in order, date, icon, condition text and temperature range.
            // In Celsius, integer math truncates toward zero: 50 and 68 give 10 to 20, and 20
            // gives -60/9 = -6.
            if("°F".equals(tag)) {
                ((TextView) item.getChildAt(3)).setText(weatherList.get(i).getLow() + "°F ~ " + weatherList.get(i).getHigh() + "°F");
            } else {
                ((TextView) item.getChildAt(3)).setText((weatherList.get(i).getLow() - 32)*5/9 + "°C ~ " + (weatherList.get(i).getHigh() - 32)*5/9 + "°C");
            }
            // Each card takes weather_item_width and the full height of the horizontal layout,
            // with no margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(weather_item_width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            item.setLayoutParams(params);
            weatherLayout.addView(item);
        }
    }

    private void initData() {
        // The city is read from the private "data" preferences, with a fixed default city when
        // none has been saved yet.
        currentCity = getSharedPreferences("data", MODE_PRIVATE).getString("city", "shenzhen");
        entrances = helper.getEntrance();
        // Loads the saved recent entries into the static set. recentList starts empty and is
        // filled by displayRecentApp.
        recentSet = getRecentList(helper.getRecentPkgs());
        recentList = new ArrayList<>();
        shortCuts = helper.getshorcutPkgs();
        // Sorts the shortcut packages before getList, as the receiver also does.
        if(shortCuts.length != 0)Arrays.sort(shortCuts);
        mList = helper.getList(shortCuts);
        Constant.appInfoList = mList;
        homeList.clear();
        // homeList keeps only the apps flagged isAdd, in mList order.
        for(int i = 0; i < mList.size(); i++) {
            if(mList.get(i).isAdd()) {
                homeList.add(mList.get(i));
            }
        }
    }

    private void initSettings() {
        settingLayout = (RelativeLayout) findViewById(R.id.layout_setting);
        // Each settings tile gets position i + 5, which is its index in entrances. The Menu key
        // passes that position to addShortCut, which then writes the matching slot.
        for (int i = 0; i < settingLayout.getChildCount(); i++) {
            settingLayout.getChildAt(i).setOnFocusChangeListener(this);
            settingLayout.getChildAt(i).setOnClickListener(this);
            settingLayout.getChildAt(i).setOnHoverListener(this);
            ((MyRelative) settingLayout.getChildAt(i)).setPosition(i + 5);
        }
    }

    private void displaySetting() {
        for (int i = 0; i < settingLayout.getChildCount(); i++) {
            // Looks up the label for entrances[i + 5]. A null label means the slot has no
            // resolvable app, and the tile shows its placeholder.
            String label = helper.getLabelByPackageName(entrances[i + 5]);
            // The first three tiles use child 0 as placeholder and children 1 and 2 as icon and
            // label. Later tiles use child 2 as placeholder, child 0 as icon and child 3 as label.
            // onClick checks the same placeholder child for each tile.
            if (i < 3) {
                if (label == null) {
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(0).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(2).setVisibility(View.INVISIBLE);
                } else {
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(0).setVisibility(View.INVISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(1).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(2).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(1).setBackground(helper.getIconByPackageName(entrances[i + 5]));
                    ((TextView) ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(2)).setText(label);
                }
            } else {
                if (label == null) {
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(0).setVisibility(View.INVISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(2).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(3).setVisibility(View.INVISIBLE);
                } else {
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(0).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(1).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(2).setVisibility(View.INVISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(3).setVisibility(View.VISIBLE);
                    ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(0).setBackground(helper.getIconByPackageName(entrances[i + 5]));
                    ((TextView) ((ViewGroup)settingLayout.getChildAt(i)).getChildAt(3)).setText(label);
                }
            }
        }
    }

    private void displayHome() {
        // Exactly five home tiles, indices 0 to 4 of entrances. A tile without a resolvable app
        // shows child 0 as placeholder, and otherwise helper.setBackground fills it from the
        // entry.
        for(int i = 0; i < 5; i++) {
            if(helper.getLabelByPackageName(entrances[i]) == null) {
                ((ViewGroup)homeLayout.getChildAt(i)).getChildAt(0).setVisibility(View.VISIBLE);
                ((ViewGroup)homeLayout.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
                ((ViewGroup)homeLayout.getChildAt(i)).getChildAt(2).setVisibility(View.INVISIBLE);
            } else {
                helper.setBackground(entrances[i],(ViewGroup) homeLayout.getChildAt(i));
            }
        }
    }

    private void updateShortcut(boolean isAdded) {
        // Rebuilds homeList from the isAdd flags first, so edits made in the picker dialog are
        // read from mList.
        homeList.clear();
        for(int i = 0; i < mList.size(); i++) {
            if(mList.get(i).isAdd()) {
                homeList.add(mList.get(i));
            }
        }
        homeGrid = (GridLayout) findViewById(R.id.homeGrid);
        if(homeGrid.getChildCount() != 0) {
            homeGrid.removeAllViews();
        }
        // One column for each shortcut plus one for the add tile, so every item sits in a single
        // row.
        homeGrid.setColumnCount(homeList.size() + 1);
        for(int i = 0; i <= homeList.size(); i++) {
            HomeItem view = (HomeItem)LayoutInflater.from(this).inflate(R.layout.home_grid_item, null);
            view.setPosition(i);
            GridLayout.LayoutParams p = new GridLayout.LayoutParams();
            p.width = home_item_width;
            p.height = home_item_height;
            // The first item gets margin_size_6 on the left and the last, the add tile, gets it on
            // the right. With 2 shortcuts: item 0 gets 6 and 2, item 1 gets 3 and 2, the add tile
            // gets 3 and 6.
            p.leftMargin = (i == 0) ? margin_size_6 : margin_size_3;
            p.rightMargin = (i == homeList.size()) ? margin_size_6 : margin_size_2;
            p.topMargin = margin_size_10;
            p.bottomMargin = margin_size_10;
            view.setLayoutParams(p);
            view.setFocusable(true);
            view.setOnHoverListener(this);
            view.setOnFocusChangeListener(this);
            if(i < homeList.size()) {
                // Shortcut items get a MyOnClickListener built from homeList and the item index.
                // The extra item at index homeList.size() is the add tile, which opens the
                // multi-select picker.
                view.setOnClickListener(new MyOnClickListener(homeList, i, this));
                helper.setBackground(homeList.get(i).getPkgName()+","+homeList.get(i).getActivityName(),view);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addShortCut();
                    }
                });
                view.getChildAt(0).setVisibility(View.VISIBLE);
                ((ImageView)view.getChildAt(0)).setImageResource(R.mipmap.ic_add);
            }
            homeGrid.addView(view);
        }
        // True only when the rebuild follows closing the picker, and then focus goes to the add
        // tile.
        if(isAdded) {
            homeGrid.getChildAt(homeList.size()).setFocusable(true);
            homeGrid.getChildAt(homeList.size()).requestFocus();
        }
    }

    private void displayApp() {
        // Rebuilds the whole grid from mList. Each item's focus listener records focusPosition,
        // and its click listener gets mList and the item index.
        appLayout.removeAllViews();
        Log.e("!!!!!!!",""+mList.size());
        for(int i = 0; i < mList.size(); i++) {
            GridItem item = (GridItem) LayoutInflater.from(this).inflate(R.layout.apps_item, null);
            item.setPosition(i);
            item.setType(0);
            ((ImageView)((ViewGroup)item.getChildAt(0)).getChildAt(0)).setImageDrawable(helper.getIconByPackageName(mList.get(i).getPkgName()+","+mList.get(i).getActivityName()));
            ((TextView)item.getChildAt(1)).setText(mList.get(i).getAppLabel());
            GridLayout.LayoutParams p = new GridLayout.LayoutParams();
            p.width = itemWidth;
            p.height = itemHeight ;
            // Column 0 gets the outer padding on the left and column 5 on the right, and the first
            // row gets it on top, matching the layoutWidth formula.
            p.leftMargin = ((i % column == 0) ? paddings : margins);
            p.rightMargin = ((i % column == (column - 1)) ? paddings : margins);
            p.topMargin = (i < column ? paddings : margins);
            // Only the last row gets paddings as its bottom margin. With 12 apps (an exact
            // multiple of 6), the last row index is 12/6 - 1 = 1. With 13 apps, the last row index
            // is 13/6 = 2.
            if(mList.size()%column == 0) p.bottomMargin = ((mList.size()/column - 1 == i/column) ? paddings : margins);
            else p.bottomMargin = ((mList.size()/column == i/column) ? paddings : margins);
            item.setFocusable(true);
            item.setOnFocusChangeListener(this);
            item.setOnHoverListener(this);
            item.setOnClickListener(new MyOnClickListener(mList, i, this));
            item.setLayoutParams(p);
            appLayout.addView(item);
        }
    }

    private void initApps() {
        // Sizes the app area to the computed grid size and centers it horizontally, so the grid
        // fills it exactly.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.app_main);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight -3);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParams);

        appLayout = (GridLayout) findViewById(R.id.app_grid);
    }

    private void initMovies() {
        homeLayout = (RelativeLayout)findViewById(R.id.layout_movie);
        // Gives the five home tiles positions 0 to 4, equal to their entrances indices.
        for(int i = 0; i < 5; i++) {
            homeLayout.getChildAt(i).setOnFocusChangeListener(this);
            homeLayout.getChildAt(i).setOnClickListener(this);
            homeLayout.getChildAt(i).setOnHoverListener(this);
            ((MyRelative)homeLayout.getChildAt(i)).setPosition(i);
        }
    }

    private void initView() {
        // Created while onCreate runs, so both handlers post to the main thread's looper.
        weatherHandler = new Handler();
        // Renders the forecast in the checked unit, as the current temperature is, and reveals the
        // weather views. It is posted only after a full forecast has been parsed.
        weatherRunnable = new Runnable() {
            @Override
            public void run() {
                left_temp.setVisibility(View.VISIBLE);
                left_weather.setVisibility(View.VISIBLE);
                left_city.setVisibility(View.VISIBLE);
                initWeather(((RadioButton)radioGroup.getChildAt(0)).isChecked() ? "°C" : "°F");
            }
        };

        timeHandler = new Handler();
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                updateTime();
                updateIcon();
                // Reschedules itself every second until onDestroy removes timeRunnable.
                timeHandler.postDelayed(timeRunnable, 1000);
            }
        };
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager = this.getPackageManager();

        // One font file from the assets folder, used for the clock and the weather texts.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        //顶部视图
        left_time = (TextView) findViewById(R.id.main_time);
        left_time_sign = (TextView) findViewById(R.id.main_time_sign);
        left_time.setTypeface(typeFace);
        left_time_sign.setTypeface(typeFace);

        iv_net = (ImageView) findViewById(R.id.main_net);
        iv_sd = (ImageView) findViewById(R.id.main_sd);
        iv_usb = (ImageView) findViewById(R.id.main_usb);
        iv_blue = (ImageView) findViewById(R.id.main_blue);

        //底部视图
        left_weather = (ImageView) findViewById(R.id.left_weather_icon);
        left_temp = (TextView) findViewById(R.id.left_weather_temp);
        left_city = (TextView) findViewById(R.id.left_weather_city);
        left_temp.setTypeface(typeFace);
        left_city.setTypeface(typeFace);

        weather_layout = (LinearLayout) findViewById(R.id.weather_layout);
        edit_city = (EditText) findViewById(R.id.edit_city);
        btn_query = (Button) findViewById(R.id.btn_query);
        radioGroup = (RadioGroup) findViewById(R.id.group_temp);
        // Switching the unit redraws the forecast cards and the current temperature from the
        // stored Fahrenheit values, without a new request.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.btn_c:
                        initWeather("°C");
                        left_temp.setText((currentTemp - 32)*5/9 + "°C");
                        break;
                    case R.id.btn_f:
                        initWeather("°F");
                        left_temp.setText(currentTemp + "°F");
                        break;
                }
            }
        });
        rbtn_c = (RadioButton) findViewById(R.id.btn_c);
        rbtn_f = (RadioButton) findViewById(R.id.btn_f);
        // Focusing either radio button checks it, so D-pad navigation alone changes the unit.
        rbtn_c.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((RadioButton) v).setChecked(true);
                }
            }
        });
        rbtn_f.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((RadioButton) v).setChecked(true);
                }
            }
        });
        // Hover and focus give the query button the same raised, green look, so mouse and D-pad
        // show it alike.
        btn_query.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    v.setElevation(10.0f);
                    v.setBackgroundColor(getResources().getColor(R.color.green));
                } else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    v.setElevation(0.0f);
                    v.setBackgroundColor(0x30FFFFFF);
                }
                return true;
            }
        });
        btn_query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setElevation(10.0f);
                    v.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    v.setElevation(0.0f);
                    v.setBackgroundColor(0x30FFFFFF);
                }
            }
        });
        btn_query.setOnClickListener(this);

        //侧边栏
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // Page changes slide in from the left. The flipper pages are 0 home, 1 settings and 2
        // apps, matching the menu icons.
        flipper.setInAnimation(MainActivity.this, R.anim.push_left_in);
        flipper.setOutAnimation(MainActivity.this, R.anim.push_left_out);

        left_menu = (LinearLayout) findViewById(R.id.left_menu);
        // Returns false so the hover still reaches the menu icons. Moving to the left edge opens
        // the recent panel, and moving back right past a fixed x position closes it.
        left_menu.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    if(event.getX() <= 0 && !isRecentOpen) {
                        openRecent();
                    }
                    if(event.getX() >= 197 && isRecentOpen) {
                        closeRecent();
                    }
                }
                return false;
            }
        });
        left_home = (ImageView) findViewById(R.id.left_home);
        left_setting = (ImageView) findViewById(R.id.left_setting);
        left_app = (ImageView) findViewById(R.id.left_app);
        // These four icons use the activity's own focus, hover and click handlers, which move
        // between flipper pages and restyle the icon.
        left_home.setOnFocusChangeListener(this);
        left_setting.setOnFocusChangeListener(this);
        left_app.setOnFocusChangeListener(this);
        left_weather.setOnFocusChangeListener(this);
        left_home.setOnHoverListener(this);
        left_setting.setOnHoverListener(this);
        left_app.setOnHoverListener(this);
        left_weather.setOnHoverListener(this);

        left_home.setOnClickListener(this);
        left_setting.setOnClickListener(this);
        left_app.setOnClickListener(this);
        left_weather.setOnClickListener(this);
        slideLayout = (LinearLayout) findViewById(R.id.slideLayout);
        recentClean = (ImageView) findViewById(R.id.recent_clean);
        recentClean.setOnFocusChangeListener(this);
        recentClean.setOnClickListener(this);
        recentClean.setOnHoverListener(this);
        myScroll = (MyScroll) findViewById(R.id.myScroll);
        // Builds the shortcut row at start. It needs mList and homeList, which is why initData
        // runs before initView.
        updateShortcut(false);
    }

    /**
     * True only while a main app-grid GridItem holds focus. Any other view gaining focus resets
     * it, and the package receiver reads it to decide whether to move focus back into the rebuilt
     * grid.
     */
    private boolean appFocus = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on a menu icon changes the flipper page, so moving the D-pad over the menu
        // switches pages without a click. The weather icon only records focusView.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.left_app:
                    if (flipper.getDisplayedChild() != 2) {
                        flipper.setDisplayedChild(2);
                    }
                    focusView = (ImageView)findViewById(R.id.left_app);
                    break;
                case R.id.left_home:
                    if (flipper.getDisplayedChild() != 0) {
                        flipper.setDisplayedChild(0);
                    }
                    focusView = (ImageView)findViewById(R.id.left_home);
                    break;
                case R.id.left_setting:
                    if (flipper.getDisplayedChild() != 1) {
                        flipper.setDisplayedChild(1);
                    }
                    focusView = (ImageView)findViewById(R.id.left_setting);
                    break;
                case R.id.left_weather_icon:
                    focusView = (ImageView) findViewById(R.id.left_weather_icon);
                    break;
            }
            // Styling is chosen by view class. MyRecent rows turn their icon fully opaque and show
            // their second child. Menu icons swap to white images at full opacity.
            if(v instanceof MyRecent) {
                helper.scaleView(v, 1.0f, 1.12f);
                ((MyRecent)v).getChildAt(0).setAlpha(1.0f);
                ((MyRecent)v).getChildAt(1).setVisibility(View.VISIBLE);
                appFocus = false;
            } else if (v instanceof ImageView) {
                helper.scaleView(v, 1.0f, 1.1f);
                switch (v.getId()) {
                    case R.id.left_app:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_app_white));
                        v.setAlpha(1.0f);
                        break;
                    case R.id.left_home:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_home_white));
                        v.setAlpha(1.0f);
                        break;
                    case R.id.left_setting:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_setting_white));
                        v.setAlpha(1.0f);
                        break;
                    case R.id.recent_clean:
                        // The clean button is scaled a second time, to 1.12, and that later call
                        // sets its final size.
                        helper.scaleView(v, 1.0f, 1.12f);
                        v.setAlpha(1.0f);
                        ((ImageView)v).setImageDrawable(getDrawable(R.mipmap.ic_clean_red));
                        break;
                    case R.id.left_weather_icon:
                        v.setAlpha(1.0f);
                        break;
                }
                appFocus = false;
            } else if (v instanceof GridItem) {
                v.setElevation(10.0f);
                helper.scaleView(v,1.0f,1.15f);
                ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_focus);
                ((GridItem) v).getChildAt(1).setSelected(true);
                appFocus = true;
                // Records the focused app's index so the package receiver can restore focus after
                // a rebuild.
                focusPosition = ((GridItem)v).getPosition();
            } else if (v instanceof MyRelative) {
                v.setElevation(10.0f);
                helper.scaleView(v, 1.0f, 1.1f);
                appFocus = false;
            } else {
                v.setElevation(10.0f);
                helper.scaleView(v, 1.0f, 1.1f);
                appFocus = false;
            }
        } else {
            // Losing focus undoes the focused look for each class: menu icons return to black
            // images at half opacity, and the weather icon to 0.3.
            if(v instanceof MyRelative) {
                v.setElevation(0.0f);
                helper.scaleView(v, 1.0f, 1.0f);
                appFocus = false;
            } else if (v instanceof ImageView) {
                helper.scaleView(v, 1.0f, 1.0f);
                switch (v.getId()) {
                    case R.id.left_app:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_app_black));
                        v.setAlpha(0.5f);
                        break;
                    case R.id.left_home:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_home_black));
                        v.setAlpha(0.5f);
                        break;
                    case R.id.left_setting:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_setting_black));
                        v.setAlpha(0.5f);
                        break;
                    case R.id.recent_clean:
                        helper.scaleView(v, 1.0f, 1.0f);
                        ((ImageView) v).setImageDrawable(getDrawable(R.mipmap.ic_clean_black));
                        v.setAlpha(0.5f);
                        break;
                    case R.id.left_weather_icon:
                        v.setAlpha(0.3f);
                        break;
                }
            } else if(v instanceof MyRecent) {
                helper.scaleView(v, 1.0f, 1.0f);
                ((MyRecent)v).getChildAt(0).setAlpha(0.5f);
                ((MyRecent)v).getChildAt(1).setVisibility(View.INVISIBLE);
            } else if (v instanceof GridItem) {
                helper.scaleView(v, 1.0f, 1.0f);
                v.setElevation(0.0f);
                ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_not_focus);
                ((GridItem) v).getChildAt(1).setSelected(false);
            } else {
                helper.scaleView(v, 1.0f, 1.0f);
                v.setElevation(0.0f);
            }
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Any hover event on a view that uses this listener closes the open recent panel once the
        // pointer's x, in that view's own coordinates, passes a fixed offset.
        if(isRecentOpen) {
            Log.e("========",""+event.getX());
            if(event.getX() > 85) {
                closeRecent();
            }
        }
        // On enter every view is raised and scaled to 1.12, and menu icons swap to white.
        if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            if(v instanceof ImageView) {
                v.setAlpha(1.0f);
                switch (v.getId()) {
                    case R.id.left_app:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_app_white));
                        break;
                    case R.id.left_home:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_home_white));
                        break;
                    case R.id.left_setting:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_setting_white));
                        break;
                    case R.id.recent_clean:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_clean_red));
                        break;
                }
            }
            if(v instanceof GridItem) {
                ((GridItem)v).getChildAt(0).setBackgroundResource(R.drawable.app_item_focus);
            }
            if(v instanceof MyRecent) {
                ((MyRecent)v).getChildAt(0).setAlpha(1.0f);
                ((MyRecent)v).getChildAt(1).setVisibility(View.VISIBLE);
            }
            v.setElevation(10.0f);
            helper.scaleView(v, 1.0f, 1.12f);
        } else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            // Leaving a view with the pointer also removes its focus, so hover and D-pad focus do
            // not both highlight views.
            v.clearFocus();
            if(v instanceof ImageView) {
                v.setAlpha(0.5f);
                switch (v.getId()) {
                    case R.id.left_app:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_app_black));
                        break;
                    case R.id.left_home:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_home_black));
                        break;
                    case R.id.left_setting:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_setting_black));
                        break;
                    case R.id.recent_clean:
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_clean_black));
                        break;
                }
            }
            if(v instanceof GridItem) {
                ((GridItem)v).getChildAt(0).setBackgroundResource(R.drawable.app_item_not_focus);
            }
            if(v instanceof MyRecent) {
                ((MyRecent)v).getChildAt(0).setAlpha(0.5f);
                ((MyRecent)v).getChildAt(1).setVisibility(View.INVISIBLE);
            }
            v.setElevation(0.0f);
            helper.scaleView(v, 1.0f, 1.0f);
        }
        // Always consumes the hover event.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // flag is set only by the Menu branch. Other keys that no branch consumes fall through to
        // the default handling at the end.
        boolean flag = false;
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            // Searches only this activity's window. A focused GridItem is therefore an app-grid
            // item whose position indexes mList, and the system uninstall screen opens for that
            // package.
            View view = getWindow().getDecorView().findFocus();
            if(view instanceof GridItem) {
                Uri packageURI = Uri.parse("package:" + mList.get(((GridItem) view).getPosition()).getPkgName());
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
                flag = true;
            } else if(view instanceof MyRelative) {
                addShortCut(((MyRelative) view).getPosition());
                flag = true;
            } else {
                flag = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // With the panel open, Right closes it and returns focus to the menu icon.
            if(isRecentOpen) {
                closeRecent();
                // focusView is the left menu icon that last had focus. left_home takes focus in
                // onCreate, so it is set before the panel can open.
                focusView.requestFocus();
                return true;
            }
            // Keys are ignored during panel animations so a half-finished slide is not
            // interrupted.
            if(isAniming) {
                return true;
            }
            if(getWindow().getDecorView().findFocus() instanceof MyRecent) {
                closeRecent();
                focusView.requestFocus();
                return true;
            }
            // Returning true keeps focus where it is, so the default focus search never moves it
            // out of these views.
            if (btn_query.isFocused())
                return true;
            // Home tiles 2 and 4 and the add tile at the end of the shortcut row keep focus on
            // Right.
            if(homeLayout.getChildAt(2).isFocused() || homeLayout.getChildAt(4).isFocused() || homeGrid.getChildAt(homeList.size()).isFocused()) {
                return true;
            }
            // Right from the weather icon enters the city field only while the detail box is open.
            if(left_weather.isFocused() && isWeatherOpen) {
                edit_city.requestFocus();
                return true;
            }
            // Right from Celsius moves to Fahrenheit, which checks it through its focus listener.
            if(rbtn_c.isFocused()){
                rbtn_f.requestFocus();
                return true;
            }
            if(rbtn_f.isFocused())
                return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if(isAniming) return true;
            // Left on a recent row removes that entry with an animation.
            if(getWindow().getDecorView().findFocus() instanceof MyRecent) {
                MyRecent recent = (MyRecent) getWindow().getDecorView().findFocus();
                cleanRecent(recent);
                return true;
            }
            // Left from any menu icon opens the recent panel, or does nothing if it is already
            // open.
            if(left_home.isFocused() || left_setting.isFocused() || left_app.isFocused() || left_weather.isFocused()) {
                if(!isRecentOpen) {
                    openRecent();
                }
                return true;
            }
            if(recentClean.isFocused()){
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up walks the menu from weather to app to setting to home, and stops at home.
            if(left_home.isFocused())
                return true;
            if(left_setting.isFocused()){
                left_home.requestFocus();
                return true;
            }
            if(left_app.isFocused()) {
                left_setting.requestFocus();
                return true;
            }
            if(left_weather.isFocused()) {
                left_app.requestFocus();
                return true;
            }
            // Up from any item in the first row moves focus to left_setting.
            if(appLayout.getFocusedChild() != null && appLayout.indexOfChild(appLayout.getFocusedChild()) < column){
                // The top grid row hands focus to the settings icon.
                left_setting.requestFocus();
                return true;
            }
            if(left_home.isFocused())
                return true;
            // Up on the weather icon closes an open detail box and, having no return, lets the
            // default focus search handle the key as well.
            if(left_weather.isFocused()&&isWeatherOpen) {
                closeWeatherDetail();
            }
            if(edit_city.isFocused())
                return true;
            // Up from the query button goes to the city field, and the city field keeps focus.
            if(btn_query.isFocused()) {
                edit_city.requestFocus();
                return true;
            }
            // The top three home tiles keep focus on Up.
            if (homeLayout.getChildAt(0).isFocused() || homeLayout.getChildAt(1).isFocused() || homeLayout.getChildAt(2).isFocused()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down walks the menu from home to setting to app to weather, and stops at weather.
            if(left_weather.isFocused()) {
                return true;
            }
            if(left_home.isFocused()) {
                left_setting.requestFocus();
                return true;
            }
            if(left_setting.isFocused()) {
                left_app.requestFocus();
                return true;
            }
            if(left_app.isFocused()) {
                left_weather.requestFocus();
                return true;
            }
            // Down from the query button moves to the Celsius button, which checks it.
            if(btn_query.isFocused()) {
                rbtn_c.setFocusable(true);
                rbtn_c.requestFocus();
                return true;
            }
            if(rbtn_c.isFocused())
                return true;
            // With the panel open or moving, Down is consumed when there are no rows or the last
            // row has focus, so focus stays inside the panel.
            if(isAniming || isRecentOpen) {
                if(recentLayout.getChildCount() == 0) {
                    return true;
                }
                if(recentLayout.getChildAt(recentLayout.getChildCount() - 1).isFocused()) {
                    return true;
                }
            }
            // Down from any item in the shortcut row goes to the settings icon.
            if(homeGrid.getFocusedChild() != null) {
                left_setting.requestFocus();
                return true;
            }
        } else if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(isRecentOpen) {
                closeRecent();
                focusView.requestFocus();
            }
            if(isWeatherOpen) {
                closeWeatherDetail();
            }
            return true;
        }

        return flag || super.onKeyDown(keyCode, event);
    }

    /**
     * True while a panel slide, a row removal or a clear-all runs. openRecent, closeRecent and the
     * Left and Right keys check it.
     */
    private boolean isAniming = false;

    private void cleanRecent(MyRecent view) {
        // The entry leaves recentSet before the animation starts. The rows and the saved list
        // follow in message 2 after the animation.
        currentPosition = view.getPosition();
        recentSet.remove(recentList.get(currentPosition));
        // Slides the row left by its own full width over 500 ms, and fillAfter keeps it off-screen
        // until the rebuild.
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translate.setDuration(500);
        translate.setFillAfter(true);
        view.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // For a row removal, isAniming stays true until message 2 rebuilds the rows and
                // clears it.
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("wwwwwww",""+ currentPosition + ":" + recentLayout.getChildCount());
                // Each row below the removed one is handed to helper.translateY to close the gap
                // before the rebuild.
                for(int i = currentPosition + 1; i < recentLayout.getChildCount(); i++) {
                    helper.translateY(recentLayout.getChildAt(i), 0.0f, - 1.1f);
                }
                Message message = new Message();
                message.what = 2;
                // The 500 ms delay lets the shifting rows finish before displayRecentApp replaces
                // every row.
                handler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startRecentAnim(int i) {
        index = i + 1;
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        translate.setDuration(500);
        translate.setFillAfter(true);
        recentLayout.getChildAt(i).startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(index < recentLayout.getChildCount()) startRecentAnim(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void openWeatherDetail() {
        // Shows the box and the city field, then fades the box in while it slides up from one
        // box-height below.
        weather_layout.setVisibility(View.VISIBLE);
        edit_city.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0.0f,1.0f);
        alpha.setDuration(500);
        animationSet.addAnimation(alpha);
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0);
        translate.setDuration(500);
        animationSet.addAnimation(translate);
        weather_layout.startAnimation(animationSet);
        // The weather-icon click also sets this flag, so calling this method by itself is enough
        // to mark the box open.
        isWeatherOpen = true;
    }

    private void closeWeatherDetail() {
        // Starts a fade-out and downward slide, hides the box and removes the city field from
        // layout.
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(1.0f,0.0f);
        alpha.setDuration(500);
        animationSet.addAnimation(alpha);
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translate.setDuration(500);
        animationSet.addAnimation(translate);
        weather_layout.startAnimation(animationSet);
        weather_layout.setVisibility(View.INVISIBLE);
        edit_city.setVisibility(View.GONE);
        isWeatherOpen = false;
    }

    private void openRecent() {
        // Ignored while another animation runs. Otherwise it shows the panel, closes the weather
        // box and focuses the first recent row, or the clean button when there are none.
        if(!isAniming) {
            slideLayout.setVisibility(View.VISIBLE);
            if(isWeatherOpen) {
                closeWeatherDetail();
            }
            if(recentLayout.getChildCount() != 0) {
                recentLayout.getChildAt(0).requestFocus();
            } else {
                recentClean.requestFocus();
            }
            // Slides left_menu right by half its own width over 500 ms.
            Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translate.setDuration(500);
            translate.setFillAfter(true);
            left_menu.startAnimation(translate);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAniming = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the animation is removed and the same offset is made real as
                    // leftMargin. A 200-pixel-wide menu gets leftMargin 100, so the menu stays in
                    // place and its touch areas match what is drawn.
                    left_menu.clearAnimation();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left_menu.getLayoutParams();
                    params.leftMargin = left_menu.getWidth() / 2;
                    left_menu.setLayoutParams(params);
                    isRecentOpen = true;
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void closeRecent() {
        if(!isAniming) {
            // The reverse slide: half the menu width to the left over 500 ms. Ignored while
            // another animation runs.
            Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -0.5f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translate.setDuration(500);
            translate.setFillAfter(true);
            left_menu.startAnimation(translate);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAniming = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restores leftMargin 0, clears both flags, returns focus to the menu icon and
                    // then hides the panel.
                    left_menu.clearAnimation();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left_menu.getLayoutParams();
                    params.leftMargin = 0;
                    left_menu.setLayoutParams(params);
                    isRecentOpen = false;
                    isAniming = false;
                    focusView.requestFocus();
                    slideLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Every click on a view that uses this listener sends one "Enter App" analytics event
        // before the switch.
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Enter App")
                .build());
        try {
            switch (view.getId()) {
                case R.id.left_home:
                    flipper.setDisplayedChild(0);
                    break;
                case R.id.left_setting:
                    flipper.setDisplayedChild(1);
                    break;
                case R.id.left_app:
                    flipper.setDisplayedChild(2);
                    break;
                case R.id.recent_clean:
                    cleanAllRecent();
                    break;
                case R.id.left_weather_icon:
                    // Toggles the detail box. Each method already sets isWeatherOpen, so the extra
                    // assignments here agree with it.
                    if (!isWeatherOpen) {
                        openWeatherDetail();
                        isWeatherOpen = true;
                    } else {
                        closeWeatherDetail();
                        isWeatherOpen = false;
                    }
                    break;
                case R.id.btn_query:
                    // The typed text is URL-encoded before it is placed in the request URL and
                    // saved, so spaces and other special characters in city names stay valid.
                    // commit writes the preference at once, before the request returns.
                    currentCity = Uri.encode(edit_city.getText().toString());
                    getWeatherInfo(Constant.url_start + currentCity + Constant.url_end);
                    getSharedPreferences("data", MODE_PRIVATE).edit().putString("city", currentCity).commit();
                    break;
                // If a tile's placeholder is visible, the click opens the picker for that slot.
                // Otherwise it launches the stored "package,activity" and records it as recent.
                // Any exception, including a launch failure, shows the app_not_exist toast.
                case R.id.movie_1:
                    if(((ViewGroup)homeLayout.getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(0);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[0].split(",")[0], entrances[0].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[0]);
                    }
                    break;
                case R.id.movie_2:
                    if(((ViewGroup)homeLayout.getChildAt(1)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(1);
                    } else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[1].split(",")[0], entrances[1].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[1]);
                    }
                    break;
                case R.id.movie_3:
                    if(((ViewGroup)homeLayout.getChildAt(2)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(2);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[2].split(",")[0], entrances[2].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[2]);
                    }
                    break;
                case R.id.movie_4:
                    if(((ViewGroup)homeLayout.getChildAt(3)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(3);
                    }else  {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[3].split(",")[0], entrances[3].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[3]);
                    }
                    break;
                case R.id.movie_5:
                    if(((ViewGroup)homeLayout.getChildAt(4)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(4);
                    } else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[4].split(",")[0], entrances[4].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[4]);
                    }
                    break;
                // The first three settings tiles test child 0 and the last three test child 2, the
                // same placeholder children displaySetting shows for a slot without an app.
                case R.id.setting_1:
                    if(((ViewGroup)settingLayout.getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(5);
                    } else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[5].split(",")[0], entrances[5].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[5]);
                    }
                    break;
                case R.id.setting_2:
                    if(((ViewGroup)settingLayout.getChildAt(1)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(6);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[6].split(",")[0], entrances[6].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[6]);
                    }
                    break;
                case R.id.setting_3:
                    if(((ViewGroup)settingLayout.getChildAt(2)).getChildAt(0).getVisibility() == View.VISIBLE) {
                        addShortCut(7);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[7].split(",")[0], entrances[7].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[7]);
                    }
                    break;
                case R.id.setting_4:
                    if(((ViewGroup)settingLayout.getChildAt(3)).getChildAt(2).getVisibility() == View.VISIBLE) {
                        addShortCut(8);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[8].split(",")[0], entrances[8].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[8]);
                    }
                    break;
                case R.id.setting_5:
                    if(((ViewGroup)settingLayout.getChildAt(4)).getChildAt(2).getVisibility() == View.VISIBLE) {
                        addShortCut(9);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[9].split(",")[0], entrances[9].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[9]);
                    }
                    break;
                case R.id.setting_6:
                    if(((ViewGroup)settingLayout.getChildAt(5)).getChildAt(2).getVisibility() == View.VISIBLE) {
                        addShortCut(10);
                    }else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(entrances[10].split(",")[0], entrances[10].split(",")[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                        recentSet.add(entrances[10]);
                    }
                    break;
            }
        } catch (Exception e) {
            // One toast covers every failure in the switch, including a stored activity that can
            // no longer be started.
            Toast.makeText(this, getString(R.string.app_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    private void cleanAllRecent() {
        // The alpha part stays at full opacity, so the 200 ms animation is only the recent list
        // sliding down by its own height.
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(1.0f, 1.0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        translate.setDuration(200);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        myScroll.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the flag before posting message 3, so the closeRecent call in that
                // handler is not skipped.
                isAniming = false;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void addShortCut(final int position) {
        // Opens a single-choice picker of all apps for one entrances slot. Positions 0 to 4 are
        // the home tiles and 5 and up the settings tiles.
        d_layout = getLayoutInflater().inflate(R.layout.dialog_apps, null);
        dialogLayout = (GridLayout)d_layout.findViewById(R.id.dialog_grid);
        dialogLayout.setLayoutAnimation(helper.getAnimationController());
        for(int i = 0; i < mList.size(); i++) {
            GridItem item = (GridItem) LayoutInflater.from(this).inflate(R.layout.apps_item, null);
            item.setPosition(i);
            ((ImageView)((ViewGroup)item.getChildAt(0)).getChildAt(0)).setImageDrawable(helper.getIconByPackageName(mList.get(i).getPkgName()+","+mList.get(i).getActivityName()));
            ((TextView)item.getChildAt(1)).setText(mList.get(i).getAppLabel());
            GridLayout.LayoutParams p = new GridLayout.LayoutParams();
            p.width = itemWidth;
            p.height = itemHeight ;
            p.leftMargin = ((i % column == 0) ? paddings : margins);
            p.rightMargin = ((i % column == (column - 1)) ? paddings : margins);
            p.topMargin = (i < column ? paddings : margins);
            // Same row-edge margins as displayApp, so the picker grid fits the dialog, which is
            // sized from the same layoutWidth and layoutHeight.
            if(mList.size()%column == 0) p.bottomMargin = ((mList.size()/column - 1 == i/column) ? paddings : margins);
            else p.bottomMargin = ((mList.size()/column == i/column) ? paddings : margins);
            item.setFocusable(true);
            item.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_focus);
                        ((GridItem) v).getChildAt(1).setSelected(true);
                        v.setElevation(10.0f);
                        helper.scaleView(v,1.0f,1.12f);
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_not_focus);
                        ((GridItem) v).getChildAt(1).setSelected(false);
                        v.setElevation(0.0f);
                        helper.scaleView(v, 1.0f, 1.0f);
                    }
                    return true;
                }
            });
            // Picker items use their own focus and hover listeners instead of the activity's, so
            // appFocus and focusPosition stay unchanged while the dialog is open.
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        helper.scaleView(v,1.0f,1.1f);
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_focus);
                        ((GridItem) v).getChildAt(1).setSelected(true);
                    }
                    else {
                        helper.scaleView(v, 1.0f, 1.0f);
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_not_focus);
                        ((GridItem) v).getChildAt(1).setSelected(false);
                    }
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores "package,activity" for the chosen app in the slot, closes the dialog,
                    // redraws both tile pages and saves the whole array.
                    entrances[position] = mList.get(((GridItem)v).getPosition()).getPkgName()+","+mList.get(((GridItem)v).getPosition()).getActivityName();
                    dialog.cancel();
                    displayHome();
                    displaySetting();
                    helper.setEntrance(entrances);
                }
            });
            item.setLayoutParams(p);
            dialogLayout.addView(item);
        }
        dialog = new Dialog(this,R.style.MyDialogStyle);
        dialog.setContentView(d_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = layoutWidth;
        lp.height = layoutHeight - 5;
        dialog.getWindow().setAttributes(lp);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        animation.setFillAfter(true);
        d_layout.startAnimation(animation);
        dialog.show();
    }

    private void addShortCut() {
        // Opens the multi-select picker for the shortcut row. Each click toggles one app's isAdd
        // flag and its check mark, and the row itself is rebuilt only when the dialog is closed
        // with Back.
        d_layout = getLayoutInflater().inflate(R.layout.dialog_apps, null);
        dialogLayout = (GridLayout)d_layout.findViewById(R.id.dialog_grid);
        for(int i = 0; i < mList.size(); i++) {
            GridItem item = (GridItem) LayoutInflater.from(this).inflate(R.layout.add_item, null);
            item.setPosition(i);
            ((ImageView)((ViewGroup)item.getChildAt(0)).getChildAt(1)).setImageDrawable(helper.getIconByPackageName(mList.get(i).getPkgName()+","+mList.get(i).getActivityName()));
            ((TextView)item.getChildAt(1)).setText(mList.get(i).getAppLabel());
            // Child 0 of the icon frame is the check mark, shown for apps already in the shortcut
            // row.
            if(mList.get(i).isAdd()) ((ViewGroup)item.getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
            else ((ViewGroup)item.getChildAt(0)).getChildAt(0).setVisibility(View.INVISIBLE);
            GridLayout.LayoutParams p = new GridLayout.LayoutParams();
            p.width = itemWidth;
            p.height = itemHeight ;
            p.leftMargin = ((i % column == 0) ? paddings : margins);
            p.rightMargin = ((i % column == (column - 1)) ? paddings : margins);
            p.topMargin = (i < column ? paddings : margins);
            if(mList.size()%column == 0) p.bottomMargin = ((mList.size()/column - 1 == i/column) ? paddings : margins);
            else p.bottomMargin = ((mList.size()/column == i/column) ? paddings : margins);
            item.setFocusable(true);
            item.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        v.setElevation(10.0f);
                        helper.scaleView(v,1.0f,1.12f);
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_focus);
                        ((GridItem) v).getChildAt(1).setSelected(true);
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        v.setElevation(0.0f);
                        helper.scaleView(v,1.0f,1.0f);
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_not_focus);
                        ((GridItem) v).getChildAt(1).setSelected(false);
                    }
                    return true;
                }
            });
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        helper.scaleView(v,1.0f,1.12f);
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_focus);
                        ((GridItem) v).getChildAt(1).setSelected(true);
                    }
                    else {
                        helper.scaleView(v, 1.0f, 1.0f);
                        ((GridItem) v).getChildAt(0).setBackgroundResource(R.drawable.app_item_not_focus);
                        ((GridItem) v).getChildAt(1).setSelected(false);
                    }
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = ((GridItem)v).getPosition();
                    // Toggles the flag on the shared AppInfo and updates homeList to match.
                    // updateShortcut later rebuilds homeList from the flags, so the flags decide
                    // the result.
                    if(mList.get(pos).isAdd()) {
                        ((ViewGroup)(((ViewGroup)v).getChildAt(0))).getChildAt(0).setVisibility(View.INVISIBLE);
                        mList.get(pos).setAdd(false);
                        homeList.remove(mList.get(pos));
                    } else {
                        ((ViewGroup)(((ViewGroup)v).getChildAt(0))).getChildAt(0).setVisibility(View.VISIBLE);
                        mList.get(pos).setAdd(true);
                        homeList.add(mList.get(pos));
                    }
                }
            });
            item.setLayoutParams(p);
            dialogLayout.addView(item);
        }
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(d_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = layoutWidth;
        lp.height = layoutHeight - 5;
        dialog.getWindow().setAttributes(lp);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        animation.setFillAfter(true);
        d_layout.startAnimation(animation);
        // Only this picker has the key listener, which is why only its closing rebuilds and saves
        // the shortcut row.
        dialog.setOnKeyListener(keylistener);
        dialog.show();
    }

    private Dialog.OnKeyListener keylistener = new Dialog.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The first Back press, with repeat count 0, posts message 0. Returning false lets the
            // dialog handle Back as usual and close.
            if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
            return false;
        }
    };

    /**
     * Created on the main thread with the activity, so every message runs there. 0 rebuilds and
     * saves the shortcut row, 1 shows the update dialog, 2 finishes a single recent removal, 3
     * finishes clearing all recent rows, and 4 fetches weather.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showUpdateDialog();
                    break;
                case 4:
                    getWeatherInfo(Constant.url_start + currentCity + Constant.url_end);
                    break;
                case 0:
                    // Rebuilds the row from the isAdd flags with focus on the add tile, then saves
                    // homeList.
                    updateShortcut(true);
                    helper.saveShortCut(homeList);
                    break;
                case 2:
                    displayRecentApp();
                    if(recentLayout.getChildCount() == 0) {
                        recentClean.requestFocus();
                    } else {
                        // Focuses the row that took the removed row's index, or the new last row.
                        // With 3 rows and index 2 removed, 2 rows remain and 2 equals the count,
                        // so row 1 gets focus.
                        recentLayout.getChildAt(currentPosition == recentLayout.getChildCount() ? currentPosition - 1 : currentPosition).requestFocus();
                    }
                    helper.setRecentPkgs(recentList);
                    // Only here does a single-row removal end, so the Left and Right keys become
                    // active again.
                    isAniming = false;
                    break;
                case 3:
                    // Empties the set, rebuilds an empty panel and starts closing it.
                    // clearAnimation drops the fill-after slide so the list is back in place for
                    // the next opening, and the empty list is saved.
                    recentSet.clear();
                    displayRecentApp();
                    Log.e("sssssssssssss",""+recentLayout.getChildCount());
                    closeRecent();
                    myScroll.clearAnimation();
                    helper.setRecentPkgs(recentList);
                    break;
            }

        }
    };

    /**
     * Starts one asynchronous request on the activity's queue, made at the first fetch and stopped
     * in onDestroy. weatherList is replaced only when a whole forecast has been read, so a failed
     * fetch keeps the old one. Volley delivers the response on the main thread, which allows the
     * direct view updates below.
     */
    private void getWeatherInfo(String url) {
        // Made on the first fetch and reused, so all weather requests share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MainActivity.this);
        }
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("==============>", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The fields are read along the path query, results, channel. Any
                            // missing key throws JSONException, which the catch only logs, so the
                            // views keep their earlier content.
                            JSONObject query = jsonObject.getJSONObject("query");
                            JSONObject results = query.getJSONObject("results");
                            JSONObject channel = results.getJSONObject("channel");
                            JSONObject location = channel.getJSONObject("location");
                            String city = location.getString("city");
                            String country = location.getString("country");
                            Log.e("!!!!!!!!!!", city + "/" + country);
                            JSONObject channelItem = channel.getJSONObject("item");
                            JSONObject condition = channelItem.getJSONObject("condition");
                            String current_temp = condition.getString("temp");
                            condition.getString("text");
                            // The condition code picks the icon asset in getWeatherIcon, and the
                            // same code scheme is used for each forecast day.
                            int current_code = Integer.parseInt(condition.getString("code"));
                            left_weather.setImageDrawable(getWeatherIcon(current_code));
                            currentTemp = Integer.parseInt(current_temp);
                            // The first radio button is Celsius, so the stored temperature is
                            // converted only when it is checked.
                            if(((RadioButton)radioGroup.getChildAt(0)).isChecked()) {
                                left_temp.setText((currentTemp - 32)*5/9 + "°C");
                            } else {
                                left_temp.setText(currentTemp + "°F");
                            }
                            left_city.setText(city);

                            JSONArray forecast = channelItem.getJSONArray("forecast");
                            List<WeatherInfo> days = new ArrayList<>();
                            // Reads exactly seven forecast entries. With fewer, getJSONObject
                            // throws before weatherList is replaced.
                            for(int i = 0; i < 7; i++) {
                                WeatherInfo weatherInfo = new WeatherInfo();
                                JSONObject item = forecast.getJSONObject(i);
                                weatherInfo.setCode(Integer.parseInt(item.getString("code")));
                                weatherInfo.setDate(item.getString("date"));
                                weatherInfo.setDay(item.getString("day"));
                                weatherInfo.setHigh(Integer.parseInt(item.getString("high")));
                                weatherInfo.setLow(Integer.parseInt(item.getString("low")));
                                weatherInfo.setText(item.getString("text"));
                                days.add(weatherInfo);
                            }
                            weatherList = days;
                            // Queues the runnable that reveals the weather views and redraws the
                            // cards in the checked unit.
                            weatherHandler.post(weatherRunnable);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        );

        requestQueue.add(stringRequest);
    }

    private Drawable getWeatherIcon(int code) {
        // The launcher icon is the fallback when no asset exists for the code.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher, null);
        try {
            // The asset name is built from the code, so code 32 loads "weather/w_32.png". An
            // IOException, such as a missing file, keeps the fallback.
            InputStream inputStream = getResources().getAssets().open("weather/w_" + code + ".png");
            drawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }
}

/*
 * Shows a splash dialog that fetches a splash ad through the user-info controller, displays either
 * the ad banner or the bundled splash image, and closes itself after a countdown of about two
 * seconds. Each server outcome starts a background thread that ticks 20 times at 100 ms and posts
 * skip-label updates to the UI thread. On the ad path, a tap on the skip label or on the image
 * sets a flag that is checked at each tick. When the loop ends, a message to mHandler either
 * dismisses the dialog or, after an image tap, opens the ad's game or hands its url to the
 * caller's BBSDialogInterface.
 */
package com.daldara.bbsmain;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldara.gamestarter.BBSGameStarterController;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.userinfo.BBsUserCenterCallBack;
import com.yxhzaz.youx.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSSplashDialog extends Dialog {

    private Activity activity;
    private View view;
    /**
     * The countdown threads share this tick counter: 20 ticks of 100 ms give the roughly
     * two-second countdown, and each thread resets it to 0 when it finishes.
     */
    private int count = 0;

    /**
     * An image tap sets this flag; on the ad path it ends the countdown early and makes the
     * handler open the ad instead of only dismissing.
     */
    private boolean splashClicked = false;
    /**
     * A skip-label tap sets this flag; on the ad path it ends the countdown early and leads to a
     * plain dismiss.
     */
    private boolean countDownClicked = false;
    /**
     * These codes are for the banner download result; the countdown threads use 0 to dismiss and 2
     * to open the ad.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAIL = -1;

    private ImageView bbs_splash_imageview;
    private TextView splash_pass_text;
    /**
     * These fields are filled from the server's data object. Type "1" also fills ad_url and
     * game_id, type "2" fills the download url, the android name and ad_url, and data keeps the
     * whole object for starting a game.
     */
    String ad_name;
    String ad_banner;
    String ad_url;
    String ad_downloadUrl;
    String ad_android_name;
    JSONObject data;
    String ad_type;
    String game_id;

    /**
     * getBitmap writes both on the countdown thread; the handler reads bitmap only as a non-null
     * check before Glide loads the banner url.
     */
    private HttpURLConnection conn;
    private Bitmap bitmap;

    private static boolean isTimeCountComplete;//判断倒计时是否完成

    /**
     * Returns true for a null, finishing or destroyed activity. isDestroyed is called only on API
     * 17 and up, where it exists, so older devices rely on isFinishing alone.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The activity is kept for inflation, resource lookup, runOnUiThread and starting a game. The
     * interface receives the ad url when a type "1" ad's image is tapped.
     */
    public BBSSplashDialog(Activity activity, BBSDialogInterface bbsDialogInterface) {
        super(activity, R.style.bbsSplashDialog);
        this.activity = activity;
        this.bbsDialogInterface = bbsDialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name in the activity's package at runtime, and it must contain
        // the bbs_splash_imageview and splash_pass_text ids looked up next.
        view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("bbs_splash", "layout", activity.getPackageName()), null);
        setContentView(view);
        // Cleared each time the content is created, so an image tap from an earlier showing cannot
        // open the ad again.
        splashClicked = false;
        bbs_splash_imageview = findViewById(R.id.bbs_splash_imageview);
        splash_pass_text = findViewById(R.id.splash_pass_text);
        Log.d("kxd", "splashClicked = " + splashClicked);

        splash_pass_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDownClicked = true;
            }
        });

        bbs_splash_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashClicked = true;
            }
        });

        // The two callbacks below choose between the ad path and the bundled-image fallback, and
        // each starts its own countdown thread.
        BBSUserInfoController.instance().doGetSplashAd(activity, new BBsUserCenterCallBack() {

            @Override
            public void onSuccess(String res) {
                Log.d("kxd", "onSuccess doGetSplashAd, res == " + res);

                try {
                    JSONObject object = new JSONObject(res);
                    // Status 1 carries an ad. Any other status means none and falls back to the
                    // bundled splash image.
                    if (object.optInt("status") == 1) {
                        // getJSONObject and getString throw on a missing key, which lands in the
                        // catch below and switches to the fallback countdown.
                        data = object.getJSONObject("data");
                        ad_name = data.getString("name");
                        ad_banner = data.getString("banner");
                        ad_type = data.getString("type");
                        Log.d("kxd", "doGetSplashAd, ad_name == " + ad_name);
                        Log.d("kxd", "doGetSplashAd, ad_banner == " + ad_banner);
                        Log.d("kxd", "doGetSplashAd, ad_type == " + ad_type);

                        // A type "1" ad carries a url that is handed to the caller, and a type "2"
                        // ad carries game data used to start a game. Other types read no extra
                        // fields.
                        if (ad_type.equals("1")) {
                            ad_url = data.getString("url");
                            game_id = data.getString("game_id");
                            Log.d("kxd", "doGetSplashAd, ad_url == " + ad_url);
                            Log.d("kxd", "doGetSplashAd, game_id == " + game_id);
                        } else if (ad_type.equals("2")) {

                            ad_downloadUrl = data.getString("game_android_download_url");
                            ad_android_name = data.getString("android_name");
                            ad_url = data.getString("url");
                            Log.d("kxd", "doGetSplashAd, ad_name == " + ad_downloadUrl);
                            Log.d("kxd", "doGetSplashAd, ad_banner == " + ad_android_name);
                        }
                        // The banner is downloaded synchronously before the first tick, so the
                        // countdown and skip label start only once the download returns or fails.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getBitmap(ad_banner);
                                // For example, with no taps the label changes at count 0, 10 and
                                // 19, so its three steps show for about 1.0 s, 0.9 s and 0.1 s
                                // before the loop exits at count 20.
                                while (count < 20) {
                                    isTimeCountComplete = false;
                                    // A tap on either view ends the loop at the next tick, within
                                    // about 100 ms.
                                    if (!splashClicked && !countDownClicked) {

                                        if (count == 0) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    splash_pass_text.setText("跳过3");
                                                }
                                            });
                                        } else if (count == 10) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    splash_pass_text.setText("跳过2");
                                                }
                                            });
                                        } else if (count == 19) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    splash_pass_text.setText("跳过1");
                                                }
                                            });
                                        }
                                        count++;
                                        Log.i("kxd", "count==" + count);
                                        try {
                                            Thread.currentThread();
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                isTimeCountComplete = true;
                                count = 0;
                                // If both flags are set, the image tap wins. Only an image tap
                                // sends 2; a skip tap and a finished countdown both send 0, which
                                // dismisses.
                                if (splashClicked) {
                                    Message message = new Message();
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                } else if (countDownClicked) {
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }).start();
                    } else {

                        // This fallback runs when the status is not 1. It shows the bundled splash
                        // image at the first tick, does not check the tap flags, and so always
                        // runs all 20 ticks before dismissing.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (count < 20) {
                                    isTimeCountComplete = false;


                                    if (count == 0) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                splash_pass_text.setText("跳过3");
                                                bbs_splash_imageview.setImageResource(R.drawable.splash);
                                            }
                                        });
                                    } else if (count == 10) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                splash_pass_text.setText("跳过2");
                                            }
                                        });
                                    } else if (count == 19) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                splash_pass_text.setText("跳过1");
                                            }
                                        });
                                    }
                                    count++;
                                    Log.i("kxd", "count==" + count);
                                    try {
                                        Thread.currentThread();
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                isTimeCountComplete = true;
                                count = 0;
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        }).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed or incomplete response is handled the same way as a failed
                    // request.
                    onFail(res);
                }
            }

            @Override
            public void onFail(String res) {
                Log.d("kxd", "onFail doGetSplashAd, res == " + res);

                // This is the same fallback countdown as for a non-ad status: the bundled image,
                // 20 ticks, then a dismiss message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (count < 20) {
                            isTimeCountComplete = false;

                            if (count == 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        splash_pass_text.setText("跳过3");
                                        bbs_splash_imageview.setImageResource(R.drawable.splash);
                                    }
                                });
                            } else if (count == 10) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        splash_pass_text.setText("跳过2");
                                    }
                                });
                            } else if (count == 19) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        splash_pass_text.setText("跳过1");
                                    }
                                });
                            }
                            count++;
                            Log.i("kxd", "count==" + count);
                            try {
                                Thread.currentThread();
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        isTimeCountComplete = true;
                        count = 0;
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                }).start();
            }
        });
    }

    /**
     * Because the handler uses the no-argument constructor, it handles messages on the looper of
     * the thread that constructs the dialog. The countdown threads rely on this to touch views and
     * to dismiss.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The decoded bitmap is used only as a success check: Glide fetches the banner
                // from its url again, and it is skipped once the activity is finishing or
                // destroyed.
                case LOAD_SUCCESS:
                    //初始化失败的情况下不设置网络图片
                    if (bbs_splash_imageview != null && bitmap != null && !isDestroy(activity)) {
                        Glide.with(activity).load(ad_banner).into(bbs_splash_imageview);
                    }
                    Log.i("kxd", "开屏广告图片设置成功");
                    break;
                case LOAD_FAIL:
                    Log.i("kxd", "开屏广告图片设置失败");
                    bbs_splash_imageview.setImageResource(R.drawable.splash);
                    break;
                case 0:
                    dismiss();
                    break;
                case 2:
                    // This case is reached only after an image tap on the ad path, so ad_type and
                    // data are already set. Types other than "1" and "2" do nothing here.
                    if (ad_type.equals("2")) {
                        Log.d("kxd", "doGetSplashAd222222, ad_url == " + ad_url);
                        // The whole ad object is passed to the game starter as JSON text.
                        BBSGameStarterController.instance().startGame(activity, data.toString());
                        dismiss();
                    } else if (ad_type.equals("1")) {
                        Log.d("kxd", "doGetSplashAd1111111, ad_url == " + ad_url);
                        // The ad url is handed to the caller that created the dialog, before the
                        // dialog closes.
                        bbsDialogInterface.getAdURL(ad_url);
                        dismiss();
                    }
                    break;
            }

        }
    };
    private BBSDialogInterface bbsDialogInterface;

    /**
     * Implemented by whoever creates the dialog, to act on the url of a tapped type "1" ad.
     */
    interface BBSDialogInterface {
        void getAdURL(String splash_ad_url);
    }

    /**
     * Runs on the countdown thread and posts LOAD_SUCCESS after decoding an HTTP 200 body;
     * decodeStream may return null, which the handler checks. Only a malformed url posts
     * LOAD_FAIL. Other I/O errors and non-200 codes post nothing, so the image view keeps what it
     * had.
     */
    private void getBitmap(String downloadIconUrl) {
        InputStream is = null;
        try {
            // 创建一个URL对象
            URL url = new URL(downloadIconUrl);
            Log.i("kxd", "downloadIconUrl===" + url);
            // 创建一个Http连接
            conn = (HttpURLConnection) url.openConnection();
            // 使用GET方法访问网络
            conn.setRequestMethod("GET");
            // 得到响应码
            conn.connect();
            int responsecode = conn.getResponseCode();
            if (responsecode == HttpURLConnection.HTTP_OK) {
                // 通过输入流获取图片数据
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                //通知主线程更新UI
                mHandler.sendEmptyMessage(LOAD_SUCCESS);
            }
        } catch (MalformedURLException e) {
            mHandler.sendEmptyMessage(LOAD_FAIL);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed only if it was opened, whether or not decoding succeeded.
            if (conn != null) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("kxd", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("kxd", "onStop");
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Hides the navigation and status bars for this dialog's window. With the sticky immersive
     * flag, an edge swipe brings the bars back briefly, and they then hide again on their own.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}

/*
 * Robolectric tests for the forum activity: a WebView page with a JavaScript bridge, a splash
 * dialog over it, and native handlers the page calls. Each test starts the activity through the
 * case's startForum. It then either calls bridge methods directly and reads the javascript: URL
 * the activity loads back into the page, or drives the page's WebViewClient and WebChromeClient
 * through the shadow WebView. install() registers activities in the shadow package manager so that
 * intents for pay apps, a camera or a game resolve.
 */
package com.daldara.bbsmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.bcpoem.core.BcpOemSdk;
import com.daldara.ForumCase;
import com.daldara.zhigoumodel.view.BBSZhiGouWebPayActivity;
import com.yxhzaz.youx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class BBSMainActivityTest extends ForumCase {

    @Test
    public void startShowsTheForumPageUnderTheSplash() {
        BBSMainActivity activity = startForum();

        WebView page = activity.findViewById(R.id.forum_context);
        // The page loads the forum's home address and exposes the activity itself to scripts under
        // the name android; both progress bars start hidden.
        assertEquals("https://bbs.forum.example", shadowOf(page).getLastLoadedUrl());
        assertSame(activity, shadowOf(page).getJavascriptInterface("android"));
        assertEquals(View.GONE, activity.findViewById(R.id.my_progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        // The splash dialog stays over the page, and the test polls until its countdown text
        // begins with the skip label.
        assertTrue(activity.bbsSplashDialog.isShowing());
        TextView skip = activity.bbsSplashDialog.findViewById(R.id.splash_pass_text);
        waitFor("the splash countdown", () -> skip.getText().toString().startsWith("跳过"));
    }

    private static String lastJs(BBSMainActivity activity) {
        // Idles the main looper first so any script the activity queued there has been loaded
        // before the last URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    private static ShadowPackageManager packages(BBSMainActivity activity) {
        return shadowOf(activity.getPackageManager());
    }

    private static void install(BBSMainActivity activity, String packageName, IntentFilter filter) {
        // The activity is named packageName + ".Main", and it is only added when absent.
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        packages(activity).addActivityIfNotPresent(app);
        packages(activity).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void devicesInfoGoesToThePage() {
        BBSMainActivity activity = startForum();
        activity.requestDevicesInfo();
        String js = lastJs(activity);
        // Device info reaches the page as a call to uploadDeviceInfo with a JSON object whose
        // platform field is the string "2".
        assertTrue(js, js.startsWith("javascript:uploadDeviceInfo({"));
        assertTrue(js, js.contains("\"platform\":\"2\""));
    }

    @Test
    public void payLinksOpenTheirAppOrAskToInstallIt() {
        BBSMainActivity activity = startForum();
        IntentFilter alipay = new IntentFilter(Intent.ACTION_VIEW);
        alipay.addCategory(Intent.CATEGORY_DEFAULT);
        alipay.addDataScheme("alipays");
        install(activity, "com.eg.android.AlipayGphone", alipay);
        WebView page = page(activity);

        // A pay link whose app is installed is taken over (true) and opened as a VIEW intent with
        // the same URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", startedView(activity).getDataString());

        // With no app for the second scheme, the activity asks the user to install it, and the
        // positive button opens a web address instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wxpay/bizpayurl?pr=1");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.bbs_install_weixin), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://weixin.qq.com", startedView(activity).getDataString());
    }

    @Test
    public void aPhotoFromTheCameraGoesToThePageCompressed() throws Exception {
        BBSMainActivity activity = startForum();
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        install(activity, "com.example.camera", camera);
        // Pictures is created under shared storage, and the storage root is set to its parent so
        // paths the activity builds from the root land in this folder.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath()); // as on a device
        Uri[][] chosen = new Uri[1][];

        WebView page = page(activity);
        // Opening the file chooser must start a chooser whose first initial intent is a camera
        // capture that writes to a content URI.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        Intent chooser = started(activity, intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        Intent takePicture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = takePicture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // Writes the photo the camera would take: a 2000x1500 PNG in Pictures, named by the URI's
        // last path segment.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, photo.getLastPathSegment()))) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK for the chooser makes the activity hand the page one non-empty file whose path
        // ends in /QWB/temp/compress.png.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, null);

        assertNotNull(chosen[0]);
        assertTrue(chosen[0][0].getPath().endsWith("/QWB/temp/compress.png"));
        assertTrue(new File(chosen[0][0].getPath()).length() > 0);

        // A cancelled chooser hands the page no file.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        // chosen[0] was set before, so finding it null proves that a cancelled chooser calls back
        // with null.
        shadowOf(activity).receiveResult(started(activity, intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())),
                android.app.Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void launchGameStartsTheInstalledGameOrSaysItIsNotInstalled() throws InterruptedException {
        BBSMainActivity activity = startForum();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(activity, "com.example.game", launcher);
        // The page calls the bridge on the WebView's own thread.
        Thread bridge = new Thread(() -> {
            activity.launchGame("com.example.game");
            activity.launchGame("com.example.missing");
        });
        bridge.start();
        bridge.join();
        // Finds the game's launch among the started intents by its package.
        assertEquals("com.example.game", started(activity, intent -> intent.getComponent() != null
                && intent.getComponent().getPackageName().equals("com.example.game")).getComponent().getPackageName());
        // The calls ran on another thread, so the not-installed toast is only visible after the
        // main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("游戏未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAdOpensTheAdInTheBrowser() {
        BBSMainActivity activity = startForum();
        // The ad argument is JSON, and its url field is opened as a VIEW intent.
        activity.launchAd("{\"url\":\"https://ad.example/spring\"}");
        assertEquals("https://ad.example/spring", startedView(activity).getDataString());
    }

    @Test
    public void thePageSwitchesAndTheFloatingBackButton() {
        BBSMainActivity activity = startForum();
        activity.checkNeedTeenagerSwitch();
        // Each check answers the page by calling its show function with 1.
        assertEquals("javascript:showTeenagerSwitch(1)", lastJs(activity));
        activity.checkNeedYunMobile();
        assertEquals("javascript:showYunMobile(1)", lastJs(activity));
        activity.checkNeedBackBt();
        assertEquals("javascript:showBackBt(1)", lastJs(activity));

        shadowOf(page(activity)).setCanGoBack(true);
        // The floating back button is added as the last child of the content view. Clicking it
        // makes the WebView go back once, and hiding it sets it to GONE instead of removing it.
        activity.BBSGoBackFloat();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Button back = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertEquals(1, shadowOf(page(activity)).getGoBackInvocations());
        activity.BBSHideGoBackFloat();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void buyingVipOpensThePayPageWithTheParameters() {
        BBSMainActivity activity = startForum();
        String params = "{\"goods\":\"vip-month\"}";
        // The SDK's purchase callback opens the pay activity with the forum's sdkbuy address, type
        // VIP and the parameters in Base64. The pay activity loads exactly that URL in its first
        // content child.
        BcpOemSdk.getInstance().customPurchasePageCallback.openCustomPurchasePage(params);
        Intent pay = started(activity, BBSZhiGouWebPayActivity.class);
        // Base64.DEFAULT ends the encoding with a newline, so the expected URL carries it too and
        // must match the extra character for character.
        String url = "https://bbs.forum.example/sdkbuy?type=VIP&params=" + Base64.encodeToString(params.getBytes(), Base64.DEFAULT);
        assertEquals(url, pay.getStringExtra("url"));
        BBSZhiGouWebPayActivity payPage = Robolectric.buildActivity(BBSZhiGouWebPayActivity.class, pay).setup().get();
        WebView web = (WebView) ((ViewGroup) payPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeTheAppEnds() {
        BBSMainActivity activity = startForum();
        // The first back press shows a confirmation; cancel closes it and keeps the activity
        // running.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // OK must give exit status 0 through the case's exitStatus, finish the activity and kill
        // this process.
        assertEquals(Integer.valueOf(0), exitStatus(() -> again.findViewById(R.id.ok).performClick(), 0));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

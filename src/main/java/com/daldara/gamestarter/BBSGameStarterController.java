/*
 * Launches a game from a plain package name or a JSON game entry. An installed game opens through
 * its launch intent. Otherwise a non-empty download url opens in a view intent, and a toast is
 * shown when neither applies.
 */
package com.daldara.gamestarter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.daldara.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a game app. It takes a package name from the page, or a game ad's JSON with
 * android_name and game_android_download_url: an installed game starts, otherwise its download
 * url opens.
 */
public class BBSGameStarterController {
    public static BBSGameStarterController gameStarterController;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static BBSGameStarterController instance() {
        if (gameStarterController == null) {
            gameStarterController = new BBSGameStarterController();
        }
        return gameStarterController;
    }

    public void startGame(Activity activity, String packageNameOrJson) {
        String packageName = packageNameOrJson;
        String downloadUrl = "";
        try {
            // Input that is not a JSON object throws here and is kept as the package name.
            JSONObject game = new JSONObject(packageNameOrJson);
            // optString gives "" for missing fields, so a JSON input without android_name looks up
            // an empty package.
            packageName = game.optString("android_name");
            downloadUrl = game.optString("game_android_download_url");
        } catch (JSONException e) {
            Log.d("gamestarter", "package name: " + packageNameOrJson);
        }
        // A null launch intent means no launchable app for this package on the device.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else if (!downloadUrl.isEmpty()) {
            // Any handler for an ACTION_VIEW of the url may open it, typically a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } else {
            // Shown through the UI-thread helper, so this works even if startGame runs off the
            // main thread.
            ToastUtil.showToastInThread(activity, "游戏未安装");
        }
    }
}

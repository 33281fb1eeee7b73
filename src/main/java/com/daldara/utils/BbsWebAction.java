/*
 * Sends POST requests to fixed endpoints on one API host and hands the response body back through
 * a BbsWebResult callback. Each public do* method builds a new BbsAcyncTask and runs it with three
 * strings: the endpoint URL, the request body and the authorization header value. The task writes
 * the body and reads the reply on a background thread. It then passes the result to the callback
 * in onPostExecute, which AsyncTask runs on the main thread. The callback gets null whenever the
 * status is not 200 or any exception occurs.
 */
package com.daldara.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.daldara.callback.BbsWebResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * 描述：网络请求类
 */

public class BbsWebAction {

    /**
     * Created on the first getInstance() call; the private constructor makes that the only way to
     * get an instance.
     */
    public static BbsWebAction bbsWebAction;
    /**
     * Prefix shared by every endpoint below; doInBackground replaces exactly this prefix with the
     * bbs.api system property when that property is set, and keeps it otherwise.
     */
    private static final String API = "https://api.example/interface/";

    private BbsWebAction() {

    }

    /**
     * 获取singleton实例
     *
     * @return
     */
    public static BbsWebAction getInstance() {
        if (bbsWebAction == null) {

            bbsWebAction = new BbsWebAction();

        }
        return bbsWebAction;
    }

    /**
     * 刷新Token
     * @param param
     * @param head
     * @param res
     */
    public void doRefreshAccessToken(String param,String head,BbsWebResult res) {
        // Like every do* method, this returns at once; the response text, or null, arrives later
        // on the main thread through res.result.
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        // param and head must be non-null, because toString() is called on them here on the
        // caller's thread before the task starts; each request gets its own cached thread pool
        // rather than AsyncTask's shared serial executor, so requests do not queue behind one
        // another.
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/refresh-token",
                param.toString(),
                head.toString()
        );

    }

    /**
     * 用户中心
     * @param param
     * @param head
     * @param res
     */
    public void doUserCenter(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/user-center",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 获取是否青少年
     * @param param
     * @param head
     * @param res
     */
    public void doWhetherYouth(String param,String head,BbsWebResult res) {
        // Sends exactly the same request as doUserCenter, to the same endpoint, with the caller's
        // param and head.
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/user-center",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 创建青少年密码
     * @param param
     * @param head
     * @param res
     */
    public void doCreateWhetherYouthPwd(String param,String head,BbsWebResult res) {
        // Same transport as the other do* methods; only the endpoint differs, and the password
        // data travels in param as the raw POST body.
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/create-youth-password",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 验证青少年密码
     * @param param
     * @param head
     * @param res
     */
    public void doVerifyYouthPwd(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/verify-youth-password",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 隐私协议链接
     * @param param
     * @param head
     * @param res
     */
    public void doPrivacyLink(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/protocol-list",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 续约
     * @param param
     * @param head
     * @param res
     */
    public void doReNewLink(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/app-renew",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 激活
     * @param param
     * @param head
     * @param res
     */
    public void doAppActivation(String param,String head,BbsWebResult res) {
        // Same transport as the other calls; head is sent as the AUTHORIZATION header value even
        // when it is empty.
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/app-activation",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 获取用户sig
     * @param param
     * @param head
     * @param res
     */
    public void doGetUserSig(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/get-user-sig",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 直播间信息
     * @param param
     * @param head
     * @param res
     */
    public void doLiveRoomInfo(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/live-room",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 关注
     * @param param
     * @param head
     * @param res
     */
    public void doFollow(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/follow",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 取消关注
     * @param param
     * @param head
     * @param res
     */
    public void doUnfollow(String param,String head,BbsWebResult res) {
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/un-follow",
                param.toString(),
                head.toString()
        );
    }

    /**
     * 获取开屏广告
     * @param param
     * @param head
     * @param res
     */
    public void doGetSplashAd(String param,String head,BbsWebResult res) {
        // Same transport as the other calls; the caller parses the returned text, which is null on
        // any failure.
        BbsAcyncTask bbsAcyncTask = new BbsAcyncTask(false, res);
        bbsAcyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                "https://api.example/interface/app-open-ad",
                param.toString(),
                head.toString()
        );
    }

    /**
     *
     * 网络请求Asyntask异步类
     *
     */

    class BbsAcyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Milliseconds, used for both the connect and the read timeout, so a request can wait up
         * to 5 s to connect and then up to 5 s for each read.
         */
        private int timeout = 5000;
        //回调
        private BbsWebResult mRes;

        public BbsAcyncTask(boolean activity, BbsWebResult res) {
            this.mRes = res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // params follow the order every do* method uses: params[0] is the URL, params[1] the
            // body, params[2] the header value.
            Log.d("bbswebaction","doInBackground >>>>>>>>>>>>>>>>>>  url = " + params[0] + "  param = " + params[1]);

            // head ends up equal to params[2] either way; an empty value still produces an
            // AUTHORIZATION header with empty content.
            String head = "";
            if (!params[2].equals("")) {
                head = params[2];
            }

            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;

            try {
                // -Dbbs.api points the requests at another server, e.g. the stand-in of the README.
                URL url = new URL(params[0].replace(API, System.getProperty("bbs.api", API)));
                Log.d("kxd","BbsWebAction doInBackground url==" + url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("AUTHORIZATION", head);
                // setDoOutput(true) and the write below send params[1] as the POST body; no
                // Content-Type header is set here.
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(timeout);
                httpURLConnection.setReadTimeout(timeout);
                httpURLConnection.setDoOutput(true);
                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                dataOutputStream.write(params[1].getBytes());
                dataOutputStream.flush();
                dataOutputStream.close();

                // Reading the status finishes the request; only 200 leads to reading a body, and
                // any other code falls through to return null.
                int code = httpURLConnection.getResponseCode();
                if (code == 200) {
                    inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Copies the reply in 1024-byte chunks until read returns -1 at the end of the
                    // stream.
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    inputStream.close();
                    bos.close();
                    // Decoded with the default charset, the same one used to encode the request
                    // body.
                    String result = new String(bos.toByteArray());
                    return result;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the successful return, so the connection is
                // released before the result reaches the main thread.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                    httpURLConnection = null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            Log.d("bbswebaction","doInBackground >>>>>>>>>>>>>>>>>>  result = " + result);
            mRes.result(result);
            mRes = null;
        }
    }
}

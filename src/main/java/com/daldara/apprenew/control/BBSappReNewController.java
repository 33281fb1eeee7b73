/*
 * Asks the server whether the installed version must be force-updated and routes the caller
 * accordingly. checkReNew stores the activity and the caller's callback in the singleton, reads
 * the version code, and runs checkStatus. checkStatus calls doReNewLink, which signs the
 * timestamp, type and version and posts them through BbsWebAction. On status 1, doReNewLink writes
 * renewFlag and url into shared fields before calling back. checkStatus then branches on
 * renewFlag: "1" reports onSuccess and opens BBSappReNewView with the url, while "0" reports
 * onFail. checkStatus relies on the activity and reNewClickCallBack that checkReNew set.
 */
package com.daldara.apprenew.control;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.daldara.apprenew.view.BBSappReNewView;
import com.daldara.callback.BbsWebResult;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSappReNewController {
	public static BBSappReNewController model;
	private Activity activity;
	/**
	 * Caller's callback: onSuccess means the update page is being opened, onFail means no update
	 * is required or the check failed.
	 */
	private ReNewClickCallBack reNewClickCallBack;
	String renewFlag;
	String url;
	/**
	 * Set by checkReNew. If the package lookup throws, it stays null and concatenation sends the
	 * text "null" as the version.
	 */
	private String versioncode;
	private String type="Android";
    /**
     * 单例方式获取相关的管理类
     * @return
     */
	public static BBSappReNewController getInstance() {
		if (model == null) {
			model = new BBSappReNewController();
		}
		return model;
	}
	/**
	 * 检测是否需要强更
	 */
	public void checkReNew(Activity mactivity,ReNewClickCallBack onClickCallBack){
		activity=mactivity;
		reNewClickCallBack=onClickCallBack;
		try {
			versioncode = ""+mactivity.getPackageManager().getPackageInfo(mactivity.getPackageName(), 0).versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		checkStatus(mactivity);
		
	}
	
	/**
	 * 检测强更状态
	 */
	public void checkStatus(Activity mactivity){
		doReNewLink(mactivity, type, new ReNewLinkCallBack() {

			@Override
			public void onSuccess(String data) {
				
				Log.d("kxd", "下载链接获取成功=="+data);
				// renewFlag was written by doReNewLink just before onSuccess. A value other than
				// "1" or "0" triggers neither caller callback.
				if(renewFlag.equals("1")){//需要强更
					reNewClickCallBack.onSuccess("需要强更，跳转到强更界面");
					//跳转到强更页面
					BBSappReNewController.this.openReNewView(url);
				}else if(renewFlag.equals("0")){
					//不需要强更
					reNewClickCallBack.onFail("不需要强更，跳转到隐私协议界面");
					
				}
			}

			// On failure reNewClickCallBack.onFail is called so the caller can proceed.
			@Override
			public void onFail(String error) {
				
				Log.d("kxd", "下载链接获取失败=="+error);
				reNewClickCallBack.onFail(error);
				

			}
		});
		
	}
	private void openReNewView(final String link){
		// Posting to the UI thread lets the web callback arrive on any thread while startActivity
		// still runs on the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//跳转界面
				Intent intent=new Intent(activity,BBSappReNewView.class);
				// The update url travels to the new screen under the extra key "link".
				intent.putExtra("link", link);
				activity.startActivity(intent);
			}
		});
	}
	
	/**
	 * 请求强更状态
	 */
	public void doReNewLink(Activity mactivity, final String type, final ReNewLinkCallBack callBack) {
		Log.d("kxd", "doReNewLink 22222222222222");
		JSONObject userinfo = BBSUserInfoController.instance().getUserInfo(mactivity);
		// Without stored user info the method returns early, so neither ReNewLinkCallBack method
		// runs and the caller hears nothing.
		if (userinfo == null) {
			Log.d("kxd", "doReNewLink, userInfo == null");
			return;
		}
		Log.d("kxd", "doReNewLink 333333333333");
		String accessToken = userinfo.optString("accessToken");
		String unsignStr = null;
		String sign = null;
		String md5sign = null;

		Log.d("kxd", "doReNewLink 444444444444444");

		/************ 获取必传参数**********************/
    	long timeStramp = BbsUtils.getInstance().getTimeStramp();  //时间戳
        String userId = userinfo.optString("userId");//用户 uid
        
        String ramdonNum = BbsUtils.getInstance().getRamdonNumber();//随机数
		String requestId = BbsMD5.lowerCaseMd5("accessToken="+accessToken+"&uuid="+ ramdonNum+"&timeStamp="+timeStramp);
        
        // Keys in alphabetical order: requestId, timeStamp, type, version, then the key. The
        // lowercase MD5 of this string becomes the signature.
        unsignStr = "requestId="+ requestId + "&timeStamp=" + timeStramp + "&type=" + type + "&version=" + versioncode + "&key=YOUR_SIGN_KEY";
        md5sign = BbsMD5.lowerCaseMd5(unsignStr);
        // The parameters actually sent, with the computed sign appended in place of the key.
        sign = "requestId=" + requestId + "&timeStamp=" + timeStramp + "&type=" + type + "&version=" + versioncode + "&sign=" + md5sign;
        Log.d("kxd", "doReNewLink timeStamp==" + timeStramp);
        Log.d("kxd", "doReNewLink uuid==" + ramdonNum);
        Log.d("kxd", "doReNewLink requestId==" + requestId);
        Log.d("kxd", "doReNewLink type==" + type);
        Log.d("kxd", "doReNewLink version==" + versioncode);
        Log.d("kxd", "doReNewLink sign==" + md5sign);
        Log.d("kxd", "doReNewLink params==" + sign);
        
        
        BbsWebAction.getInstance().doReNewLink(sign, type, new BbsWebResult() {

            @Override
            public void result(String content) {
            	if (content == null) {
                    Log.d("kxd", "doReNewLink, res == " + content);
                    callBack.onFail("更新链接未获取到");
                } else {

                    Log.d("kxd", "doReNewLink, res == " + content);

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Any status other than 1 is reported as a failure without reading data.
                        if (jsonObject.optInt("status") == 1) {
                            Log.d("kxd", "doReNewLink, status == " + jsonObject.optInt("status"));
                            // A missing data object throws JSONException, which is only printed,
                            // so no callback runs and renewFlag keeps its earlier value.
                            JSONObject datas= jsonObject.getJSONObject("data");
                            renewFlag=datas.optString("renewFlag");
                            url=datas.optString("url");
                            
                            Log.d("kxd", "doReNewLink, renewFlag == " + renewFlag);
                            Log.d("kxd", "doReNewLink, url == " + url);
                            callBack.onSuccess(url);
                        }else{
                        	callBack.onFail("下载链接未获取到");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }
}

/*
 * Runs a chat session for a live room through the V2TIM SDK. initTXIM registers a connection
 * listener and starts the SDK, and a background thread waits for that listener to report a
 * connection. The thread then runs the login chain loginTXIM, doGetUsersig and loginImSDK: it
 * reads the stored user id, fetches the nickname, asks the web API for a signed user signature and
 * logs in. receiveMsgTIM installs message and group listeners, joins a group and starts a
 * once-a-minute online-count poll, and quitRoom tears those down. One shared instance holds
 * userId, userSig, userNickName, the listeners and the runnable between these calls.
 */
package com.daldara.zhibomodel.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.daldara.callback.BbsWebResult;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.userinfo.BBsUserCenterCallBack;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;
import com.daldara.utils.ToastUtil;
import com.daldara.zhibomodel.models.DaldaRaMsgDesc;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DaldaRaIMController{
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares one set
	 * of session fields and listeners.
	 */
	public static DaldaRaIMController model;
	/**
	 * Bound to the looper of the thread that constructs the controller, and that looper runs the
	 * member-count poll.
	 */
	Handler handler = new Handler();
	/**
	 * Null whenever no room poll is scheduled; receiveMsgTIM checks it before creating a timer and
	 * quitRoom resets it.
	 */
	Runnable runnable;
	/**
	 * Kept so quitRoom can unregister the exact listener instance that receiveMsgTIM added.
	 */
	private V2TIMAdvancedMsgListener advancedMsgListener;
	private V2TIMGroupListener groupListener;
	public static DaldaRaIMController getInstance(){
		if (model==null) {
			model = new DaldaRaIMController();
		}
		return model;
	}
	private String userId,userSig,userNickName;
	private Activity activity;
	/**
	 * Written only by the SDK connect callbacks below; the thread started in initTXIM keeps
	 * sleeping until it becomes true.
	 */
	public boolean initSuccess = false;
	public void initTXIM(final Activity activity, final DaldaRaIMCallBack daldaRaIMCallBack) {
		this.activity = activity;
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener(){
            @Override
            public void onConnecting() {
                super.onConnecting();
                Log.i("imsdk", "正在连接到腾讯云服务器....");
                System.out.println("正在连接到腾讯云服务器....");
            }
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                Log.i("imsdk", "已经成功连接到腾讯云服务器....");
                System.out.println("已经成功连接到腾讯云服务器....");
                // Lets the waiting thread in initTXIM leave its loop and start the login chain.
                initSuccess = true;
            }
            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                Log.i("imsdk", "连接腾讯云服务器失败....");
                System.out.println("连接腾讯云服务器失败....");
                // A failed attempt leaves the flag false, so the waiting thread keeps sleeping
                // until a later connect success.
                initSuccess = false;
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
            }
            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
            }
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
            }
            @Override
            public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList){ super.onUserStatusChanged(userStatusList);}
        });
        // The SDK listener is registered before this call, so connection callbacks raised during
        // initialisation reach it.
        V2TIMManager.getInstance().initSDK(activity, 1400714800, config);
        // wait until the SDK is connected, then log in
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checks the flag every 500 ms with no timeout, so login starts only after a
                // successful connection.
                while (!initSuccess) {
                    try {
                        Thread.currentThread().sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on this background thread, so the whole login chain and its first callbacks
                // start here rather than on the UI thread.
                loginTXIM(activity, daldaRaIMCallBack);
            }
        }).start();

    }
	
	public void loginTXIM(Activity activity, final DaldaRaIMCallBack daldaRaIMCallBack) {
		// An absent userId key yields the empty default, which ends the chain with the
		// not-logged-in message.
		SharedPreferences userInfo = activity.getSharedPreferences("bbstoken", 0);
		userId = userInfo.getString("userId", "");
        if (userId.equals("")) {
			daldaRaIMCallBack.onFail("未登录，请登录后再评论");
			return;
		}

        BBSUserInfoController.instance().doUserCenter(activity, new BBsUserCenterCallBack() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					// Only status 1 continues; any other status, or a missing one that throws
					// NumberFormatException, ends the chain without calling daldaRaIMCallBack.
					if (Integer.parseInt(obj.optString("status")) == 1) {
						JSONObject datainfo = obj.optJSONObject("data");
						userNickName = datainfo.optString("nickName");
						// An empty nickname falls back to the user id, so a user with id 42 and no
						// nickname is named 42.
						if (datainfo.optString("nickName").equals("")) {
							userNickName = userId;
						}
						doGetUsersig(activity, daldaRaIMCallBack);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(String message) {
				daldaRaIMCallBack.onFail("未登录，请登录后再评论");
			}
		});
	}
	
	/**
	 * Builds a signed query: requestId is the MD5 of the token, a random number and the timestamp,
	 * and sign is the MD5 of requestId and timestamp with the key appended.
	 */
	public void doGetUsersig(final Activity activity,final DaldaRaIMCallBack daldaRaIMCallBack) {
		JSONObject userInfo = BBSUserInfoController.instance().getUserInfo(activity);
		
		// Without stored user info there is no access token, so the chain stops here without any
		// callback.
		if (null == userInfo) {
			return;
		}

		String accessToken = userInfo.optString("accessToken");
		
		long timeStamp = BbsUtils.getInstance().getTimeStramp();
		String requestId = BbsMD5.lowerCaseMd5("accessToken=" + accessToken
				+ "&uuid=" + BbsUtils.getInstance().getRamdonNumber()
				+ "&timeStamp=" + timeStamp);

		String afterSign = "requestId=" + requestId + "&timeStamp="
				+ timeStamp ;
		String beforeSign = afterSign + "&key=YOUR_SIGN_KEY";
		String sign = BbsMD5.lowerCaseMd5(beforeSign);
		// The key is hashed into sign but left out of params, which has the form
		// requestId=<md5>&timeStamp=<t>&sign=<md5>.
		String params = afterSign + "&sign=" + sign;
		
		BbsWebAction.getInstance().doGetUserSig(params, accessToken, new BbsWebResult() {
			@Override
			public void result(String result) {
				if (null == result) {
					ToastUtil.showToastInThread(activity, "xxxx");
				}else {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						// As in loginTXIM, only status 1 continues; other results stop the chain
						// silently.
						if (Integer.parseInt(obj.optString("status"))==1) {
							Log.d("kxd", " doGetUsersig, status == " + obj.optString("status"));
							// The data field becomes the signature that loginImSDK sends together
							// with userId.
							userSig = obj.optString("data");
							loginImSDK(daldaRaIMCallBack);
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void loginImSDK(final DaldaRaIMCallBack daldaRaIMCallBack) {
        // Depends on userId and userSig set by the earlier steps of the chain.
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                System.out.println("login success");
                V2TIMManager.getInstance().getLoginUser();
                V2TIMManager.getInstance().getLoginStatus();
				JSONObject obj = new JSONObject();
				try {
					obj.put("userid", userId);
					obj.put("username", userNickName);
					// The caller gets userid and username before the nickname is copied into the
					// SDK profile.
					daldaRaIMCallBack.onSuccess(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				V2TIMUserFullInfo info = new V2TIMUserFullInfo();
				info.setNickname(userNickName);
				// Both outcomes of the profile update are ignored.
				V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(int code, String desc) {

					}
				});
				V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
					@Override
					public void onSelfInfoUpdated(V2TIMUserFullInfo info) {

					}
				});
            }

            @Override
            public void onError(int code, String desc) {
                System.out.println("login fail");
                Log.i("imsdk", "failure, code:"+code+", desc:"+desc);
				// Failure reaches the caller with an empty message; the code and description are
				// only logged.
				daldaRaIMCallBack.onFail("");
            }
        });
    }

	public void sendMsgTIM(DaldaRaMsgDesc msgText, final DaldaRaIMSendMsgCallBack daldaRaIMSendMsgCallBack) {
        V2TIMMessage v2TIMMessage =
                V2TIMManager.getMessageManager().createTextMessage(msgText.msgText);
        // receiverId is passed in the group-id position with a null user receiver, so the text
        // goes to that group at normal priority and not online-only.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, msgText.receiverId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
					@Override
					public void onSuccess(V2TIMMessage v2TIMMessage) {
						Log.i("imsdk", "发送群聊文本消息成功");
						daldaRaIMSendMsgCallBack.onSuccess("发送群聊文本消息成功");
					}
					@Override
					public void onError(int code, String desc) {
						Log.i("imsdk", "发送群聊文本消息失败");
						// Codes 10102 and 10103 become the muted and blacklisted texts; any other
						// code passes the SDK description through.
						if (code==10102) {
							daldaRaIMSendMsgCallBack.onFail("你已在本房间被禁言");
						}else if (code==10103) {
							daldaRaIMSendMsgCallBack.onFail("您已在本房间被加入黑名单");
						}else {
							daldaRaIMSendMsgCallBack.onFail(desc);
						}

					}
					@Override
					public void onProgress(int progress) {

					}
				});
    }

	public void receiveMsgTIM(final String groupId, final DaldaRaIMReveiveMsgCallBack daldaRaIMReveiveMsgCallBack, final DaldaRaIMCallBack daldaRaIMCallBack) {
		// Each call adds new listeners and overwrites the stored references, so quitRoom removes
		// only the most recent pair.
		V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener = new V2TIMAdvancedMsgListener() {
			@Override
			public void onRecvNewMessage(V2TIMMessage msg) {
				super.onRecvNewMessage(msg);
				String groupID = msg.getGroupID();
				String userID = msg.getSender();
				String userName = msg.getNickName();
				Log.d("imsdk", "zhibo, groupID = " + groupID);
				Log.d("imsdk", "zhibo, userID = " + userID);
				Log.d("imsdk", "zhibo, userName = " + userName);
				// Null when the message has no text element.
				String customData = msg.getTextElem() == null ? null : msg.getTextElem().getText();
				Log.i("imsdk", "customData:"+customData);
				// Messages are not filtered against groupId, so any received text message is
				// considered.
				if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
					// Plain text with no cloud custom data is delivered as type 0 with senderType
					// 1, addressed to the current user.
					if (msg.getCloudCustomData()==null || msg.getCloudCustomData().equals("")) {
						DaldaRaMsgDesc msgDesc = new DaldaRaMsgDesc();
						msgDesc.msgText = customData;
						msgDesc.Msg_Type = 0;
						msgDesc.senderType = 1;
						msgDesc.receiverId = userId;
						msgDesc.receiverNickName = userNickName;
						msgDesc.senderId = msg.getSender();
						msgDesc.senderNickName = msg.getNickName();
						daldaRaIMReveiveMsgCallBack.onSuccess(msgDesc);
					}else {
						Log.i("imsdk", "msg.getCloudCustomData():"+msg.getCloudCustomData());
					}
					
					// Custom data equal to Logout is delivered as type 3 with senderType 0 and the
					// sender id reused as the nickname; any other custom data is only logged.
					if ("Logout".equals(msg.getCloudCustomData())) {
						DaldaRaMsgDesc msgDesc = new DaldaRaMsgDesc();
						msgDesc.msgText = customData;
						msgDesc.Msg_Type = 3;
						msgDesc.senderType = 0;
						msgDesc.receiverId = userId;
						msgDesc.receiverNickName = userNickName;
						msgDesc.senderId = msg.getSender();
						msgDesc.senderNickName = msg.getSender();
						daldaRaIMReveiveMsgCallBack.onSuccess(msgDesc);
					}
				}
			}

		});
		
		V2TIMManager.getInstance().joinGroup(groupId, "it's me!", new V2TIMCallback() {
			@Override
			public void onSuccess() {
				Log.i("imsdk", "加入群组成功");
				// The poll is created once per room, so joining again does not start a
				// second timer.
				if (runnable==null) {
					runnable = new Runnable() {
						@Override
						public void run() {
							// Each result reaches daldaRaIMCallBack as an object holding only
							// watchNum, for example {"watchNum":12}; errors are ignored and the
							// next poll still runs.
							V2TIMManager.getGroupManager().getGroupOnlineMemberCount(groupId, new V2TIMValueCallback<Integer>() {
								@Override
								public void onSuccess(Integer integer) {
									JSONObject obj = new JSONObject();
									
									try {
										obj.put("watchNum", integer);
										Log.i("imsdk", "在线人数："+integer);
										daldaRaIMCallBack.onSuccess(obj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(int code, String desc) {

								}
							});
							// Reschedules itself every 60 s after a first run 1 s after joining;
							// quitRoom removes it from the handler when the room closes.
							handler.postDelayed(this, 60000);
						}
					};
					// poll the online member count once a minute
					handler.postDelayed(runnable, 1000);
				}
			}
			@Override
			public void onError(int code, String desc) {
				Log.i("imsdk", "加入群组失败"+desc);
			}
		});
		
        V2TIMManager.getInstance().addGroupListener(groupListener = new V2TIMGroupListener(){
			@Override
			public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
				// The last entry is taken as the joiner, so when several members arrive in one
				// event only the last is announced.
				V2TIMGroupMemberInfo newUser=memberList.get(memberList.size()-1);
				Log.i("imsdk", "有人加入群组 groupID=="+ groupID);
				Log.i("imsdk", "有人加入群组 memberList=="+ memberList.toString());
				Log.i("imsdk", "有人加入群组 newUser.getNickName()=="+ newUser.getNickName());
				DaldaRaMsgDesc msgDesc = new DaldaRaMsgDesc();
				msgDesc.msgText = newUser.getNickName()+"进入直播间";
				msgDesc.Msg_Type = 0;
				msgDesc.senderType = 1;
				msgDesc.receiverId = userId;
				msgDesc.receiverNickName = userNickName;
				// Sender fields are empty because the notice comes from a group event, not from a
				// message.
				msgDesc.senderId = "";
				msgDesc.senderNickName = "";
				daldaRaIMReveiveMsgCallBack.onSuccess(msgDesc);
			}
		});
				
		
	}

	public void quitRoom(String groupId) {
		// Stops the poll and clears runnable first so a later receiveMsgTIM can schedule a new
		// one, then drops both listeners and leaves the group without a result callback.
		handler.removeCallbacks(runnable);
		runnable = null;
		V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
		V2TIMManager.getInstance().removeGroupListener(groupListener);
		V2TIMManager.getInstance().quitGroup(groupId, null);
	}
}

package com.cyjh.ddysdk.order;

import android.text.TextUtils;

import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.cyjh.ddysdk.order.base.bean.SdkLoginRespone;
import com.cyjh.ddysdk.order.base.bean.business.AppPresetRespone;
import com.cyjh.ddysdk.order.base.bean.business.ExchangeCardRespone;
import com.cyjh.ddysdk.order.base.bean.business.ExchangeMonthCardResponeInfo;
import com.cyjh.ddysdk.order.base.bean.business.UserInfoResponse;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;

import java.util.ArrayList;
import java.util.List;

import standin.ddy.DdyCloud;

/**
 * Stand-in for the com.cyjh cloud-phone SDK (see README): login, profile, preset, redeem codes and
 * extended services, answered by the in-memory {@link DdyCloud} on the main thread.
 */
public class DdyOrderBusinessHelper {
    private static final DdyOrderBusinessHelper INSTANCE = new DdyOrderBusinessHelper();

    public static DdyOrderBusinessHelper getInstance() {
        return INSTANCE;
    }

    /** Opens a session for the account given; an account the service does not know is refused. */
    public void requestSDKLoginByAuth(final String account, final DdyOrderContract.TCallback<SdkLoginRespone> callback) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Account a = DdyCloud.get().login(account);
                if (a == null) {
                    callback.onFail(DdyOrderErrorConstants.DOE_Param_Invalid, "账号不存在");
                    return;
                }
                SdkLoginRespone respone = new SdkLoginRespone();
                respone.UCID = a.ucid;
                respone.InvalidLoginToken = a.token;
                callback.onSuccess(respone);
            }
        });
    }

    public void userInfo(final String ucid, final String token, final DdyOrderContract.TCallback<UserInfoResponse> callback) {
        DdyOrderHelper.call(ucid, token, callback, new DdyOrderHelper.Answer<UserInfoResponse>() {
            @Override
            public UserInfoResponse answer(DdyCloud.Account a) {
                UserInfoResponse info = new UserInfoResponse();
                info.RealUCID = Long.parseLong(a.ucid);
                info.NickName = a.nickName;
                info.Avatar = a.avatar;
                return info;
            }
        });
    }

    public void requestPreset(String ucid, String token, DdyOrderContract.TCallback<AppPresetRespone> callback) {
        DdyOrderHelper.call(ucid, token, callback, new DdyOrderHelper.Answer<AppPresetRespone>() {
            @Override
            public AppPresetRespone answer(DdyCloud.Account a) {
                return DdyCloud.copy(DdyCloud.get().preset, AppPresetRespone.class);
            }
        });
    }

    /** Checks a redeem code. A code of card type 0 is redeemed at once; any other leaves the choice of phone to exchangeMonthCard. */
    public void exchangeCard(final String code, String ucid, String token, final DdyOrderContract.TCallback<ExchangeCardRespone> callback) {
        DdyOrderHelper.call(ucid, token, callback, new DdyOrderHelper.Answer<ExchangeCardRespone>() {
            @Override
            public ExchangeCardRespone answer(DdyCloud.Account a) {
                DdyCloud.Code c = usable(code, callback);
                if (c == null) {
                    return null;
                }
                if (c.cardType == 0) {
                    c.used = true;
                }
                ExchangeCardRespone respone = new ExchangeCardRespone();
                respone.CardType = c.cardType;
                respone.UseType = c.useType;
                return respone;
            }
        });
    }

    /** Applies a redeem code: order 0 adds a new phone, any other order of the user is renewed. */
    public void exchangeMonthCard(String ucid, String token, final long orderId, final String code,
                                  final DdyOrderContract.TCallback<ExchangeMonthCardResponeInfo> callback) {
        DdyOrderHelper.call(ucid, token, callback, new DdyOrderHelper.Answer<ExchangeMonthCardResponeInfo>() {
            @Override
            public ExchangeMonthCardResponeInfo answer(DdyCloud.Account a) {
                DdyCloud.Code c = usable(code, callback);
                if (c == null) {
                    return null;
                }
                if (orderId == 0 ? c.useType == 2 : c.useType == 1) {
                    callback.onFail(DdyOrderErrorConstants.DOE_Code_Invalid, orderId == 0 ? "该兑换码只能续费" : "该兑换码只能新增云手机");
                    return null;
                }
                DdyCloud.Phone p;
                if (orderId == 0) {
                    p = DdyCloud.get().addPhone(a, c.cardType, c.hours);
                } else {
                    p = DdyOrderHelper.phone(orderId, a.ucid, callback);
                    if (p == null) {
                        return null;
                    }
                    p.order.RemainingMonthCard += c.hours;
                    if (p.order.OrderStatus == -4 || p.order.OrderStatus == 15) {
                        p.order.OrderStatus = 2;
                    }
                }
                c.used = true;
                ExchangeMonthCardResponeInfo info = new ExchangeMonthCardResponeInfo();
                info.OrderId = p.order.OrderId;
                return info;
            }
        });
    }

    /** The user's phones that a code of this card type can renew. */
    public void monthOrderList(final int cardType, String ucid, String token, DdyOrderContract.TCallback<OrderlistResponeInfo> callback) {
        DdyOrderHelper.call(ucid, token, callback, new DdyOrderHelper.Answer<OrderlistResponeInfo>() {
            @Override
            public OrderlistResponeInfo answer(DdyCloud.Account a) {
                List<OrderInfoRespone> list = new ArrayList<>();
                for (DdyCloud.Phone p : DdyCloud.get().phonesOf(a)) {
                    if (p.order.MonthCardType == cardType) {
                        list.add(DdyOrderHelper.copy(p));
                    }
                }
                return new OrderlistResponeInfo(list);
            }
        });
    }

    public void obtainExServices(final long orderId, String ucid, String token, final DdyOrderContract.TCallback<List<ExtendInfo>> callback) {
        DdyOrderHelper.call(ucid, token, callback, new DdyOrderHelper.Answer<List<ExtendInfo>>() {
            @Override
            public List<ExtendInfo> answer(DdyCloud.Account a) {
                DdyCloud.Phone p = DdyOrderHelper.phone(orderId, a.ucid, callback);
                return p == null ? null : new ArrayList<>(p.services);
            }
        });
    }

    private static DdyCloud.Code usable(String code, DdyOrderContract.TCallback<?> callback) {
        DdyCloud.Code c = TextUtils.isEmpty(code) ? null : DdyCloud.get().code(code.trim());
        if (c == null || c.used) {
            callback.onFail(DdyOrderErrorConstants.DOE_Code_Invalid, c == null ? "兑换码不存在" : "兑换码已被使用");
            return null;
        }
        return c;
    }
}

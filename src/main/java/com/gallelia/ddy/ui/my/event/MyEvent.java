/*
 * Groups plain event payload classes that carry values between screens, such as an order's new
 * description, screenshot switches, ping statistics, order lists and login or logout results. Each
 * class only stores what its constructor receives, except PingShow, which parses its input. MyView
 * in this document posts LogoutEvent on logout and receives LoginSuccessEvent to refresh its
 * display.
 */
package com.gallelia.ddy.ui.my.event;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.SdkLoginRespone;

import java.util.List;

public class MyEvent {

    public static class ReStartAndOver {

        public ReStartAndOver(int mType, long Orderid) {
            this.mType = mType;
            this.Orderid = Orderid;

        }

        public int mType = 0;
        public long Orderid = 0;
    }

    public static class ALterDis {
        public ALterDis(long orderId, String dis) {
            this.orderId = orderId;
            this.dis = dis;
        }

        public long orderId;
        public String dis;
    }

    public static class ShotSwitch {
        public boolean open;
        public boolean enterLive;

        public ShotSwitch(boolean open, boolean enterLive) {
            this.open = open;
            this.enterLive = enterLive;
        }
    }

    public static class ShotPC {
        public int position;

        public ShotPC(int position) {
            this.position = position;
        }
    }

    public static class ProcessEvent {
        public String command;
        public String data;

        public ProcessEvent(String command, String data) {
            this.command = command;
            this.data = data;
        }

        /**
         * The single-argument form leaves data null, so receivers must accept a command with no
         * payload.
         */
        public ProcessEvent(String command) {
            this.command = command;
        }
    }

    public static class PingShow{
        public String min;
        public String avg;
        public String max;
        public String mdev;

        public PingShow(String ping){
            // The input must split into exactly four slash-separated fields in min/avg/max/mdev
            // order: for "1.2/3.4/5.6/0.7", min is "1.2" and mdev is "0.7". Any other count sets
            // all four to "?". That includes "1/2/3", and also "1/2/3/" with a trailing slash,
            // because split drops trailing empty strings and leaves three fields.
            String[] pings = ping.split("/");
            if(pings.length == 4){
                min = pings[0];
                avg = pings[1];
                max = pings[2];
                mdev = pings[3];
            }else {
                min = "?";
                avg = "?";
                max = "?";
                mdev = "?";
            }
        }
    }

    public static class GetOrderListSuccess {

        public List<OrderInfoRespone> orderResponeInfos = null;

        public String fromClassName;

        public GetOrderListSuccess(List<OrderInfoRespone> orderResponeInfos, String fromClassName) {
            this.orderResponeInfos = orderResponeInfos;
            this.fromClassName = fromClassName;
        }
    }

    public static class LoginSuccessEvent {
        public SdkLoginRespone loginResponse;

        public int nextStep;

        public LoginSuccessEvent(SdkLoginRespone response, int nextStep) {
            this.loginResponse = response;
            this.nextStep = nextStep;
        }
    }

    /**
     * 注销的通知
     */
    public static class LogoutEvent {

        public boolean isNeedJumpLoginUI = false;

        public LogoutEvent(boolean isNeedJumpLoginUI) {
            this.isNeedJumpLoginUI = isNeedJumpLoginUI;
        }

        /**
         * The no-argument form keeps isNeedJumpLoginUI at false, the same as LogoutEvent(false).
         */
        public LogoutEvent() {
        }
    }
}

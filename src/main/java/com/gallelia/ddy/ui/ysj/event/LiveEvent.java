/*
 * Holds the message types posted on EventBus for the live screen. The empty classes carry no data
 * and act as signals by their type alone, while the others pass one QualityDefinition or
 * OrderInfoRespone through a public field set in the constructor.
 */
package com.gallelia.ddy.ui.ysj.event;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;

public class LiveEvent {

    /**
     * HWLiveControlView reacts to this one by adding its function list view, just as a tap on its
     * button does.
     */
    public  static  class   LiveListViewVisibleEvent{}
    public static class LiveControlVisibleEvent{}

    public static class LiveTimeoutCloseEvent {
    }

    public static class ChangeVideoQuality {
        public QualityDefinition qualityDefinition;

        public ChangeVideoQuality(QualityDefinition qualityDefinition) {
            this.qualityDefinition = qualityDefinition;
        }
    }public static class RefreshVideoQuality {
        public QualityDefinition qualityDefinition;

        public RefreshVideoQuality(QualityDefinition qualityDefinition) {
            this.qualityDefinition = qualityDefinition;
        }
    }


    public static class ListViewEvent {}

    public static class ChangeOrder {
        public OrderInfoRespone orderInfo;

        public ChangeOrder(OrderInfoRespone orderInfo) {
            this.orderInfo = orderInfo;
        }
    }
}

/*
 * Tests the redeem-code flow. The header's buy button opens ExchangeCardDialog, where the code is
 * typed and confirmed. A valid code makes MainActivity start ExchangeDeviceActivity, which the
 * test builds from that intent. Picking a row and pressing OK applies the code in DdyCloud, and
 * afterwards MainActivity's card pager shows the changed phone count.
 */
package com.gallelia.ddy.ui.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ddy.DdyCloud;

public class ExchangeDeviceActivityTest extends DdyCase {

    /** Types the code into the redeem dialog opened from the header's buy button and sends it. */
    private View redeem(MainActivity activity, String code) {
        click(activity.getWindow().getDecorView(), R.id.buyCloudPhone);
        // The dialog is reached through its static sRedeemCodeDialog field, because the click does
        // not return it.
        View dialog = ExchangeCardDialog.sRedeemCodeDialog.getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.dialog_exchange_code_edt_redeem_code)).setText(code);
        click(dialog, R.id.dialog_exchange_code_txt_sure);
        return dialog;
    }

    private static String row(RecyclerView list, int position) {
        // Each row's item view is a CheckBox labelled with the phone.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // fails on an unlaid position.
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void aRenewalCodeListsThePhonesOfItsCardTypeAndRenewsThePickedOne() {
        // Three phones share card type 3 with 50, 24 and 5 hours left, and one is type 1. The
        // code's type is 3, so the list holds only the three type-3 phones.
        DdyCloud.Phone first = DdyCloud.get().addPhone("alice", 3, 50);
        DdyCloud.Phone second = DdyCloud.get().addPhone("alice", 3, 24);
        DdyCloud.get().addPhone("alice", 3, 5);
        DdyCloud.get().addPhone("alice", 1, 5);
        DdyCloud.get().addCode("VIP-MONTH", 3, 2, 720);
        MainActivity activity = startMain();
        login("alice");
        redeem(activity, "VIP-MONTH");
        Intent intent = started(activity);
        assertEquals(ExchangeDeviceActivity.class.getName(), intent.getComponent().getClassName());

        ExchangeDeviceActivity exchange = Robolectric.buildActivity(ExchangeDeviceActivity.class, intent).setup().get();
        idle();
        RecyclerView list = exchange.findViewById(R.id.pop_get_devices_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // 50 hours are shown as 2 days and 2 hours (48 + 2), and 24 as exactly one day. The third
        // phone's order id is not kept, so only its 5-hour suffix is checked.
        assertEquals("V-" + first.order.OrderId + "（剩余2天2小时）", row(list, 0));
        assertEquals("V-" + second.order.OrderId + "（剩余1天）", row(list, 1));
        assertTrue(row(list, 2).endsWith("（剩余5小时）"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(exchange.getWindow().getDecorView(), R.id.btn_ok);
        // The code's 720 hours are added to the picked phone's 24, giving 744.
        assertEquals(744, second.order.RemainingMonthCard);
        assertEquals("兑换成功！", toast());
        assertTrue(exchange.isFinishing());
        idle(1);
        // The pager shows one page more than there are phones: 4 phones give 5 pages.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.vp_card)).getAdapter().getCount());
    }

    @Test
    public void aNewPhoneCodeAddsAPhoneAndUnknownOrEmptyCodesAreRefused() {
        DdyCloud.get().addCode("NEW-PHONE", 1, 1, 72);
        MainActivity activity = startMain();
        login("alice");
        // An empty code is refused before any lookup, and an unknown code after it. Neither starts
        // ExchangeDeviceActivity.
        redeem(activity, "");
        assertEquals("兑换码不能为空!", toast());
        redeem(activity, "NOPE");
        assertEquals("兑换码不存在", toast());

        redeem(activity, "NEW-PHONE");
        ExchangeDeviceActivity exchange = Robolectric.buildActivity(ExchangeDeviceActivity.class, started(activity)).setup().get();
        RecyclerView list = exchange.findViewById(R.id.pop_get_devices_list);
        // A code of type 1 for a new phone offers a single new-phone row instead of existing
        // phones. OK then creates alice's only phone, so the pager shows 2 pages.
        assertEquals("新增云手机", row(list, 0));
        click(exchange.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(1, DdyCloud.get().phonesOf(DdyCloud.get().account("alice")).size());
        idle(1);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_card)).getAdapter().getCount());
    }
}

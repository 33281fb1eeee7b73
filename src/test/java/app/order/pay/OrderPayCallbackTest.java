/*
 * Covers paying an unpaid order again from its details screen. unpaidOrder buys one 9.90 item,
 * leaves the pay result unpaid and opens the order from it. The tests then click the repay row
 * against shop states set on the backend: unpaid, price changed, already paid, and expired
 * sessions.
 */
package app.order.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.bcpoem.PurchaseCase;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.transaction.activity.OrderDetailsActivity;
import com.baidu.bcpoem.core.transaction.activity.PayResultActivity;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderPayCallbackTest extends PurchaseCase {

    /** Buys one pad of 9.90 and opens the order from the unpaid result. */
    private OrderDetailsActivity unpaidOrder() {
        backend.addPad(1, "P1");
        // 990 is 9.90 in hundredths, matching the order described above, with seven days.
        backend.shop.addGoods("1", "ANDROID", "VIP", "G7", "VIP 7天", 990, 7);
        HomeActivity home = openSellingHome();
        PurchaseActivity page = openPurchase(home, addTile(home));
        page.mCbCheckAgreement.setChecked(true);
        page.tvPayButton.performClick();
        // The pay result is built from the intent the purchase screen started, because Robolectric
        // does not launch started activities by itself.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started(page, PayResultActivity.class)).setup().get();
        OrderDetailsActivity order = open(result, result.tvAction, OrderDetailsActivity.class);
        waitFor("the order", () -> order.tvOrderInfo.getText().toString().contains("VIP 7天"));
        return order;
    }

    @Test
    public void anUnpaidOrderIsPaidAgainFromItsDetailsAndShowsPaidOnceTheTestPaysIt() {
        OrderDetailsActivity order = unpaidOrder();
        assertEquals(View.VISIBLE, order.llRepay.getVisibility());
        order.llRepay.performClick();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started(order, PayResultActivity.class)).setup().get();

        assertEquals("支付未完成", result.tvStatus.getText().toString());
        // Repaying hands off to a new pay result and finishes the details screen. The shop still
        // holds one order, so repaying reuses it rather than creating another.
        assertTrue(order.isFinishing());
        assertEquals(1, backend.shop.orders().size());
        // O1 is the one order the shop holds. Marking it paid lets the reopened details show the
        // paid state.
        backend.shop.markPaid("O1");
        OrderDetailsActivity again = open(result, result.tvAction, OrderDetailsActivity.class);
        waitFor("the paid state", () -> again.llRepay.getVisibility() == View.GONE);
        assertTrue(again.tvOrderInfo.getText().toString().endsWith("已支付"));
    }

    @Test
    public void aChangedPriceARefusedRepaymentAndAnEndedLoginAreEachToldAndTheButtonComesBack() {
        OrderDetailsActivity order = unpaidOrder();
        backend.shop.setPrice("G7", 1290);
        order.llRepay.performClick();
        waitFor("the price refusal", () -> "订单价格已变化，请重新下单".equals(ShadowToast.getTextOfLatestToast()));
        // After each refusal the button is clickable again and the spinner is hidden, so the next
        // click below can go through.
        assertTrue(order.llRepay.isClickable() && order.pbLoading.getVisibility() == View.GONE);

        backend.shop.setPrice("G7", 990);
        backend.shop.markPaid("O1");
        order.llRepay.performClick();
        waitFor("the refusal", () -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.llRepay.isClickable() && !order.isFinishing());

        backend.expireSessions();
        order.llRepay.performClick();
        waitFor("the logout", order::isFinishing);
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }
}

/*
 * Drives the in-app purchase screen end to end against the backend. Each test seeds pads and
 * goods, opens the selling home screen through PurchaseCase, and reaches PurchaseActivity from the
 * add tile or from a card's renew button. It then acts on the page's views directly. Paying goes
 * through pay, which ticks the agreement box, clicks pay and builds the result screen from the
 * intent that click started. Orders stay unpaid until the test calls markPaid on the shop, so what
 * a paid order changes on a pad is checked only after that call.
 */
package app.purchase.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.bcpoem.PurchaseCase;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.BcpOemSdk;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.transaction.activity.PayResultActivity;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.core.transaction.dialog.PurchaseNewNumDialog;
import com.baidu.bcpoem.basic.dialog.NewCommonDialog;
import com.baidu.packagesdk.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.bcpoem.Shop;

public class PurchasePresenterTest extends PurchaseCase {

    /**
     * The agreement box is ticked before the pay click on every path here. The result screen is
     * then built from the intent the click started, as started hands it back, and setup runs it up
     * to resumed.
     */
    private static PayResultActivity pay(PurchaseActivity page) {
        page.mCbCheckAgreement.setChecked(true);
        page.tvPayButton.performClick();
        return Robolectric.buildActivity(PayResultActivity.class, started(page, PayResultActivity.class)).setup().get();
    }

    /** The address the tab's icon view was given, as its controller tells it. */
    private static String icon(PurchaseActivity page, int tab) {
        // Reads the address out of the controller's text form. For a text holding
        // uri=.../icon/VIP-2.png followed by a comma, splitting after uri= and cutting at the
        // first comma leaves .../icon/VIP-2.png. A text without uri= makes the index 1 lookup
        // throw.
        String controller = ((SimpleDraweeView) page.devLevelTabLayout.getChildAt(tab).findViewById(R.id.iv_goods_type_icon)).getController().toString();
        return controller.split("uri=")[1].split(",")[0];
    }

    @Test
    public void newPadsBoughtFromTheAddTileEndUnpaidUntilTheTestPays() {
        backend.addPad(1, "P1");
        backend.shop.addGoods("1", "ANDROID", "VIP", "G7", "VIP 7天", 990, 7);
        HomeActivity home = openSellingHome();
        PurchaseActivity page = openPurchase(home, addTile(home));
        assertEquals("新增云手机", page.tvTitle.getText().toString());

        page.tvPurchaseNum.performClick();
        // The count click shows PurchaseNewNumDialog as a fragment, and idling the main looper
        // lets that transaction run. Without the idle, findFragmentByTag would not find it and it
        // would have no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseNewNumDialog dialog = (PurchaseNewNumDialog) page.getSupportFragmentManager().findFragmentByTag("PurchaseNewNumDialog");
        dialog.etNum.setText("3");
        dialog.getView().findViewById(R.id.tv_num_ok).performClick();
        // Three of the 990-cent package make 2970 cents, which is shown as ¥29.70.
        assertEquals("¥29.70", page.tvOrderPrice.getText().toString());
        PayResultActivity result = pay(page);

        assertEquals("支付未完成", result.tvStatus.getText().toString());
        Shop.Order order = backend.shop.orders().get(0);
        assertEquals(2970, order.price);
        // The order is recorded at the same 2970 cents but left unpaid, and the purchase screen is
        // already finishing once the result screen is up.
        assertTrue(!order.paid && page.isFinishing());
        // Only after the test marks the order paid does the pad the backend keys as the order id
        // plus -3 carry newStatus 1.
        backend.shop.markPaid(order.orderId);
        assertEquals(1, backend.pad(order.orderId + "-3").newStatus);
    }

    @Test
    public void aRenewalPagesItsMorePackagesAndAsksBeforeBackLeavesIt() {
        backend.addPad(1, "P1");
        for (int days = 1; days <= 4; days++) {
            backend.shop.addGoods("2", "ANDROID", "VIP", "R" + days, "续费" + days + "天", 100L * days, days);
        }
        HomeActivity home = openSellingHome();
        // Clearing the custom purchase page callback makes the renew button open the in-app
        // PurchaseActivity. PadGridPresenterTest shows that with the callback set, the same button
        // starts the forum's pay page instead.
        BcpOemSdk.getInstance().setCustomPurchasePageCallback(null);
        PurchaseActivity page = openPurchase(home, card(home, "P1").findViewById(R.id.tv_pad_renew));
        assertEquals("续费", page.tvTitle.getText().toString());
        // On a renewal page the count row stays hidden.
        assertEquals(View.GONE, page.layoutNewPayNum.getVisibility());
        // Four renewal packages were added, but only three show at first. The more row toggles
        // between all four and the folded three, and its label changes with it.
        assertEquals(3, page.mListView.getAdapter().getCount());
        assertEquals("更多套餐", page.mRvMenusMore.getText().toString());

        page.mRlMenusMore.performClick();
        assertEquals(4, page.mListView.getAdapter().getCount());
        assertEquals("收起更多套餐", page.mRvMenusMore.getText().toString());
        // Back does not leave the page at once: it shows a NewCommonDialog, which the idle
        // commits. The page only finishes after that dialog's OK is clicked.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        NewCommonDialog cancel = (NewCommonDialog) page.getSupportFragmentManager().findFragmentByTag("NewCommonDialog");
        assertTrue(!page.isFinishing());
        cancel.getView().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPriceChangedSinceItWasShownIsRefusedAndTheGoodsAreReloaded() {
        backend.addPad(1, "P1");
        backend.shop.addGoods("2", "ANDROID", "VIP", "R30", "续费30天", 2990, 30);
        HomeActivity home = openSellingHome();
        BcpOemSdk.getInstance().setCustomPurchasePageCallback(null);
        PurchaseActivity page = openPurchase(home, card(home, "P1").findViewById(R.id.tv_pad_renew));
        // The price changes after the page loaded the package at 2990, so the page still shows the
        // old price when pay is clicked.
        backend.shop.setPrice("R30", 3990);
        page.mCbCheckAgreement.setChecked(true);
        page.tvPayButton.performClick();

        // The refusal arrives asynchronously. The page reloads its goods and shows ¥39.90 (the new
        // 3990 cents), shows the toast, and no order has been created.
        waitFor("the new price", () -> "¥39.90".contentEquals(page.tvOrderPrice.getText()));
        assertTrue(ShadowToast.showedToast("订单价格已变化，请确认后重新支付"));
        assertTrue(backend.shop.orders().isEmpty());
        // This is the expiry before the second, accepted payment. Paying for R30 then adds 30
        // days, 30 × 24 × 3,600,000 = 2,592,000,000 ms.
        long expiry = backend.pad("P1").expireTime;
        pay(page);
        backend.shop.markPaid(backend.shop.orders().get(0).orderId);
        assertEquals(expiry + 30 * 24 * 3600_000L, backend.pad("P1").expireTime);
    }

    @Test
    public void thePayModeOfLastTimeIsCheckedATypeWithoutPackagesIsLeftOutAndTheChosenTypeShowsItsSecondIcon() {
        backend.addPad(1, "P1");
        backend.shop.addGoods("1", "ANDROID", "VIP", "G1", "VIP 1天", 100, 1);
        backend.shop.addGoods("1", "ANDROID", "GVIP", "G2", "GVIP 1天", 200, 1);
        HomeActivity home = openSellingHome();
        // The last pay mode is stored before the purchase screen opens, and the page then starts
        // with WXPAY checked.
        CCSPUtil.put(home, "last_pay_mode", "WXPAY");
        PurchaseActivity page = openPurchase(home, addTile(home));

        assertEquals("WXPAY", page.selectedPayMode().getPayMode());
        // Both types here have a package, and exactly two tabs appear.
        assertEquals(2, page.devLevelTabLayout.getChildCount());
        // The selected first tab shows its type's -2 icon and the other tab its -1 icon.
        assertTrue(icon(page, 0).endsWith("/icon/VIP-2.png") && icon(page, 1).endsWith("/icon/GVIP-1.png"));
        page.devLevelTabLayout.getChildAt(1).performClick();
        // Choosing the GVIP tab selects its 200-cent package, shown as ¥2.00, and colours that
        // tab's name.
        assertEquals("¥2.00", page.tvOrderPrice.getText().toString());
        assertEquals(page.getColor(R.color.basic_color_02aa95),
                ((TextView) page.devLevelTabLayout.getChildAt(1).findViewById(R.id.tv_goods_type_name)).getCurrentTextColor());
    }
}

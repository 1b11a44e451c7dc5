/*
 * Drives each deposit route, from the QR tab or the wallet's add-money screen, through Robolectric
 * and checks the outcome against the stub server and gateway. Route cards are shown or hidden by
 * Firebase flags and labelled from Firebase names. The tests change those nodes live and restore
 * them in finally blocks, so later tests see the original values. Each payment test reads the
 * server's transfer count or wallet balance before acting and compares afterwards, so earlier data
 * for the same player does not matter. The offer helper turns a typed amount into either the
 * amount passed onward or the message refusing it.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.Gateway;
import stubs.KingServer;

/** Job 8: the deposit routes chosen in QRFragment (bottom navigation qr_code) and AddMoneyActivity (Wallet). */
public class DepositTest extends AppTest {

    /**
     * Mobile number shared by every test; id holds the value player returned for it, which
     * transfer() uses to look up records.
     */
    static final String mobile = "7055500701";
    static String id;

    /**
     * Runs before each test, so id always belongs to the player prepared for the current test.
     */
    @Before
    public void loggedIn() throws Exception {
        id = player(mobile, 1000);
    }

    /**
     * Opens Home and switches to the QR bottom tab, whose route cards several tests click.
     */
    static Home_Activity qrTab() {
        Home_Activity home = startHome();
        tab(home, R.id.qr_code);
        return home;
    }

    /**
     * Reaches the add-money screen the way a user does: wallet tab, then its add-money button,
     * then the activity that click started.
     */
    static AddMoneyActivity addMoney() {
        Home_Activity home = startHome();
        tab(home, R.id.navigation_artists).findViewById(R.id.add_money).performClick();
        return open(next(home), AddMoneyActivity.class);
    }

    /**
     * Clicks one route card on the given screen and builds the activity the click started, typed
     * as cls so tests can read its views and fields.
     */
    static <T extends Activity> T route(Activity screen, int card, Class<T> cls) {
        screen.findViewById(card).performClick();
        return open(next(screen), cls);
    }

    @Test
    public void cardsFollowFirebaseFlagsAndNames() {
        View qr = tab(startHome(), R.id.qr_code);
        Activity add = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        // Snapshots of the three nodes taken before any change; the finally block writes them back
        // so the flags and names set below do not leak into other tests.
        Map<String, Object> names = value("payment_list_name"), flags = value("payment"), mobileFlags = value("payments");
        // Parallel arrays: keys[i] is the name shown in labels[i], and flag[i] controls cards[i].
        // keys has one more entry than flag because the notice text has a label but no card.
        String[] keys = {"qrs", "direct_addmoney", "upi_direct_addmoney", "all_payments", "NormalQRS", "direct_addmoneys", "gpay_text", "payment_notice"};
        int[] labels = {R.id.qrtext, R.id.text_upi_direct, R.id.text_upi_direct1, R.id.text_Allpayment, R.id.normalqrtext, R.id.getwaytext, R.id.gpay_text_payment, R.id.payment_add_notice};
        String[] flag = {"QR", "direct_add_money", "upi_direct_add_money", "all_payment", "NormalQR", "direct_add_moneys", "gpay"};
        int[] cards = {R.id.qr, R.id.upi_direct, R.id.upi_direct1, R.id.Allpayment, R.id.normalqr, R.id.getway, R.id.gpays};
        try {
            // Both screens read the same nodes, so every flag is checked on each. Each flag is set
            // back to Yes after its check, which assumes it started as Yes.
            for (View screen : new View[]{qr, add.getWindow().getDecorView()}) {
                for (int i = 0; i < keys.length; i++) assertEquals(keys[i], names.get(keys[i]), text(screen, labels[i]));
                for (int i = 0; i < flag.length; i++) {
                    // The same view is read right after the write, so the card's visibility must
                    // follow the node without the screen being reopened.
                    node("payment/" + flag[i]).setValue("No");
                    assertEquals(flag[i], View.GONE, screen.findViewById(cards[i]).getVisibility());
                    node("payment/" + flag[i]).setValue("Yes");
                    assertEquals(flag[i], View.VISIBLE, screen.findViewById(cards[i]).getVisibility());
                }
                // the mobile-number card shows while any of the three apps is on
                node("payments/Gpay_Status").setValue("No");
                // With two of the three app flags off, the card must still show; only turning off
                // the third hides it.
                node("payments/Paytm_status").setValue("No");
                assertEquals(View.VISIBLE, screen.findViewById(R.id.number).getVisibility());
                node("payments/PhonePay_status").setValue("No");
                assertEquals(View.GONE, screen.findViewById(R.id.number).getVisibility());
                // Writing back the whole saved map turns all three flags on again, and the card
                // must reappear.
                node("payments").setValue(mobileFlags);
                assertEquals(View.VISIBLE, screen.findViewById(R.id.number).getVisibility());
            }
            // Names are live too: changing one label node updates the QR tab that is already open.
            node("payment_list_name/gpay_text").setValue("GPay now");
            assertEquals("GPay now", text(qr, R.id.gpay_text_payment));
        } finally {
            node("payment").setValue(flags);
            node("payments").setValue(mobileFlags);
            node("payment_list_name").setValue(names);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrDepositShowsUpiIdAndQrAndSavesAmountWithTypedReference() throws Exception {
        AddAmountQrActivity qr = route(addMoney(), R.id.qr, AddAmountQrActivity.class);
        View v = qr.getWindow().getDecorView();
        ImageView image = qr.findViewById(R.id.qr_image);
        // The UPI id and the QR image arrive asynchronously, so both are awaited before the
        // screenshot and the decoding.
        waitFor(() -> text(v, R.id.upiText).equals("kinggames@upi") && image.getDrawable() instanceof BitmapDrawable);
        screenshot(qr, "qr-deposit-screen.png");
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();   // the fallback icon is no bitmap
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes for ZXing's QR reader.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The decoded text must be a UPI pay link whose pa parameter is the same UPI id shown on
        // the screen.
        assertEquals("upi://pay?pa=kinggames@upi&pn=King%20Games&mc=7995&cu=INR", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        qr.findViewById(R.id.copyText).performClick();
        ClipboardManager cm = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kinggames@upi", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Count taken before submitting, so transfer(before) can pick out the single new record.
        int before = KingServer.transfers(id).size();
        type(qr, R.id.amount, "300");
        // An amount alone is refused with a toast; nothing is saved until the reference field is
        // filled.
        qr.findViewById(R.id.sub_btn).performClick();
        assertEquals("Please Enter Urt Ref No", ShadowToast.getTextOfLatestToast());
        // nanoTime makes a reference that is unlikely to repeat across runs against the same stub
        // server.
        String ref = "UTR" + System.nanoTime();
        type(qr, R.id.ids, ref);
        qr.findViewById(R.id.sub_btn).performClick();
        waitFor(qr::isFinishing);

        assertEquals("Data Save Successfully", ShadowToast.getTextOfLatestToast());
        // The expected record is the reference, amount 300 and qr_id 1, the id this QR route
        // sends; the mobile-number route sends 3.
        assertEquals(ref + " 300 1", transfer(before));

        withServerErrors(() -> {   // a failed save is told, and the screen stays for another try
            // Built directly rather than through the route card, so the failing save is isolated
            // from the successful one above.
            AddAmountQrActivity down = Robolectric.buildActivity(AddAmountQrActivity.class).setup().get();
            type(down, R.id.amount, "300");
            type(down, R.id.ids, "UTR" + System.nanoTime());
            down.findViewById(R.id.sub_btn).performClick();
            waitFor(() -> ShadowToast.showedToast("Internet Speed Slow"));
            assertTrue(ShadowToast.showedToast("Internet Speed Slow"));
            assertFalse(down.isFinishing());
        });
        // Exactly one new transfer across both attempts shows that the failed save stored nothing.
        assertEquals(1, KingServer.transfers(id).size() - before);
    }

    @Test
    public void upiAppPaymentReportedSuccessfulCreditsWallet() throws Exception {
        UpiAddMoney upi = route(qrTab(), R.id.upi_direct, UpiAddMoney.class);
        // The payee id loads asynchronously and the payment link below must carry it, so it is
        // awaited first.
        waitFor(() -> upi.upiid != null);
        type(upi, R.id.e_amnt, "200");
        upi.findViewById(R.id.add_btn).performClick();
        // No activity on the shadow device handles upi: links yet, so the first click can only
        // report that no UPI app exists.
        assertEquals("No Upi App Found", ShadowToast.getTextOfLatestToast());

        // Registers an activity with a VIEW filter for the upi scheme so the package manager can
        // resolve the payment intent.
        ComponentName app = new ComponentName("in.upi.app", "in.upi.app.Pay");
        shadowOf(upi.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter upiLinks = new IntentFilter(Intent.ACTION_VIEW);
        upiLinks.addCategory(Intent.CATEGORY_DEFAULT);
        upiLinks.addDataScheme("upi");
        shadowOf(upi.getPackageManager()).addIntentFilterForActivity(app, upiLinks);
        upi.findViewById(R.id.add_btn).performClick();
        // The started intent is a chooser; the payment intent is its EXTRA_INTENT, whose data is
        // the upi URI. The typed 200 appears there as am=200.00.
        Uri pay = ((Intent) shadowOf(upi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("kinggames@upi King Games 200.00", pay.getQueryParameter("pa") + " "
                + pay.getQueryParameter("pn") + " " + pay.getQueryParameter("am"));

        // Balance read before the app's reply, so the later check measures only the credit that
        // reply causes.
        int before = KingServer.wallet(mobile);
        // Calls the library's started payment listener directly, playing the part of the UPI app
        // reporting success.
        EasyUpiPayment.getStartedPaymentListener().onTransactionCompleted(
                new TransactionDetails("UPI" + System.nanoTime(), TransactionStatus.SUCCESS));
        waitFor(() -> "Add Money Successfully".equals(ShadowToast.getTextOfLatestToast()));   // the reply, after the credit
        assertEquals(before + 200, KingServer.wallet(mobile));
        assertEquals("Add Money Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gatewayRouteCreditsAmountWithOffer() {
        // 1500 typed and 1600 credited, a bonus of 100, the same bonus as the 1000 case in the
        // offer table.
        payThroughGateway(route(addMoney(), R.id.getway, UpiDirectAddmoneys.class), "1500", 1600);
    }

    @Test
    public void upiDirectRouteShowsEmptyAmountThenOrdersAndCreditsAmountWithOffer() {
        UpiDirectAddMoney d = route(qrTab(), R.id.upi_direct1, UpiDirectAddMoney.class);
        // Clicking with the amount empty shows a snackbar message instead of starting an order.
        d.findViewById(R.id.add_btn).performClick();
        assertEquals("Enter Amount", snack(d));
        // 600 credits 650, a bonus of 50, like the 500 and 999 cases in the offer table.
        payThroughGateway(d, "600", 650);
    }

    /** Amount -> gateway order -> DirectUpiPayment -> the page reports "Success" -> drict_addmoney_lala.php. */
    void payThroughGateway(Activity route, String amount, int credited) {
        type(route, R.id.e_amnt, amount);
        route.findViewById(R.id.add_btn).performClick();
        // The route finishes once the order is made, and its order dialog must be dismissed rather
        // than left showing.
        waitFor(route::isFinishing);
        assertFalse("order dialog still up", ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(route).getNextStartedActivity();
        String url = next.getStringExtra("payment_url");
        // The order_id in the payment URL keys the stub gateway's recorded orders, whose
        // txn_amount must equal the typed amount, not the credited one.
        assertEquals(amount, Gateway.orders().get(Uri.parse(url).getQueryParameter("order_id")).get("txn_amount"));
        // offeramount carries the amount with its bonus, which is what the wallet must gain at the
        // end.
        assertEquals(String.valueOf(credited), next.getStringExtra("offeramount"));

        // Builds the payment page from the exact intent the route started, so it receives the same
        // extras.
        DirectUpiPayment page = Robolectric.buildActivity(DirectUpiPayment.class, next).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no UPI app on this device
        try {
            // Passing a upi: link to the WebViewClient should try to open a UPI app and, with
            // strict activity checks on, end in the no-app toast.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "upi://pay?pa=kinggames@upi");
            assertEquals("No Upi App Found", ShadowToast.getTextOfLatestToast());
        } finally {
            // Strict checks are turned off again even if the assertion fails, so they do not
            // affect later tests.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        // Acts as the page's JavaScript reporting a successful payment through the interface
        // registered as Interface; the page should then credit the wallet and finish.
        int before = KingServer.wallet(mobile);
        ((DirectUpiPayment.WebviewInterface) shadowOf(web).getJavascriptInterface("Interface"))
                .paymentResponse("Success", "1", "TXN" + System.nanoTime());
        waitFor(page::isFinishing);
        assertEquals(before + credited, KingServer.wallet(mobile));
        assertEquals("Add Money Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gatewayBonusFollowsFirebaseRangesAboveMinimum() {
        startHome();
        // Read after Home has started, and every minimum-amount case below is built from this
        // value rather than a fixed number.
        int min = Home_Activity.add_validation;
        // Pairs of typed amount and expected result. One below the minimum and an eleven-digit
        // value are both refused with the minimum message. The rest trace the bonus: 450 gets
        // none, 500 and 999 get 50, 1000 gets 100, 5499 gets 500, 5500 gets 700, 15000 gets 1500,
        // and 15001 gets none.
        String[][] cases = {{"" + (min - 1), "Minimum amount : Rs " + min}, {"99999999999", "Minimum amount : Rs " + min}, {"450", "450"}, {"500", "550"}, {"999", "1049"},
                {"1000", "1100"}, {"5499", "5999"}, {"5500", "6200"}, {"15000", "16500"}, {"15001", "15001"}};
        // Both gateway routes must apply the same table.
        for (Class<? extends Activity> cls : List.of(UpiDirectAddmoneys.class, UpiDirectAddMoney.class)) {
            for (String[] c : cases) assertEquals(cls.getSimpleName() + " " + c[0], c[1], offer(cls, c[0]));
        }
        // Raising this node from 100 to 150 turns the 1000 result into 1150, so the bonus for that
        // case is read from this node.
        node("Offer_Amount/100_offer_amount").setValue("150");
        try {
            assertEquals("1150", offer(UpiDirectAddmoneys.class, "1000"));
        } finally {
            node("Offer_Amount/100_offer_amount").setValue("100");
        }
        Object key = value("payment_Key");   // no gateway key: the order dialog closes and says so
        node("payment_Key").setValue(null);
        try {
            for (Class<? extends Activity> cls : List.of(UpiDirectAddmoneys.class, UpiDirectAddMoney.class)) {
                assertEquals(cls.getSimpleName(), "Server Error", offer(cls, "500"));
                assertFalse(cls.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            // Restores the saved key so later gateway tests can create orders.
            node("payment_Key").setValue(key);
        }
    }

    /** The amount the route hands to DirectUpiPayment for this typed amount, or the message refusing it. */
    String offer(Class<? extends Activity> cls, String amount) {
        Activity a = Robolectric.buildActivity(cls).setup().get();
        type(a, R.id.e_amnt, amount);
        // Clears toasts left by earlier cases so the wait below cannot end on an old message.
        ShadowToast.reset();
        a.findViewById(R.id.add_btn).performClick();
        // The click ends in one of three ways: the route finishes after starting the next screen,
        // shows a snackbar, or shows a toast.
        waitFor(() -> a.isFinishing() || snack(a) != null || ShadowToast.getLatestToast() != null);
        // If the route has not finished, a snackbar is preferred over a toast; otherwise the
        // started intent's offeramount extra is the answer.
        if (!a.isFinishing()) return snack(a) != null ? snack(a) : ShadowToast.getTextOfLatestToast();
        return shadowOf(a).getNextStartedActivity().getStringExtra("offeramount");
    }

    @Test
    public void allInOnePaymentOpensEazebuzzPage() throws Exception {
        AllInOnePayment all = route(addMoney(), R.id.Allpayment, AllInOnePayment.class);
        // The same eleven-digit refusal as in the gateway routes.
        assertEquals("Minimum amount : Rs " + Home_Activity.add_validation, offer(AllInOnePayment.class, "99999999999"));
        type(all, R.id.e_amnt, "300");
        all.findViewById(R.id.add_btn).performClick();
        Intent next = next(all);
        EasewebView page = Robolectric.buildActivity(EasewebView.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(next.getStringExtra("payment_url"), url);
        // Fetches the loaded payment URL over HTTP and checks that the page it serves names the
        // typed amount.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("Pay Rs.300 "));
        }
    }

    @Test
    public void gpayShowsQrAndSharesItThroughAppProvider() {
        GpayActivity gpay = route(qrTab(), R.id.gpays, GpayActivity.class);
        assertEquals("Minimum amount : Rs " + Home_Activity.add_validation, offer(GpayActivity.class, "99999999999"));
        type(gpay, R.id.e_amnt, "250");
        gpay.findViewById(R.id.add_btn).performClick();
        Gpayweb web = Robolectric.buildActivity(Gpayweb.class, next(gpay)).setup().get();
        assertEquals(value("payment_list_name/Gpay_msg"), text(web.getWindow().getDecorView(), R.id.textViewBasic));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) web.findViewById(R.id.qrImageView)).getDrawable();
        // The generated QR bitmap is expected to be 300 pixels wide.
        assertEquals(300, qr.getBitmap().getWidth());

        web.findViewById(R.id.gpayButton).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        // The message carries the last toast, so a failure shown before sharing appears in the
        // assertion.
        assertNotNull("share not started: " + ShadowToast.getTextOfLatestToast(), chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared image is a content URI under the app's own provider authority.
        assertEquals("com.alrilix.king.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void mobileNumberPaymentShowsPayeeAndPostsAmountAndReference() {
        MobileNoPayment m = route(qrTab(), R.id.number, MobileNoPayment.class);
        View v = m.getWindow().getDecorView();
        // Payee name and number load asynchronously; waiting for the number keeps the next
        // assertion from reading empty text.
        waitFor(() -> text(v, R.id.number_payment).length() > 0);
        assertEquals("King Games (mobile) 9876500000", text(v, R.id.name) + " " + text(v, R.id.number_payment));
        assertEquals(View.VISIBLE, m.findViewById(R.id.gpay).getVisibility());

        int before = KingServer.transfers(id).size();
        String ref = "MOB" + System.nanoTime();
        type(m, R.id.amount, "400");
        type(m, R.id.ids, ref);
        m.findViewById(R.id.sub_btn).performClick();
        waitFor(m::isFinishing);
        // qr_id 3 marks transfers from this route, against 1 for the QR route.
        assertEquals(ref + " 400 3", transfer(before));
    }

    /** The one transfer recorded since there were {@code before}: "reference amount qr_id". */
    static String transfer(int before) {
        List<Map<String, String>> sent = KingServer.transfers(id);
        // Fails unless exactly one record was added since the count was taken, so a lost or
        // doubled save is caught here.
        assertEquals(before + 1, sent.size());
        // Takes the record at index before, the first one past the earlier count.
        Map<String, String> t = sent.get(before);
        return t.get("transaction_id") + " " + t.get("amount") + " " + t.get("qr_id");
    }

    /**
     * A fixed phone-sized configuration and native graphics give the saved screenshot real pixels
     * at a stable size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp")
    public void depositScreenshot() throws Exception {
        Activity add = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        // The label is read from the view the screenshot call returns, so text and image come from
        // the same render.
        assertEquals("Pay by QR code", text(screenshot(add, "deposit-screen.png"), R.id.qrtext));
    }
}

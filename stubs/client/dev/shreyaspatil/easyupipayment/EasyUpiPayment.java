// Stand-in for the EasyUpiPayment library (dev.shreyaspatil.easyupipayment, not served here), written from
// UpiAddMoney's calls. It builds the upi://pay request and hands it to a UPI app
// (throws when the device has none). It never reports a payment by itself: only a test's own call on the
// listener of the started payment (getStartedPaymentListener()) does.
package dev.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;

public class EasyUpiPayment {
    private static PaymentStatusListener started;
    private final Activity activity;
    private final String[] params; // name, value, name, value ... in upi://pay order
    private PaymentStatusListener listener;

    private EasyUpiPayment(Activity activity, String[] params) { this.activity = activity; this.params = params; }

    public void setPaymentStatusListener(PaymentStatusListener listener) { this.listener = listener; }

    /** Opens the upi://pay request in a UPI app chosen by the user. */
    public void startPayment() {
        Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay");
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) uri.appendQueryParameter(params[i], params[i + 1]);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new IllegalStateException("No UPI app found");
        }
        activity.startActivity(Intent.createChooser(intent, "Pay with"));
        started = listener;
    }

    /** The listener of the payment last started (for a test to report its outcome), or null. */
    public static PaymentStatusListener getStartedPaymentListener() { return started; }

    public static class Builder {
        private final Activity activity;
        private String vpa, name, merchantCode, transactionId, transactionRefId, description, amount;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder setPayeeVpa(String vpa) { this.vpa = vpa; return this; }

        public Builder setPayeeName(String name) { this.name = name; return this; }

        public Builder setPayeeMerchantCode(String merchantCode) { this.merchantCode = merchantCode; return this; }

        public Builder setTransactionId(String transactionId) { this.transactionId = transactionId; return this; }

        public Builder setTransactionRefId(String transactionRefId) { this.transactionRefId = transactionRefId; return this; }

        public Builder setDescription(String description) { this.description = description; return this; }

        public Builder setAmount(String amount) { this.amount = amount; return this; }

        /** Refuses a payee address without '@' and an amount not written as digits, '.', two decimals. */
        public EasyUpiPayment build() {
            if (vpa == null || !vpa.matches("[^@\\s]+@[^@\\s]+")) throw new IllegalStateException("Invalid payee VPA: " + vpa);
            if (amount == null || !amount.matches("\\d+\\.\\d{2}")) throw new IllegalStateException("Invalid amount: " + amount);
            return new EasyUpiPayment(activity, new String[]{"pa", vpa, "pn", name, "mc", merchantCode,
                    "tid", transactionId, "tr", transactionRefId, "tn", description, "am", amount, "cu", "INR"});
        }
    }
}

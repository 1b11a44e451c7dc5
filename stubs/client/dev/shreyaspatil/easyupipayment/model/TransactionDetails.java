// Stand-in for dev.shreyaspatil.easyupipayment.model.TransactionDetails (EasyUpiPayment, not served here):
// the outcome a UPI app reports; only a test makes one.
package dev.shreyaspatil.easyupipayment.model;

public class TransactionDetails {
    private final String transactionId;
    private final TransactionStatus transactionStatus;

    public TransactionDetails(String transactionId, TransactionStatus transactionStatus) {
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionId() { return transactionId; }

    public TransactionStatus getTransactionStatus() { return transactionStatus; }
}

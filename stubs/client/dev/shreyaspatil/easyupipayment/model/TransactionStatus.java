// Stand-in for dev.shreyaspatil.easyupipayment.model.TransactionStatus (EasyUpiPayment, not served here).
package dev.shreyaspatil.easyupipayment.model;

public enum TransactionStatus { SUCCESS, SUBMITTED, FAILURE }

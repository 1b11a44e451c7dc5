/*
 * Asks the server for a checksum over a fixed set of order fields and checks that the reply echoes
 * the order id and carries a 64-character lowercase hex hash. The same input must give the same
 * hash, and changing only the amount or only the order id must change it.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.model.Checksum;

import java.io.IOException;

import org.junit.Test;

/** Job 13: the public checksum call, paytam/init_Transaction.php. */
public class ChecksumTest extends AppTest {

    /**
     * Every field except order id and amount is fixed, so any difference between hashes comes from
     * those two.
     */
    static Checksum checksum(String orderId, String amount) throws IOException {
        return WebServiceCaller.getClient().getChecksum("KING01", orderId, "CUST7", "WAP", amount, "DEFAULT",
                MyFirebaseService.getFirebaseUrl() + "paytam/callback.php", "Retail", "9876543210").execute().body();
    }

    @Test
    public void checksumIsComputedFromTheFieldsSent() throws IOException {
        Checksum first = checksum("ORD7", "100.00");
        assertEquals("ORD7", first.getOrderId());
        assertTrue(first.getChecksumHash(), first.getChecksumHash().matches("[0-9a-f]{64}"));
        assertEquals(first.getChecksumHash(), checksum("ORD7", "100.00").getChecksumHash());
        assertNotEquals(first.getChecksumHash(), checksum("ORD7", "200.00").getChecksumHash());
        assertNotEquals(first.getChecksumHash(), checksum("ORD8", "100.00").getChecksumHash());
    }
}

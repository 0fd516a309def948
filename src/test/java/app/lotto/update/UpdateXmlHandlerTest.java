/*
 * Feeds UpdateXmlHandler an in-memory update document and checks the UpdateData it builds: a field
 * whose attribute is absent or empty stays 0, and the present ones are still read, with dates
 * parsed through the same server format the assertion uses.
 */
package app.lotto.update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import results.DateFormats;

import static org.junit.Assert.assertEquals;

/** The sync's update XML: what the device learns of each game's newest numbers and prizes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateXmlHandlerTest {
    @Test
    public void aGameWithoutADateAttributeHasNoDateAndTheRestIsRead() throws Exception {
        UpdateXmlHandler handler = new UpdateXmlHandler();
        handler.parse(new ByteArrayInputStream(("<update><lotto numbersUpdated=\"2024-07-27 00:00:00\"/>"
                + "<daily numbersUpdated=\"2024-07-21 00:00:00\" prizesUpdated=\"\"/><database version=\"4442\"/></update>")
                .getBytes(StandardCharsets.UTF_8)));
        UpdateData data = handler.getData();
        // The lotto element has no prizesUpdated attribute and daily's is empty, yet daily's
        // numbers date and the database version are still read.
        assertEquals(0, data.getLottoPrizesUpdated());
        assertEquals(DateFormats.SERVER_DATE_FORMAT.parse("2024-07-21 00:00:00").getTime(), data.getDailyNumbersUpdated());
        assertEquals(4442, data.getVersion());
        assertEquals(0, data.getDbDate());
    }
}

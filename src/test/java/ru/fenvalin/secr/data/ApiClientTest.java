package ru.fenvalin.secr.data;

import org.junit.Test;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.HttpException;
import ru.fenvalin.secr.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ApiClientTest extends AppTest {

    /**
     * The server answers 304 only to a date it can read (English names, GMT) that is not before
     * tracks.json's last change. A date printed in another zone reads hours off (304 for the first
     * call or 200 for the second); non-English names are refused by OkHttp or the server.
     */
    @Test
    public void ifModifiedSinceIsHttpDateInGmt() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ru", "RU"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
        try {
            long modified = new File(data, "tracks.json").lastModified() / 1000 * 1000;
            ApiClient api = new ApiClient();
            assertEquals(2, api.getTracksSince(modified - 1000).toBlocking().first().getTracks().size());
            HttpException notModified = assertThrows(HttpException.class,
                    () -> api.getTracksSince(modified).toBlocking().first());
            assertEquals(304, notModified.code());
        } finally {
            Locale.setDefault(locale);
        }
    }
}

/*
 * Checks parseVideoLevels, which returns either an array of levels or a reason string, on one
 * valid input and on each refused form of the videoLevels entry.
 */
package com.nortetec.play;

import static org.junit.Assert.assertEquals;

import com.nortetec.base.SWPlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadContextTest {
    private static Object parse(Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoLevels", value);
        return UploadContext.parseVideoLevels(params);
    }

    @Test
    public void videoLevelsAreReadOrRefusedWithTheReason() {
        // The first level has no encodeType and comes back with 2 and resolution level 1; the
        // second keeps its explicit 10.
        SWPlayInfo.VideoLevel[] levels = (SWPlayInfo.VideoLevel[]) parse(
                "[{width:720,height:1280,bitrate:2000,maxFps:30},{encodeType:10,width:1080,height:1920,bitrate:4000,maxFps:60}]");
        assertEquals(2, levels[0].getEncodeType());
        assertEquals(1, levels[0].getResolutionLevel());
        assertEquals(10, levels[1].getEncodeType());
        assertEquals(1920, levels[1].getHeight());
        assertEquals("videoLevels param is missing.", UploadContext.parseVideoLevels(new HashMap<>()));
        assertEquals("videoLevels param type is not String.", parse(3));
        assertEquals("videoLevels param value is empty.", parse("[]"));
        // maxFps 121 is just past the allowed 1 to 120, and the reason names index 0.
        assertEquals("videoLevels[0] needs width, height and bitrate above 0 and maxFps 1 to 120.",
                parse("[{width:720,height:1280,bitrate:2000,maxFps:121}]"));
        // A single object in place of an array is refused with its own message.
        assertEquals("videoLevels param value is not a JSON array of objects.", parse("{width:720}"));
    }
}

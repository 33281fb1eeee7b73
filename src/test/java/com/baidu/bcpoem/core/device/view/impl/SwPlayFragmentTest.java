package com.baidu.bcpoem.core.device.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.armvm.webrtcsdk.widget.WebRtcViewRender;

import org.junit.Test;

public class SwPlayFragmentTest extends PlayCase {
    @Test
    public void openedPadPlaysOverItsControlNode() throws Exception {
        SwPlayFragment play = open(pad("PAD1"), device(mediaLine(), mediaLine(), deadLine, pad("PAD1"), pad("PAD2")));
        await("first frame", () -> play.player != null && play.player.firstFrameRendered);
        assertTrue(phone.received.toString(), phone.received.stream().anyMatch(l -> l.startsWith("online PAD1")));
        assertTrue(play.devicePlayLayout.getChildAt(0) instanceof WebRtcViewRender);
        assertEquals("", play.getCurrLineName());
    }
}

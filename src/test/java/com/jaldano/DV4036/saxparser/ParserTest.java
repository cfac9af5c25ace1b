/*
 * Feeds raw replies to ParserUtil's parsers and collects every result in got. It checks that
 * broken or wrong input yields null, and that SystemStatusParser fills a SystemModel from Cmd and
 * Status pairs.
 */
package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.model.SimpleModel;
import com.jaldano.DV4036.model.SystemModel;
import com.jaldano.DV4036.util.ParserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Each parser's end callback appends here, so the order follows the calls.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void unparseableReplyGivesNull() {
        // The casts fix the SimpleModel listener type so that got::add fits parserDefault.
        ParserUtil.parserDefault("<Function><Cmd>3016</Cmd><Status>0</Stat",
                (BaseParserHandler.ParserEndListener<SimpleModel>) got::add);
        ParserUtil.parserDefault("<html><body>Not Found</body></html>",
                (BaseParserHandler.ParserEndListener<SimpleModel>) got::add);
        ParserUtil.baseParser("not xml", new PictureNumParser(got::add));
        ParserUtil.baseParser("<LIST><Item><Index>x</Index></Item></LIST>", new MoveSizeParser(got::add));
        ParserUtil.baseParser("<LIST><ALLFile><File><NAME>a.MOV", new FileListParser(got::add));
        // One null for each of the five bad inputs: cut-off XML, an HTML page, plain text, a
        // non-numeric Index and an unclosed file list.
        assertEquals(Arrays.asList(null, null, null, null, null), got);
    }

    @Test
    public void statusParserMapsEachCode() {
        ParserUtil.baseParser("<Function><Cmd>1002</Cmd><Status>3</Status><Cmd>2002</Cmd><Status>4</Status>"
                + "<Cmd>2003</Cmd><Status>2</Status><Cmd>2006</Cmd><Status>1</Status>"
                + "<Cmd>3001</Cmd><Status>0</Status></Function>", new SystemStatusParser(got::add));
        SystemModel model = (SystemModel) got.get(0);
        // Cmd 1002 with Status 3 gives captureSize 3, 2002 gives the movie size 4, 2003 gives
        // cyclicRecord 2, and 2006 gives motionDetection 1.
        assertEquals(Arrays.asList("3", "4", "2", "1"), Arrays.asList(model.getCaptureSize(),
                model.getMovieRecordSize(), model.getCyclicRecord(), model.getMotionDetection()));
    }
}

/*
 * Reads the status reply as a run of Cmd and Status pairs. Each Cmd text is remembered, and the
 * Status that follows is stored in the SystemModel field for that command when it is one of the
 * four known ones.
 */
package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.constant.HttpCmd;
import com.jaldano.DV4036.model.SystemModel;

/**
 * Current status (3014): each setting's Cmd followed by its value in Status.
 */
public class SystemStatusParser extends BaseParserHandler<SystemModel> {

    private SystemModel model;
    private String cmd;

    public SystemStatusParser(ParserEndListener<SystemModel> listener) {
        super(listener);
    }

    @Override
    protected void endElement(String name, String value) {
        if ("Cmd".equals(name)) {
            // The Cmd is held until the next Status, so each Status must follow its own Cmd.
            cmd = value;
            return;
        }
        if (!"Status".equals(name)) {
            return;
        }
        if (model == null) {
            // The model is made on the first Status, so a reply without any Status yields null.
            model = new SystemModel();
        }
        if (HttpCmd.CAPTURE_SIZE.getCmd().equals(cmd)) {
            model.setCaptureSize(value);
        } else if (HttpCmd.MOVIE_RECORD_SIZE.getCmd().equals(cmd)) {
            model.setMovieRecordSize(value);
        } else if (HttpCmd.CYCLIC_RECORD.getCmd().equals(cmd)) {
            model.setCyclicRecord(value);
        } else if (HttpCmd.MOTION_DETECTION.getCmd().equals(cmd)) {
            model.setMotionDetection(value);
        }
    }

    @Override
    protected SystemModel getResult() {
        return model;
    }
}

package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.model.PictureNumModel;

/**
 * Reply of the version command (3012): Status, and the version text in String.
 */
public class DeviceVersionParser extends PictureNumParser {

    public DeviceVersionParser(ParserEndListener<PictureNumModel> listener) {
        super(listener);
    }

    @Override
    protected void endElement(String name, String value) {
        if ("Status".equals(name)) {
            model.setStatus(value);
        } else if ("String".equals(name)) {
            model.setValue(value);
        }
    }
}

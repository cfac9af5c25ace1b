/*
 * Collects the Status and Value of a value command reply into one model. The model is protected so
 * that DeviceVersionParser can fill it from its own tags.
 */
package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.model.PictureNumModel;

/**
 * Reply of a value command (1003, 3019): Status and Value.
 */
public class PictureNumParser extends BaseParserHandler<PictureNumModel> {

    protected PictureNumModel model = new PictureNumModel();

    public PictureNumParser(ParserEndListener<PictureNumModel> listener) {
        super(listener);
    }

    @Override
    protected void endElement(String name, String value) {
        if ("Status".equals(name)) {
            model.setStatus(value);
        } else if ("Value".equals(name)) {
            model.setValue(value);
        }
    }

    @Override
    protected PictureNumModel getResult() {
        // Without a Status element the listener gets null, the same as for a reply that cannot be
        // parsed.
        return model.getStatus() == null ? null : model;
    }
}

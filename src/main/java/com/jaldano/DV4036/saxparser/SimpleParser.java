/*
 * Keeps only the Status text of a plain command reply; the Cmd element and any other tag are
 * ignored.
 */
package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.model.SimpleModel;

/**
 * Reply of a plain command: &lt;Function&gt;&lt;Cmd/&gt;&lt;Status/&gt;&lt;/Function&gt;.
 */
public class SimpleParser extends BaseParserHandler<SimpleModel> {

    private SimpleModel model = new SimpleModel();

    public SimpleParser(ParserEndListener<SimpleModel> listener) {
        super(listener);
    }

    @Override
    protected void endElement(String name, String value) {
        if ("Status".equals(name)) {
            model.setStatus(value);
        }
    }

    @Override
    protected SimpleModel getResult() {
        // A reply lacking Status gives null, so the listener cannot tell it apart from a reply
        // that cannot be parsed.
        return model.getStatus() == null ? null : model;
    }
}

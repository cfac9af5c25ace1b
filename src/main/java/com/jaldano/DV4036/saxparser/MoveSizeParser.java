/*
 * Turns the movie size list reply into one MoveSizeModel per Item element, filling the name, index
 * and size from the child texts. The result keeps the reply's order and is empty when the reply
 * has no items.
 */
package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.model.MoveSizeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie sizes (3030): &lt;LIST&gt;&lt;Item&gt;&lt;Name/&gt;&lt;Index/&gt;&lt;Size/&gt;&lt;/Item&gt;…
 */
public class MoveSizeParser extends BaseParserHandler<List<MoveSizeModel>> {

    private List<MoveSizeModel> list = new ArrayList<>();
    private MoveSizeModel model;

    public MoveSizeParser(ParserEndListener<List<MoveSizeModel>> listener) {
        super(listener);
    }

    @Override
    protected void startElement(String name) {
        if ("Item".equals(name)) {
            model = new MoveSizeModel();
            list.add(model);
        }
    }

    @Override
    protected void endElement(String name, String value) {
        if ("Name".equals(name)) {
            model.setMoveSize(value);
        } else if ("Index".equals(name)) {
            // A non-numeric Index throws here; BaseParser catches the exception and the listener
            // gets null.
            model.setIndex(Integer.parseInt(value));
        } else if ("Size".equals(name)) {
            model.setSize(value);
        }
    }

    @Override
    protected List<MoveSizeModel> getResult() {
        return list;
    }
}

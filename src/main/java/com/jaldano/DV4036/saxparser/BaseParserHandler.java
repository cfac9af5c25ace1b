package com.jaldano.DV4036.saxparser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of one kind of reply: subclasses take each element's text in endElement and build
 * the result handed to the listener.
 */
public abstract class BaseParserHandler<T> extends DefaultHandler {

    private ParserEndListener<T> listener;
    private StringBuilder text = new StringBuilder();

    public BaseParserHandler(ParserEndListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        startElement(qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        endElement(qName, text.toString().trim());
        text.setLength(0);
    }

    protected void startElement(String name) {
    }

    protected abstract void endElement(String name, String value);

    /** The parsed reply, or null when it lacks what the reply must hold. */
    protected abstract T getResult();

    void parserEnd(boolean parsed) {
        listener.onParserEnd(parsed ? getResult() : null);
    }

    public interface ParserEndListener<T> {
        void onParserEnd(T obj);
    }
}

package com.jaldano.DV4036.saxparser;

import com.libs.util.LogUtil;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a handler over an XML reply. The handler's listener then gets the result once, or null
 * when the reply cannot be parsed.
 */
public class BaseParser {

    private InputStream inputStream;
    private BaseParserHandler handler;

    public BaseParser(InputStream inputStream, BaseParserHandler handler) {
        this.inputStream = inputStream;
        this.handler = handler;
    }

    public void parser() {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(inputStream, handler);
        } catch (Exception e) {
            LogUtil.error("parser error : " + e);
            handler.parserEnd(false);
            return;
        }
        handler.parserEnd(true);
    }
}

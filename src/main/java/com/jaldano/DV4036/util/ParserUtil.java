/*
 * Runs a SAX parser handler over a response string by wrapping its bytes in an in-memory stream.
 */
package com.jaldano.DV4036.util;

import com.jaldano.DV4036.saxparser.BaseParser;
import com.jaldano.DV4036.saxparser.BaseParserHandler;
import com.jaldano.DV4036.saxparser.SimpleParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ParserUtil {
	public static void parserDefault(String result, BaseParserHandler.ParserEndListener listener){
		SimpleParser simpleParser = new SimpleParser(listener);
		baseParser(result, simpleParser); 
	}
	
	public static void baseParser(String result, BaseParserHandler baseParserHandler){
		// getBytes() encodes with the platform default charset, and a null result throws
		// NullPointerException before any parsing starts.
		InputStream inputStream = new ByteArrayInputStream(result.getBytes());
		BaseParser baseParser = new BaseParser(inputStream, baseParserHandler);
		baseParser.parser();
	}
	
}

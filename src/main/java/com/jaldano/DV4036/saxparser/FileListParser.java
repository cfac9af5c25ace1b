/*
 * Builds a FileModel for each File element of the file list reply. It fills that model from the
 * NAME, FPATH, SIZE, TIMECODE and TIME texts that follow, keeping each one as a plain string.
 */
package com.jaldano.DV4036.saxparser;

import com.jaldano.DV4036.model.FileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * File list (3015): &lt;LIST&gt;&lt;ALLFile&gt;&lt;File&gt;&lt;NAME/&gt;&lt;FPATH/&gt;&lt;SIZE/&gt;&lt;TIMECODE/&gt;&lt;TIME/&gt;&lt;/File&gt;…
 */
public class FileListParser extends BaseParserHandler<List<FileModel>> {

    private List<FileModel> list = new ArrayList<>();
    private FileModel model;

    public FileListParser(ParserEndListener<List<FileModel>> listener) {
        super(listener);
    }

    @Override
    protected void startElement(String name) {
        // The model joins the list as soon as its element opens, so every later field tag writes
        // into the most recent File.
        if ("File".equals(name)) {
            model = new FileModel();
            list.add(model);
        }
    }

    @Override
    protected void endElement(String name, String value) {
        if ("NAME".equals(name)) {
            model.setFileName(value);
        } else if ("FPATH".equals(name)) {
            model.setPath(value);
        } else if ("SIZE".equals(name)) {
            model.setFileSize(value);
        } else if ("TIMECODE".equals(name)) {
            model.setTimeCode(value);
        } else if ("TIME".equals(name)) {
            model.setTimeStr(value);
        }
    }

    @Override
    protected List<FileModel> getResult() {
        // With no File elements this is an empty list, not null.
        return list;
    }
}

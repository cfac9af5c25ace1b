package com.jaldano.DV4036.util;

import com.libs.util.DateUtil;
import com.jaldano.DV4036.model.FileModel;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders files newest first by the date in their file names.
 */
public class FileComparator implements Comparator<FileModel>{
	private int type = -1;
	public FileComparator(int type){
		this.type = type;
	}
	
	@Override
	public int compare(FileModel one, FileModel two) {
		Date oneDate = getDateByFileName(one.getFileName());
		Date twoDate = getDateByFileName(two.getFileName());
		// Later dates sort first; the same second compares equal.
		if(oneDate.after(twoDate))
			return -1;
		else if(twoDate.after(oneDate))
			return 1;
		else
			return 0;
	}

	/**
	 * The first three underscore-separated parts, joined, must match yyyyMMddHHmmss. Fewer parts
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private Date getDateByFileName(String fileName){
		String[] nameArr = fileName.split("_");
		Date date = DateUtil.getDateByFormatStr(nameArr[0] + nameArr[1] + 
				nameArr[2], "yyyyMMddHHmmss");
		return date;
	}
}

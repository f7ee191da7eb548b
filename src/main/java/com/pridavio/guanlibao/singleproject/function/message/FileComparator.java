/*
 * Orders NewImageItem objects newest first by comparing their lastModified values with the
 * arguments swapped, and also holds a filter that accepts only files whose lowercased name ends in
 * .mov or .jpg.
 */
package com.pridavio.guanlibao.singleproject.function.message;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * 按最后修改时间倒序排列图片
 */
public class FileComparator implements Comparator<NewImageItem> {
	public FileFilter fileFilter = new FileFilter() {
		public boolean accept(File file) {
			String tmp = file.getName().toLowerCase();
			if (tmp.endsWith(".mov") || tmp.endsWith(".jpg")) {
				return true;
			}
			return false;
		}
	};
	@Override
	public int compare(NewImageItem file1, NewImageItem file2) {
		
		// Both values are boxed Longs, so a null lastModified throws on unboxing.
		return Long.compare(file2.lastModified, file1.lastModified);
	}
}

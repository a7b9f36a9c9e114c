// Stand-in for the maker's infoc HTTP client: one file part of a multipart POST.
package com.telbenex.infoc.http;

import java.io.File;

public class HttpUploadFile {
	private File file;
	private String fieldName;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}

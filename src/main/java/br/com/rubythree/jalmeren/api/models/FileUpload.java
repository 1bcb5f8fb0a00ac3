/*
 * Carries the local path that FileUploadController reads the file from. It receives the url that
 * the controller sets from the server's reply once the upload succeeds.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A file sent to the server; the server answers with the URL it is stored under.
 */
public class FileUpload extends RestfulResource {

	private String fileUploadPath;
	private String url;

	public String getFileUploadPath() {
		return fileUploadPath;
	}

	public void setFileUploadPath(String fileUploadPath) {
		this.fileUploadPath = fileUploadPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Uploads one local file as raw bytes for the upload's user. It stores the address from the
 * server's reply on the upload before answering created.
 */
package br.com.rubythree.jalmeren.api.controllers;

import java.io.File;

import br.com.rubythree.jalmeren.api.models.FileUpload;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * File actions. 1: upload the file at the upload's path for its user; the upload gets the URL
 * the server stores it under (answers created).
 */
public class FileUploadController extends RestfulController {

	private FileUpload fileUpload;

	public void setFileUpload(FileUpload fileUpload) {
		this.fileUpload = fileUpload;
	}

	@Override
	protected RestfulResource getResource() {
		return fileUpload;
	}

	@Override
	protected void perform() throws Exception {
		if (action != 1)
			unknownAction();
		File file = new File(fileUpload.getFileUploadPath());
		// Only the file's name goes in the "name" query parameter. The body is the file's content,
		// sent with the octet-stream type.
		Request request = new Request.Builder()
				.url(query(url("users", userId(fileUpload), "files"), "name", file.getName()))
				.post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
		fileUpload.setJson(object(send(request)));
		// The reply must hold "url" as a string, or this line throws. In that case the upload's
		// JSON is already set when error is answered.
		fileUpload.setUrl(fileUpload.getJson().get("url").getAsString());
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				listener.created(resource);
			}
		});
	}
}

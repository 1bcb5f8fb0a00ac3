/*
 * Holds the machinery every controller shares: building URLs under the server's rt/ path, sending
 * them through one shared OkHttp client, parsing replies with Gson and delivering callbacks. A
 * subclass supplies the resource and perform. run calls perform on the controller's own thread and
 * turns any exception into the resource's remote error plus an error answer. answer fetches the
 * resource and its listeners on the calling thread and runs the callbacks later on the main
 * looper. Because a controller is a Thread, each instance can be started only once.
 */
package br.com.rubythree.jalmeren.api.controllers;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.User;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the controllers. A controller is set up, then start()ed: it runs its action on its own
 * thread, calls the server's "rt/" resources over HTTP and answers the listeners on the main
 * thread. A failed call sets the resource's remote error and answers error().
 */
public abstract class RestfulController extends Thread {

	/**
	 * A single Gson instance is shared by every controller, both to turn reply elements into
	 * models and to serialise request bodies.
	 */
	protected static final Gson GSON = new Gson();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * A single client serves all controllers. A call waits up to 30 seconds to connect and up to
	 * 60 seconds for data while reading before it throws.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

	/**
	 * The action code read by each subclass's perform. It must be set before start, and its
	 * meaning differs per controller: for example, 1 lists medications but adds a provider.
	 */
	protected int action;

	public void setAction(int action) {
		this.action = action;
	}

	/** The resource whose listeners are answered, also on failure. */
	protected abstract RestfulResource getResource();

	/** Runs the current action. */
	protected abstract void perform() throws Exception;

	@Override
	public void run() {
		try {
			perform();
		} catch (Exception e) {
			// When the resource is null, as in VitalController, the failure is dropped and no
			// listener hears of it.
			RestfulResource resource = getResource();
			if (resource != null) {
				// Some exceptions carry no message, so toString is used instead. An HTTP failure's
				// message is the server's error text or "HTTP" followed by the status code.
				resource.setRemoteError(e.getMessage() != null ? e.getMessage() : e.toString());
				answer(new Answer() {
					public void to(RestfulResourceListener listener, RestfulResource resource) {
						listener.error(resource);
					}
				});
			}
		}
	}

	/** One callback to give to each listener. */
	protected interface Answer {
		void to(RestfulResourceListener listener, RestfulResource resource);
	}

	/** The listeners to answer: those of the resource. */
	protected List<RestfulResourceListener> getListeners() {
		return getResource().getResourceListeners();
	}

	/** Gives the answer, on the main thread, to each listener. */
	protected void answer(final Answer answer) {
		// Both are fetched now, on the worker thread. The callbacks run later, when the main
		// looper reaches the posted task.
		final RestfulResource resource = getResource();
		final List<RestfulResourceListener> listeners = getListeners();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (RestfulResourceListener listener : listeners)
					answer.to(listener, resource);
			}
		});
	}

	protected void unknownAction() throws IOException {
		// Always throws, so a subclass can call it as a guard. run then reports this message as
		// the remote error.
		throw new IOException("Unknown action " + action + " for " + getClass().getSimpleName());
	}

	/** The address of rt/ followed by the given path segments (each encoded). */
	protected static HttpUrl.Builder url(String... segments) {
		// The base address is read on every call, so a change to the remote URL applies from the
		// next request on.
		HttpUrl base = HttpUrl.parse(RestfulResource.getRemoteUrl());
		if (base == null)
			throw new IllegalStateException("Bad server address " + RestfulResource.getRemoteUrl());
		HttpUrl.Builder builder = base.newBuilder().addPathSegment("rt");
		for (String segment : segments)
			builder.addPathSegment(segment == null ? "" : segment);
		return builder;
	}

	/** Adds the query parameters given as name, value pairs, leaving out null values. */
	protected static HttpUrl query(HttpUrl.Builder url, String... pairs) {
		// Example: ("term", "flu", "conditionId", null) adds only term=flu. The i + 1 bound
		// ignores an odd trailing name that has no value.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null)
				url.addQueryParameter(pairs[i], pairs[i + 1]);
		}
		return url.build();
	}

	protected static String get(HttpUrl url) throws IOException {
		return send(new Request.Builder().url(url).get().build());
	}

	protected static String post(HttpUrl url, JsonElement body) throws IOException {
		// The element's toString gives its compact JSON text, which is sent with the UTF-8 JSON
		// media type.
		return send(new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build());
	}

	protected static String delete(HttpUrl url) throws IOException {
		return send(new Request.Builder().url(url).delete().build());
	}

	/**
	 * Sends the request and returns the reply's body. A reply that is not 2xx throws, with the
	 * server's "error" text when it gives one.
	 */
	protected static String send(Request request) throws IOException {
		// execute blocks this thread until the reply arrives or a timeout throws, which is why
		// each controller runs on its own thread.
		Response response = CLIENT.newCall(request).execute();
		try {
			// The body is read in full before the status check so that an error reply's text can
			// be inspected. A missing body reads as empty text.
			String body = response.body() != null ? response.body().string() : "";
			if (!response.isSuccessful()) {
				String message = "HTTP " + response.code();
				try {
					// Example: a 422 reply with {"error":"Email taken"} throws IOException("Email
					// taken"). A 500 reply carrying an HTML page fails to parse here and throws
					// "HTTP 500".
					JsonObject error = new JsonParser().parse(body).getAsJsonObject();
					if (error.has("error"))
						message = error.get("error").getAsString();
				} catch (Exception notJson) {
					// keep the status text
				}
				throw new IOException(message);
			}
			return body;
		} finally {
			// Closing in finally releases the response on both the success path and the throwing
			// path.
			response.close();
		}
	}

	protected static JsonObject object(String body) {
		// Throws when the body is not a JSON object, such as an array, empty text or malformed
		// JSON, and run reports that as an error.
		return new JsonParser().parse(body).getAsJsonObject();
	}

	/** Reads each element of the named array of a reply as a resource of the given class. */
	protected static ArrayList<RestfulResource> list(JsonObject reply, String name,
			Class<? extends RestfulResource> type) {
		ArrayList<RestfulResource> list = new ArrayList<RestfulResource>();
		// A missing array gives an empty list. An element that is not an object makes
		// getAsJsonObject below throw.
		JsonArray array = reply.has(name) ? reply.getAsJsonArray(name) : new JsonArray();
		for (JsonElement element : array) {
			RestfulResource resource = GSON.fromJson(element, type);
			// Each resource keeps its own element as JSON alongside the fields Gson filled, so
			// reply fields the model does not declare stay reachable.
			resource.setJson(element.getAsJsonObject());
			list.add(resource);
		}
		return list;
	}

	/** The id of the user (or of the resource's user); a call for a user needs one. */
	protected static String userId(RestfulResource resource) throws IOException {
		// A User stands for itself; any other resource is asked for its user. A null user, a null
		// id and an empty id all throw before any request is made.
		User user = resource instanceof User ? (User) resource : resource.getUser();
		if (user == null || user.getUserId() == null || user.getUserId().isEmpty())
			throw new IOException("No signed-in user");
		return user.getUserId();
	}
}

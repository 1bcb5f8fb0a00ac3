// Stand-in backend's part for the rubythree library (br.com.rubythree.jalmeren.api): serves its "rt/" resources.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory server of the rubythree library's resources, under the root's "rt/" path: accounts,
 * per-user lists (allergies, medications, reminders, action statuses, providers), uploaded files,
 * the main store's videos and their view counts, and searches over small seed lists of providers,
 * categories, conditions and drugs. Every answer is computed from the request and the store; failures answer
 * {"error": text} with a 4xx status.
 */
public class RubyThreeBackend implements HttpHandler {

	public static final String[] PATHS = {"rt/"};

	/** Current reminder format; reminders stored with an older version need the upgrader. */
	static final int REMINDER_VERSION = 2;

	private static final Gson GSON = new Gson();

	private final Map<String, JsonObject> usersByEmail = new HashMap<>();
	private final Map<String, JsonObject> usersById = new HashMap<>();
	/** userId -> list name -> items */
	private final Map<String, Map<String, List<JsonObject>>> lists = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> videoViews = new HashMap<>();
	private int nextId = 1;
	/**
	 * The main backend's store, when mounted by it: its users are known here too, and the
	 * allergies it takes (user/addAllergies) are listed and deleted with the user's allergies here;
	 * the medications it takes (medication/add) are listed with the user's medications.
	 */
	private final Store store;

	public RubyThreeBackend() {
		this(null);
	}

	public RubyThreeBackend(Store store) {
		this.store = store;
	}

	static final JsonArray PROVIDERS = seed("["
			+ p("1003000126", "Ana", "Silva", "MD", "Cardiology", "F", "12 Main St", "Boston", "MA", "02110", "HealthcareProvider", "207RC0000X", "42.3554", "-71.0605")
			+ "," + p("1215930367", "John", "Miller", "DO", "Family Medicine", "M", "40 Oak Ave", "Austin", "TX", "73301", "HealthcareProvider", "207Q00000X", "30.2672", "-97.7431")
			+ "," + p("1922086792", "Mei", "Chen", "MD", "Dermatology", "F", "8 Pine Rd", "Boston", "MA", "02115", "HealthcareProvider", "207N00000X", "42.3467", "-71.0972")
			+ "," + p("1558374432", "", "Central Pharmacy", "", "Pharmacy", "", "5 Elm St", "Austin", "TX", "73301", "Pharmacy", "3336C0003X", "30.2700", "-97.7400")
			+ "," + p("1386618943", "", "General Hospital", "", "General Acute Care", "", "100 Bay Rd", "Boston", "MA", "02114", "Hospital", "282N00000X", "42.3631", "-71.0686")
			+ "]");

	static final JsonArray CATEGORIES = seed("["
			+ "{\"id\":\"1\",\"type\":\"Cardiology\",\"taxonomyCode\":\"207RC0000X\",\"categoryType\":\"Physician\",\"description\":\"Heart and blood vessels.\"},"
			+ "{\"id\":\"2\",\"type\":\"Family Medicine\",\"taxonomyCode\":\"207Q00000X\",\"categoryType\":\"Physician\",\"description\":\"Care for all ages.\"},"
			+ "{\"id\":\"3\",\"type\":\"Dermatology\",\"taxonomyCode\":\"207N00000X\",\"categoryType\":\"Physician\",\"description\":\"Skin, hair and nails.\"},"
			+ "{\"id\":\"4\",\"type\":\"Community/Retail Pharmacy\",\"taxonomyCode\":\"3336C0003X\",\"categoryType\":\"Pharmacy\",\"description\":\"Retail pharmacies.\"},"
			+ "{\"id\":\"5\",\"type\":\"General Acute Care\",\"taxonomyCode\":\"282N00000X\",\"categoryType\":\"Hospital\",\"description\":\"General hospitals.\"}]");

	static final JsonArray TOPICS = seed("["
			+ "{\"title\":\"High Blood Pressure\",\"url\":\"https://topics.example/high-blood-pressure\",\"summary\":\"Hypertension is blood pressure that stays too high.\"},"
			+ "{\"title\":\"Low Blood Pressure\",\"url\":\"https://topics.example/low-blood-pressure\",\"summary\":\"Hypotension can cause dizziness and fainting.\"},"
			+ "{\"title\":\"Type 2 Diabetes\",\"url\":\"https://topics.example/type-2-diabetes\",\"summary\":\"Diabetes is a disease of high blood glucose.\"},"
			+ "{\"title\":\"Asthma\",\"url\":\"https://topics.example/asthma\",\"summary\":\"Asthma inflames and narrows the airways.\"}]");

	static final JsonArray CLINIC_CONDITIONS = seed("["
			+ "{\"conditionId\":\"10\",\"title\":\"Blood pressure clinic\",\"url\":\"https://clinic.example/conditions/10\"},"
			+ "{\"conditionId\":\"20\",\"title\":\"Diabetes care program\",\"url\":\"https://clinic.example/conditions/20\"},"
			+ "{\"conditionId\":\"30\",\"title\":\"Asthma action plan\",\"url\":\"https://clinic.example/conditions/30\"}]");

	static final JsonArray DRUGS = seed("["
			+ "{\"drugId\":\"d1\",\"drugName\":\"Lipitor\",\"genericName\":\"atorvastatin\",\"packageProductId\":\"p100\"},"
			+ "{\"drugId\":\"d2\",\"drugName\":\"Glucophage\",\"genericName\":\"metformin\",\"packageProductId\":\"p200\"},"
			+ "{\"drugId\":\"d3\",\"drugName\":\"Zestril\",\"genericName\":\"lisinopril\",\"packageProductId\":\"p300\"}]");

	private static String p(String npi, String first, String last, String degrees, String specialty, String gender,
			String address, String city, String state, String zip, String category, String taxonomy,
			String lat, String lon) {
		JsonObject o = new JsonObject();
		String name = first.isEmpty() ? last : first + " " + last;
		String[][] fields = {{"id", ""}, {"npi", npi}, {"name", name}, {"firstName", first}, {"lastName", last},
				{"degrees", degrees}, {"specialties", specialty}, {"subSpecialty", ""}, {"gender", gender},
				{"address", address}, {"city", city}, {"state", state}, {"zipcode", zip},
				{"phone", "555-01" + npi.substring(8)}, {"fax", ""}, {"email", ""}, {"statement", ""},
				{"imageUrl", ""}, {"type", category}, {"categoryType", category}, {"taxonomyCode", taxonomy},
				{"latitude", lat}, {"longitude", lon}, {"extraData", "{\"ClinicCode\":\"100401\"}"},
				{"pharmacyID", category.equals("Pharmacy") ? npi : ""}, {"languagesSpoken", "English"},
				{"education", ""}, {"awards", ""}, {"boardCertifications", ""}, {"hospitalAffiliations", ""},
				{"memberships", ""}, {"providerType", "1"}, {"schedule", ""}, {"distance", "0"}};
		for (String[] f : fields)
			o.addProperty(f[0], f[1]);
		return o.toString();
	}

	private static JsonArray seed(String json) {
		return new JsonParser().parse(json).getAsJsonArray();
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			// the handler is mounted at ROOT + "rt/"; what follows it names the resource
			String context = ex.getHttpContext().getPath();
			List<String> s = new ArrayList<>();
			for (String part : ex.getRequestURI().getRawPath().substring(context.length()).split("/"))
				if (!part.isEmpty())
					s.add(URLDecoder.decode(part, "UTF-8"));
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String m = ex.getRequestMethod();
			byte[] body = read(ex.getRequestBody());
			found(!s.isEmpty());
			switch (s.get(0)) {
			case "users":
				users(ex, m, s, q, body, context.endsWith("/") ? context : context + "/");
				return;
			case "files":
				byte[] file = files.get(s.size() > 1 ? s.get(1) : "");
				if (file == null)
					throw new Fail(404, "No such file");
				reply(ex, 200, "application/octet-stream", file);
				return;
			case "providers":
				if (s.size() > 1) {
					JsonObject provider = provider(s.get(1)).deepCopy();
					JsonArray types = new JsonArray();
					JsonObject type = new JsonObject();
					type.addProperty("code", provider.get("taxonomyCode").getAsString());
					type.addProperty("type", provider.get("specialties").getAsString());
					types.add(type);
					provider.add("taxonomyTypes", types);
					json(ex, 200, provider);
				} else
					json(ex, 200, wrap("providers", providers(q)));
				return;
			case "categories":
				json(ex, 200, wrap("categories", filter(CATEGORIES, "categoryType", q.get("categoryType"), true)));
				return;
			case "conditions":
				if (s.size() > 1 && s.get(1).equals("topics"))
					json(ex, 200, wrap("topics", search(TOPICS, q.get("term"), "title", "summary")));
				else if (q.get("conditionId") != null && !q.get("conditionId").isEmpty())
					json(ex, 200, wrap("conditions", filter(CLINIC_CONDITIONS, "conditionId", q.get("conditionId"), true)));
				else
					json(ex, 200, wrap("conditions", search(CLINIC_CONDITIONS, q.get("term"), "title")));
				return;
			case "drugs":
				json(ex, 200, wrap("drugs", search(DRUGS, q.get("name"), "drugName", "genericName")));
				return;
			case "videos":
				if (s.size() == 1 && m.equals("GET") && store != null) {
					json(ex, 200, wrap("videos", Store.array(store.table("videos"))));
					return;
				}
				found(s.size() == 3 && s.get(2).equals("views") && m.equals("POST"));
				int views = videoViews.getOrDefault(s.get(1), 0) + 1;
				videoViews.put(s.get(1), views);
				JsonObject listed = store == null ? null : store.find("videos", "id", s.get(1));
				if (listed != null)
					listed.addProperty("viewCount", views);
				JsonObject video = new JsonObject();
				video.addProperty("id", s.get(1));
				video.addProperty("viewCount", views);
				json(ex, 200, video);
				return;
			case "products":
				found(s.size() == 3 && s.get(2).equals("walgreens") && m.equals("POST"));
				if (filter(DRUGS, "packageProductId", s.get(1), true).size() == 0)
					throw new Fail(404, "Unknown product " + s.get(1));
				JsonObject refill = new JsonObject();
				refill.addProperty("landingUrl", "https://refill.example/landing?product=" + s.get(1)
						+ "&appver=" + str(object(body), "appVersion"));
				refill.addProperty("token", UUID.randomUUID().toString());
				json(ex, 200, refill);
				return;
			default:
				throw new Fail(404, "Not found");
			}
		} catch (Fail f) {
			JsonObject error = new JsonObject();
			error.addProperty("error", f.getMessage());
			json(ex, f.code, error);
		} catch (RuntimeException e) {
			JsonObject error = new JsonObject();
			error.addProperty("error", "Bad request: " + e);
			json(ex, 400, error);
		}
	}

	private void users(HttpExchange ex, String m, List<String> s, Map<String, String> q, byte[] body, String rtPath)
			throws IOException {
		if (s.size() == 1 || s.get(1).equals("sign_in")) {
			found(m.equals("POST"));
			JsonObject in = object(body);
			String email = str(in, "email").trim().toLowerCase();
			String password = str(in, "password");
			JsonObject user = usersByEmail.get(email);
			if (s.size() > 1) {
				// a user of the main store signs in here too, as account/loginNew checks it
				JsonObject known = user == null && store != null ? AccountHandlers.byName(store, email) : null;
				if (known != null) {
					user = new JsonObject();
					user.addProperty("userId", Json.str(known, "userID"));
					user.addProperty("email", email);
					user.addProperty("password", Json.str(known, "password"));
				}
				if (user == null || !user.get("password").getAsString().equals(password))
					throw new Fail(401, "Invalid e-mail or password.");
			} else {
				need(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Incorrect e-mail address format.");
				need(password.length() >= 6, "The password must have at least 6 characters.");
				String confirmation = str(in, "passwordConfirmation");
				need(confirmation.isEmpty() || confirmation.equals(password), "Password and confirmation do not match.");
				if (user != null)
					throw new Fail(409, "This e-mail is already registered.");
				user = new JsonObject();
				user.addProperty("userId", String.valueOf(nextId++));
				user.addProperty("email", email);
				user.addProperty("password", password);
				user.addProperty("appId", str(in, "appId"));
				usersByEmail.put(email, user);
				usersById.put(user.get("userId").getAsString(), user);
			}
			JsonObject out = user.deepCopy();
			out.remove("password");
			json(ex, s.size() > 1 ? 200 : 201, out);
			return;
		}
		String userId = s.get(1);
		if (!usersById.containsKey(userId) && (store == null || store.find("users", "userID", userId) == null))
			throw new Fail(404, "Unknown user " + userId);
		found(s.size() >= 3);
		String name = s.get(2);
		Map<String, List<JsonObject>> mine = lists.computeIfAbsent(userId, k -> new HashMap<>());
		if (name.equals("upgrade")) {
			int upgraded = 0;
			for (JsonObject reminder : mine.getOrDefault("reminders", new ArrayList<>()))
				if (reminder.get("version").getAsInt() < REMINDER_VERSION) {
					reminder.addProperty("version", REMINDER_VERSION);
					upgraded++;
				}
			JsonObject out = new JsonObject();
			out.addProperty("version", REMINDER_VERSION);
			out.addProperty("upgraded", upgraded);
			json(ex, 200, out);
			return;
		}
		if (name.equals("files")) {
			need(m.equals("POST") && body.length > 0, "No file sent");
			String id = String.valueOf(nextId++);
			files.put(id, body);
			JsonObject out = new JsonObject();
			String host = ex.getRequestHeaders().getFirst("Host");
			out.addProperty("url", "http://" + host + rtPath + "files/" + id + "/"
					+ q.getOrDefault("name", "file").replaceAll("[^A-Za-z0-9._-]", "_"));
			json(ex, 201, out);
			return;
		}
		String idField;
		switch (name) {
		case "allergies": idField = "userAllergyId"; break;
		case "medications": idField = "medicationId"; break;
		case "reminders": idField = "reminderId"; break;
		case "action_statuses": idField = "actionStatusId"; break;
		case "providers": idField = "npi"; break;
		default: throw new Fail(404, "Not found");
		}
		List<JsonObject> list = mine.computeIfAbsent(name, k -> new ArrayList<>());
		if (m.equals("GET")) {
			JsonArray out = new JsonArray();
			boolean oldReminders = false;
			for (JsonObject reminder : mine.getOrDefault("reminders", new ArrayList<>()))
				oldReminders |= reminder.get("version").getAsInt() < REMINDER_VERSION;
			for (JsonObject item : list) {
				JsonObject copy = item.deepCopy();
				if (name.equals("medications"))
					copy.addProperty("oldReminders", oldReminders);
				out.add(copy);
			}
			if (name.equals("allergies") && store != null)
				for (JsonObject row : store.where("allergies", "userID", userId))
					out.add(storedAllergy(row));
			if (name.equals("medications") && store != null)
				for (JsonObject row : store.where("medications", "userID", userId)) {
					JsonObject medication = storedMedication(row);
					medication.addProperty("oldReminders", oldReminders);
					out.add(medication);
				}
			json(ex, 200, wrap(camel(name), out));
		} else if (m.equals("POST")) {
			JsonObject in = object(body);
			if (name.equals("action_statuses")) {
				JsonArray created = new JsonArray();
				for (JsonElement status : in.getAsJsonArray("actionStatuses")) {
					JsonObject item = status.getAsJsonObject();
					item.addProperty(idField, String.valueOf(nextId++));
					list.add(item);
					created.add(item);
				}
				json(ex, 201, wrap("actionStatuses", created));
				return;
			}
			if (name.equals("providers")) {
				JsonObject provider = provider(str(in, "npi")).deepCopy();
				need(find(list, idField, str(in, "npi")) == null, "The provider is already on the list.");
				provider.addProperty("providerType", str(in, "providerType"));
				in = provider;
			} else {
				in.addProperty(idField, String.valueOf(nextId++));
				if (name.equals("reminders") && !in.has("version"))
					in.addProperty("version", REMINDER_VERSION);
			}
			list.add(in);
			json(ex, 201, in);
		} else if (m.equals("DELETE") && s.size() == 4) {
			JsonObject item = find(list, idField, s.get(3));
			if (item == null && name.equals("allergies") && store != null) {
				for (JsonObject row : store.where("allergies", "userAllergyID", s.get(3)))
					if (Json.matches(row, "userID", userId)) {
						store.remove("allergies", "userAllergyID", s.get(3));
						json(ex, 200, storedAllergy(row));
						return;
					}
			}
			// a provider the user added through the main server (provider/addFavorite) leaves that list
			if (item == null && name.equals("providers") && store != null) {
				JsonObject favorite = store.find("favorites", "key", userId + "/" + s.get(3));
				if (favorite != null) {
					store.remove("favorites", "key", userId + "/" + s.get(3));
					json(ex, 200, favorite);
					return;
				}
			}
			if (item == null)
				throw new Fail(404, "No such item " + s.get(3));
			list.remove(item);
			json(ex, 200, item);
		} else
			found(false);
	}

	/** An allergy row of the main store (user/addAllergies) in this resource's form. */
	private static JsonObject storedAllergy(JsonObject row) {
		JsonObject out = new JsonObject();
		out.addProperty("userAllergyId", Json.str(row, "userAllergyID"));
		out.addProperty("allergyName", Json.str(row, "allergyName"));
		out.addProperty("categoryId", Json.str(row, "allergyCategoryID"));
		out.addProperty("categoryName", Json.str(row, "categoryName"));
		out.addProperty("drugId", Json.str(row, "drugID"));
		return out;
	}

	/** A medication of the main store (medication/add) in this resource's form: its drug is extraData's name. */
	private static JsonObject storedMedication(JsonObject row) {
		JsonObject out = new JsonObject();
		String drug = Json.str(row, "packageName");
		try {
			String named = Json.str(new JsonParser().parse(Json.str(row, "extraData")).getAsJsonObject(), "name");
			if (named != null && !named.isEmpty())
				drug = named;
		} catch (RuntimeException noExtraData) {
			// the package name stands for the drug
		}
		out.addProperty("medicationId", Json.str(row, "activeMedicationID"));
		out.addProperty("medicationName", Json.str(row, "packageName"));
		out.addProperty("drugName", drug);
		return out;
	}

	/** The seed providers and those the store's "directory" table holds. */
	private JsonArray directory() {
		JsonArray all = PROVIDERS.deepCopy();
		if (store != null)
			for (JsonObject row : store.table("directory"))
				all.add(row);
		return all;
	}

	/** The directory's provider with the npi (a seed provider or one of the store's "directory" table), or null. */
	static JsonObject listed(Store store, String npi) {
		for (JsonElement e : new RubyThreeBackend(store).directory())
			if (e.getAsJsonObject().get("npi").getAsString().equals(npi))
				return e.getAsJsonObject();
		return null;
	}

	/** Providers matching the search fields given, at most itemsCount of them. */
	private JsonArray providers(Map<String, String> q) {
		JsonArray out = new JsonArray();
		int max = q.containsKey("itemsCount") && !q.get("itemsCount").isEmpty() ? Integer.parseInt(q.get("itemsCount")) : 25;
		for (JsonElement e : directory()) {
			JsonObject p = e.getAsJsonObject();
			if (!matches(p, "categoryType", q.get("categoryType"), true) || !matches(p, "name", q.get("name"), false)
					|| !matches(p, "city", q.get("city"), true) || !matches(p, "state", q.get("state"), true)
					|| !matches(p, "zipcode", q.get("zipcode"), true) || !matches(p, "taxonomyCode", q.get("taxonomyCode"), true)
					|| !matches(p, "specialties", q.get("specialties"), false) || out.size() >= max)
				continue;
			p = p.deepCopy();
			try {
				double dLat = Double.parseDouble(q.get("latitude")) - p.get("latitude").getAsDouble();
				double dLon = (Double.parseDouble(q.get("longitude")) - p.get("longitude").getAsDouble())
						* Math.cos(Math.toRadians(p.get("latitude").getAsDouble()));
				p.addProperty("distance", String.format(java.util.Locale.US, "%.1f", 69.1 * Math.sqrt(dLat * dLat + dLon * dLon)));
			} catch (RuntimeException noLocation) {
				// no distance without the searcher's location
			}
			out.add(p);
		}
		return out;
	}

	private JsonObject provider(String npi) {
		for (JsonElement e : directory())
			if (e.getAsJsonObject().get("npi").getAsString().equals(npi))
				return e.getAsJsonObject();
		throw new Fail(404, "Unknown provider " + npi);
	}

	/** Items whose field equals (or, inexact, contains ignoring case) the value; all for an empty value. */
	private static boolean matches(JsonObject o, String field, String value, boolean exact) {
		if (value == null || value.isEmpty())
			return true;
		String v = o.has(field) ? o.get(field).getAsString() : "";
		return exact ? v.equalsIgnoreCase(value) : v.toLowerCase().contains(value.toLowerCase());
	}

	private static JsonArray filter(JsonArray seed, String field, String value, boolean exact) {
		JsonArray out = new JsonArray();
		for (JsonElement e : seed)
			if (matches(e.getAsJsonObject(), field, value, exact))
				out.add(e.deepCopy());
		return out;
	}

	/** Items where any of the fields contains the term, ignoring case. */
	private static JsonArray search(JsonArray seed, String term, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : seed)
			for (String field : fields)
				if (matches(e.getAsJsonObject(), field, term, false)) {
					out.add(e.deepCopy());
					break;
				}
		return out;
	}

	private static JsonObject find(List<JsonObject> list, String field, String value) {
		for (JsonObject item : list)
			if (item.has(field) && item.get(field).getAsString().equals(value))
				return item;
		return null;
	}

	private static String camel(String name) {
		return name.equals("action_statuses") ? "actionStatuses" : name;
	}

	private static JsonObject wrap(String name, JsonArray items) {
		JsonObject o = new JsonObject();
		o.add(name, items);
		return o;
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static void need(boolean condition, String message) {
		if (!condition)
			throw new Fail(422, message);
	}

	private static void found(boolean condition) {
		if (!condition)
			throw new Fail(404, "Not found");
	}

	private static JsonObject object(byte[] body) {
		if (body.length == 0)
			return new JsonObject();
		return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
		reply(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A refused request: its status and message. */
	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}

// Stand-in for the app's server (interface.aspx): everything the server keeps, in memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The companies (by companycode) with their tables, the files uploaded to the Qiniu stand-in and
 * the upload tokens given out. Ids are numbers as strings, unique over the whole store.
 * Requests are served one at a time (the server locks the store around each handler).
 */
public class Store {
	public final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	/** Uploaded files by key (the key the upload gave, or the hash when it gave none). */
	public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	/** Upload tokens given out by GetQiniuUploadToken, with their bucket. */
	public final Map<String, String> tokens = new LinkedHashMap<String, String>();
	/** The seed's "apps" rows (appcode, version, isforce, url, content): the published versions. */
	public final List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
	private long lastId = 1000;

	public static class StoredFile {
		public String bucket, key, hash, name, mime;
		public byte[] data;
	}

	public String newId() {
		return String.valueOf(++lastId);
	}

	void sawId(String id) {
		try {
			long n = Long.parseLong(id);
			if (n > lastId)
				lastId = n;
		} catch (NumberFormatException e) {
			// not a number: never clashes with the ids made here
		}
	}

	public Company company(String code) {
		return code == null ? null : companies.get(code);
	}

	/** The company that holds the employee with this id (ids are unique store-wide), or null. */
	public Company companyOfEmployee(String employeeid) {
		if (employeeid == null || employeeid.isEmpty())
			return null;
		for (Company c : companies.values())
			if (c.employees().get(employeeid) != null)
				return c;
		return null;
	}

	/** {company, row} of the row with this id in this table of any company, or null. */
	public Object[] findRow(String table, String id) {
		if (id == null || id.isEmpty())
			return null;
		for (Company c : companies.values()) {
			Map<String, Object> row = c.table(table).get(id);
			if (row != null)
				return new Object[] { c, row };
		}
		return null;
	}

	public Company addCompany(String code) {
		Company c = new Company(this, code);
		companies.put(code, c);
		return c;
	}

	/** A stored file by key or hash, or null. */
	public StoredFile file(String keyOrHash) {
		StoredFile f = files.get(keyOrHash);
		if (f != null)
			return f;
		for (StoredFile g : files.values())
			if (keyOrHash.equals(g.hash))
				return g;
		return null;
	}

	/**
	 * Loads the seed: {"apps": [rows], "companies": [{"companycode", "companyname", ...company fields,
	 * "employees": [rows], "tables": {"name": [rows]}}]}. Employee rows get "id" = employeeid.
	 */
	public void loadSeed(Path file) throws IOException {
		JsonObject root;
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			root = new Gson().fromJson(in, JsonObject.class);
		}
		java.lang.reflect.Type rowType = new TypeToken<LinkedHashMap<String, Object>>() {
		}.getType();
		Gson gson = new Gson();
		if (root.has("apps"))
			for (JsonElement ae : root.getAsJsonArray("apps"))
				apps.add(gson.<Map<String, Object>>fromJson(ae, rowType));
		for (JsonElement ce : root.getAsJsonArray("companies")) {
			JsonObject co = ce.getAsJsonObject();
			Company c = addCompany(co.get("companycode").getAsString());
			for (Map.Entry<String, JsonElement> e : co.entrySet()) {
				if (e.getKey().equals("employees") || e.getKey().equals("tables") || e.getKey().startsWith("_"))
					continue;
				c.info.put(e.getKey(), gson.fromJson(e.getValue(), Object.class));
			}
			if (co.has("employees"))
				for (JsonElement ee : co.getAsJsonArray("employees")) {
					Map<String, Object> row = gson.fromJson(ee, rowType);
					row.put("id", Rows.str(row, "employeeid"));
					c.addEmployee(row);
				}
			if (co.has("tables"))
				for (Map.Entry<String, JsonElement> t : co.getAsJsonObject("tables").entrySet()) {
					JsonArray rows = t.getValue().getAsJsonArray();
					for (JsonElement re : rows)
						c.table(t.getKey()).add(gson.<Map<String, Object>>fromJson(re, rowType));
				}
		}
	}

	/** Every (company, employee) whose employee has this phone. */
	public List<Object[]> employeesByPhone(String phone) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (Company c : companies.values())
			for (Map<String, Object> e : c.employees().all())
				if (phone != null && phone.equals(Rows.str(e, "phone")))
					out.add(new Object[] { c, e });
		return out;
	}
}

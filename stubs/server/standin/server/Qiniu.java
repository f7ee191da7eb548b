// Stand-in for Qiniu cloud storage: the upload token and download address ops, the form upload
// (POST / with token, file, key and crc32 when sent) and the stored files (served at
// /qiniu/[<bucket>/]<key-or-hash>).
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Qiniu {
	private static final byte[] SECRET = "standin-qiniu-secret".getBytes(StandardCharsets.UTF_8);

	public static void register(Ops ops) {
		ops.add("GetQiniuUploadToken", Qiniu::getUploadToken);
		ops.add("GetQiniuDownloadUrl", Qiniu::getDownloadUrl);
	}

	/** The bucket named by the param "type" (the app's bucket id), "default" when none. */
	static String bucket(Req r) {
		return r.str("type", "default");
	}

	/**
	 * The upload token, sent as the bare text of the reply: the screens keep the whole reply
	 * as the token they hand to the uploader. Shape "AK:sign:urlsafe-base64(policy)" with the
	 * policy {"scope": bucket, "deadline": unix seconds}, as the Qiniu SDK parses it.
	 */
	static Object getUploadToken(Req r) throws Exception {
		r.company();
		String bucket = bucket(r);
		long deadline = System.currentTimeMillis() / 1000 + 3600;
		String policy = "{\"scope\":" + StandInServer.GSON.toJson(bucket) + ",\"deadline\":" + deadline + "}";
		String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
		String sign = b64(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
		String token = "standin:" + sign + ":" + encoded;
		r.store.tokens.put(token, bucket);
		return new Reply.Raw(token);
	}

	/** {"status":"0","result": the download address of the file "filename" (key or hash)}. */
	static Object getDownloadUrl(Req r) {
		r.company();
		String name = r.need("filename");
		if (r.store.file(name) == null)
			throw new Fail("文件不存在");
		return Reply.ok(r.base + "/qiniu/" + bucket(r) + "/" + name);
	}

	/**
	 * Qiniu's form upload: a multipart body with "token", "file", and "key" and "crc32" (the
	 * file's CRC-32 as a decimal number) when sent; the SDK as the app drives it sends no key.
	 * Stores the file under its key (or its hash) and answers [http code, {"hash", "key"} or
	 * {"error"}].
	 */
	static Object[] upload(Store store, String contentType, byte[] body) throws Exception {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data"))
			return error(400, "multipart/form-data expected");
		String token = null, key = null, crc32 = null;
		Multipart.Part file = null;
		for (Multipart.Part p : Multipart.parse(contentType, body)) {
			if ("file".equals(p.name))
				file = p;
			else if ("token".equals(p.name))
				token = new String(p.data, StandardCharsets.UTF_8);
			else if ("key".equals(p.name))
				key = new String(p.data, StandardCharsets.UTF_8);
			else if ("crc32".equals(p.name))
				crc32 = new String(p.data, StandardCharsets.UTF_8).trim();
		}
		if (token == null || !store.tokens.containsKey(token))
			return error(401, "bad token");
		if (file == null)
			return error(400, "file is empty");
		if (crc32 != null && !crc32.isEmpty()) {
			CRC32 crc = new CRC32();
			crc.update(file.data);
			if (!crc32.equals(String.valueOf(crc.getValue())))
				return error(406, "crc32 not match");
		}
		Store.StoredFile f = new Store.StoredFile();
		f.bucket = store.tokens.get(token);
		f.data = file.data;
		f.hash = etag(file.data);
		f.key = key == null || key.isEmpty() ? f.hash : key;
		f.name = file.filename;
		f.mime = file.type == null || file.type.isEmpty() || file.type.startsWith("application/octet")
				? mime(file.filename == null || file.filename.isEmpty() || "?".equals(file.filename) ? f.key : file.filename)
				: file.type;
		store.files.put(f.key, f);
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("hash", f.hash);
		a.put("key", f.key);
		return new Object[] { 200, a };
	}

	private static Object[] error(int code, String message) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("error", message);
		return new Object[] { code, a };
	}

	/** Qiniu's etag: 4 MB blocks; one block: 0x16 + sha1; more: 0x96 + sha1 of the block sha1s. */
	static String etag(byte[] data) throws Exception {
		int block = 4 * 1024 * 1024;
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] out;
		if (data.length <= block) {
			byte[] h = sha1.digest(data);
			out = new byte[21];
			out[0] = 0x16;
			System.arraycopy(h, 0, out, 1, 20);
		} else {
			MessageDigest all = MessageDigest.getInstance("SHA-1");
			for (int i = 0; i < data.length; i += block) {
				sha1.update(data, i, Math.min(block, data.length - i));
				all.update(sha1.digest());
			}
			byte[] h = all.digest();
			out = new byte[21];
			out[0] = (byte) 0x96;
			System.arraycopy(h, 0, out, 1, 20);
		}
		return b64(out);
	}

	private static String b64(byte[] b) {
		return Base64.getUrlEncoder().encodeToString(b);
	}

	static String mime(String name) {
		String n = name == null ? "" : name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".amr"))
			return "audio/amr";
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		if (n.endsWith(".pdf"))
			return "application/pdf";
		if (n.endsWith(".txt"))
			return "text/plain; charset=utf-8";
		return "application/octet-stream";
	}
}

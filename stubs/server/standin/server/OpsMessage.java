// Stand-in for the app's server (interface.aspx): the message ops (function/message/*): notices,
// meetings and the file box.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of a company:
 * <ul>
 * <li>"notice" (id = noticeid): title, content, creatorid, readarr (the receivers' ids,
 * comma-joined; "" = everyone), readby (who has read it, comma-joined), createtime.</li>
 * <li>"meeting" (id = meetingid): title, meetingdate, memo, isall ("1" = everyone), readarr (the
 * members), files (Qiniu hashes, comma-joined), employeeid (who called it), createtime.</li>
 * <li>"cmpfile" (id = fileid): filename, memo, filetype (0 rules, 1 company, 2 sales, 3 locked),
 * isall, readarr, fileurl (Qiniu hashes, comma-joined), employeeid, createtime.</li>
 * </ul>
 * Someone sees a notice, meeting or file when it is for everyone, names them, or is theirs.
 */
public class OpsMessage {
	public static final String NOTICE = "notice";
	public static final String MEETING = "meeting";
	public static final String CMPFILE = "cmpfile";

	public static void register(Ops ops) {
		// notices
		ops.add("AddCmpNotice", OpsMessage::addCmpNotice);
		ops.add("GetCmpNotice", OpsMessage::getCmpNotice);
		ops.add("ReadCmpNotice", OpsMessage::readCmpNotice);
		ops.add("DelCmpNotice", OpsMessage::delCmpNotice);
		// meetings
		ops.add("AddMeeiting", OpsMessage::addMeeting);
		ops.add("GetMeetingList", OpsMessage::getMeetingList);
		// file box
		ops.add("AddCmpFile", OpsMessage::addCmpFile);
		ops.add("GetCmpFile", OpsMessage::getCmpFile);
		ops.add("GetCmpFileDetail", OpsMessage::getCmpFileDetail);
		ops.add("EditCmpFile", OpsMessage::editCmpFile);
		ops.add("DelCmpFile", OpsMessage::delCmpFile);
		ops.add("transferCmpFile", OpsMessage::transferCmpFile);
	}

	// ================================================================== notices

	/** AddCmpNotice: companycode, userid, title, content, readarr ("" = everyone). */
	static Object addCmpNotice(Req r) {
		Company c = r.company();
		r.user();
		String title = r.str("title").trim();
		if (title.isEmpty())
			throw new Fail("请输入公告主题");
		if (r.str("content").trim().isEmpty())
			throw new Fail("请输入内容");
		Map<String, Object> n = Table.row();
		n.put("title", title);
		n.put("content", r.str("content"));
		n.put("creatorid", r.str("userid"));
		n.put("readarr", members(c, r.str("readarr")));
		n.put("readby", "");
		n.put("createtime", Rows.now());
		c.table(NOTICE).add(n);
		return Reply.ok(noticeOut(c, n, r.str("userid")));
	}

	/**
	 * GetCmpNotice: companycode, userid, page. The notices to the user, newest first: noticeid,
	 * title, content, createtime, isread ("1"/"0" for this user), creatorid, creatorname.
	 */
	static Object getCmpNotice(Req r) {
		Company c = r.company();
		r.user();
		String uid = r.str("userid");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : newestFirst(c.table(NOTICE).find(n -> sees(n, uid, "creatorid"))))
			out.add(noticeOut(c, n, uid));
		return Reply.page(r, out);
	}

	/** ReadCmpNotice: noticeid, userid. */
	static Object readCmpNotice(Req r) {
		Object[] f = r.store.findRow(NOTICE, r.need("noticeid"));
		if (f == null)
			throw new Fail("公告不存在");
		Map<String, Object> n = row(f);
		String uid = r.need("userid");
		List<String> readby = Rows.ids(Rows.str(n, "readby"));
		if (!readby.contains(uid))
			readby.add(uid);
		n.put("readby", String.join(",", readby));
		return Reply.ok();
	}

	/** DelCmpNotice: noticeid. */
	static Object delCmpNotice(Req r) {
		Object[] f = r.store.findRow(NOTICE, r.need("noticeid"));
		if (f == null)
			throw new Fail("公告不存在");
		((Company) f[0]).table(NOTICE).remove(row(f).get("id"));
		return Reply.ok("删除成功");
	}

	/** The notices to this employee not read yet (for GetWaitCount). */
	public static int unreadNotices(Company c, String uid) {
		return c.table(NOTICE).find(n -> sees(n, uid, "creatorid") && !uid.equals(Rows.str(n, "creatorid"))
				&& !Rows.ids(Rows.str(n, "readby")).contains(uid)).size();
	}

	static Map<String, Object> noticeOut(Company c, Map<String, Object> n, String uid) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("noticeid", Rows.str(n, "id"));
		o.put("title", Rows.str(n, "title"));
		o.put("content", Rows.str(n, "content"));
		o.put("createtime", Rows.str(n, "createtime"));
		o.put("isread", uid.equals(Rows.str(n, "creatorid")) || Rows.ids(Rows.str(n, "readby")).contains(uid) ? "1" : "0");
		o.put("creatorid", Rows.str(n, "creatorid"));
		o.put("creatorname", OpsManage.employeeName(c, Rows.str(n, "creatorid")));
		o.put("readarr", Rows.str(n, "readarr"));
		return o;
	}

	// ================================================================== meetings

	/** AddMeeiting: companycode, userid, meetingdate, title, memo, isall ("1" = everyone) or readarr, files (hashes). */
	static Object addMeeting(Req r) {
		Company c = r.company();
		r.user();
		String title = r.str("title").trim();
		if (title.isEmpty())
			throw new Fail("请输入会议主题");
		String date = r.str("meetingdate").trim();
		if (date.isEmpty() || date.contains("请选择"))
			throw new Fail("请输入会议时间");
		boolean all = "1".equals(r.str("isall"));
		String readarr = all ? "" : members(c, r.str("readarr"));
		if (!all && readarr.isEmpty())
			throw new Fail("请选择与会人");
		if (r.str("memo").trim().isEmpty())
			throw new Fail("请输入会议内容");
		Map<String, Object> m = Table.row();
		m.put("title", title);
		m.put("meetingdate", date);
		m.put("memo", r.str("memo"));
		m.put("isall", all ? "1" : "0");
		m.put("readarr", readarr);
		m.put("files", String.join(",", Rows.ids(r.str("files"))));
		m.put("employeeid", r.str("userid"));
		m.put("createtime", Rows.now());
		c.table(MEETING).add(m);
		return Reply.ok(meetingOut(c, m));
	}

	/**
	 * GetMeetingList (the list of the Meeting screen): companycode, userid, key (title), page.
	 * The meetings the user calls or attends, newest first, each with every detail: meetingid,
	 * title, employeeid, employeename, meetingdate, companycode, memo, isall, readarr,
	 * readarrname, files (hashes) and filebean [{fileid, fileurl (a hash)}], createtime.
	 */
	static Object getMeetingList(Req r) {
		Company c = r.company();
		r.user();
		String uid = r.str("userid"), key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : newestFirst(c.table(MEETING).find(
				m -> sees(m, uid, "employeeid") && Rows.matches(m, key, "title", "memo"))))
			out.add(meetingOut(c, m));
		return Reply.page(r, out);
	}

	static Map<String, Object> meetingOut(Company c, Map<String, Object> m) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		String id = Rows.str(m, "id");
		o.put("meetingid", id);
		o.put("title", Rows.str(m, "title"));
		o.put("employeeid", Rows.str(m, "employeeid"));
		o.put("employeename", OpsManage.employeeName(c, Rows.str(m, "employeeid")));
		o.put("meetingdate", Rows.str(m, "meetingdate"));
		o.put("companycode", c.code);
		o.put("memo", Rows.str(m, "memo"));
		o.put("isall", Rows.str(m, "isall"));
		o.put("readarr", Rows.str(m, "readarr"));
		o.put("readarrname", names(c, Rows.str(m, "readarr")));
		o.put("files", Rows.str(m, "files"));
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		List<String> hashes = Rows.ids(Rows.str(m, "files"));
		for (int i = 0; i < hashes.size(); i++) {
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("fileid", id + "_" + (i + 1));
			f.put("fileurl", hashes.get(i));
			files.add(f);
		}
		o.put("filebean", files);
		o.put("createtime", Rows.str(m, "createtime"));
		return o;
	}

	// ================================================================== file box

	/** AddCmpFile: companycode, userid, filename, memo, isall or readarr, fileurl (hashes), filetype. */
	static Object addCmpFile(Req r) {
		Company c = r.company();
		r.user();
		Map<String, Object> f = Table.row();
		f.put("employeeid", r.str("userid"));
		fillFile(r, c, f);
		f.put("createtime", Rows.now());
		c.table(CMPFILE).add(f);
		return Reply.ok(fileOut(c, f, true));
	}

	/** EditCmpFile: fileid, filename, filetype, memo, fileurl, isall, readarr. Result: the message shown. */
	static Object editCmpFile(Req r) {
		Object[] found = r.store.findRow(CMPFILE, r.need("fileid"));
		if (found == null)
			throw new Fail("文件不存在");
		Company c = (Company) found[0];
		fillFile(r, c, row(found));
		// EditFileBox shows the result text
		return Reply.ok("修改成功");
	}

	static void fillFile(Req r, Company c, Map<String, Object> f) {
		String name = r.str("filename").trim();
		if (name.isEmpty())
			throw new Fail("请输入文件标题");
		String type = r.str("filetype").trim();
		if (!type.matches("[0-3]"))
			throw new Fail("请选择文件类型");
		boolean all = "1".equals(r.str("isall"));
		f.put("filename", name);
		f.put("memo", r.str("memo"));
		f.put("filetype", type);
		f.put("isall", all ? "1" : "0");
		f.put("readarr", all ? "" : members(c, r.str("readarr")));
		List<String> hashes = new ArrayList<String>();
		for (String h : Rows.ids(r.str("fileurl")))
			if (!hashes.contains(h))
				hashes.add(h);
		f.put("fileurl", String.join(",", hashes));
	}

	/**
	 * GetCmpFile: companycode, filetype, userid (when sent: only the files the user may see),
	 * key (file name or owner), page (none: all). Newest first: fileid, employeeid, employeename,
	 * createtime, filename, fileurl, filetype, memo, isall.
	 */
	static Object getCmpFile(Req r) {
		Company c = r.company();
		String uid = r.str("userid"), type = r.str("filetype"), key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : newestFirst(c.table(CMPFILE).find(
				f -> Rows.eq(f, "filetype", type) && (uid.isEmpty() || seesFile(f, uid))))) {
			Map<String, Object> o = fileOut(c, f, false);
			if (Rows.matches(o, key, "filename", "employeename"))
				out.add(o);
		}
		return Reply.page(r, out);
	}

	/** GetCmpFileDetail: fileId. Adds downloadurl (the hashes the pictures load from), readers, readersname. */
	static Object getCmpFileDetail(Req r) {
		String id = r.str("fileId", r.str("fileid"));
		Object[] f = r.store.findRow(CMPFILE, id);
		if (f == null)
			throw new Fail("文件不存在");
		return Reply.ok(fileOut((Company) f[0], row(f), true));
	}

	/** DelCmpFile: id. */
	static Object delCmpFile(Req r) {
		Object[] f = r.store.findRow(CMPFILE, r.need("id"));
		if (f == null)
			throw new Fail("文件不存在");
		((Company) f[0]).table(CMPFILE).remove(row(f).get("id"));
		return Reply.ok("删除成功");
	}

	/** transferCmpFile: fileid, filetype (the category it moves to). */
	static Object transferCmpFile(Req r) {
		Object[] f = r.store.findRow(CMPFILE, r.need("fileid"));
		if (f == null)
			throw new Fail("文件不存在");
		String type = r.str("filetype").trim();
		if (!type.matches("[0-3]"))
			throw new Fail("请选择文件类型");
		if (type.equals(Rows.str(row(f), "filetype")))
			throw new Fail("文件已在该分类中");
		row(f).put("filetype", type);
		return Reply.ok("转移成功");
	}

	static boolean seesFile(Map<String, Object> f, String uid) {
		return "1".equals(Rows.str(f, "isall")) || uid.equals(Rows.str(f, "employeeid"))
				|| Rows.ids(Rows.str(f, "readarr")).contains(uid);
	}

	static Map<String, Object> fileOut(Company c, Map<String, Object> f, boolean detail) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("fileid", Rows.str(f, "id"));
		o.put("employeeid", Rows.str(f, "employeeid"));
		o.put("employeename", OpsManage.employeeName(c, Rows.str(f, "employeeid")));
		o.put("createtime", Rows.str(f, "createtime"));
		o.put("filename", Rows.str(f, "filename"));
		o.put("fileurl", Rows.str(f, "fileurl"));
		o.put("filetype", Rows.str(f, "filetype"));
		o.put("memo", Rows.str(f, "memo"));
		o.put("isall", Rows.str(f, "isall"));
		if (detail) {
			o.put("downloadurl", Rows.str(f, "fileurl"));
			o.put("readers", Rows.str(f, "readarr"));
			o.put("readersname", names(c, Rows.str(f, "readarr")));
		}
		return o;
	}

	// ================================================================== helpers

	/** True when the row is for everyone, names the employee in readarr, or is theirs (ownerKey). */
	static boolean sees(Map<String, Object> x, String uid, String ownerKey) {
		return "1".equals(Rows.str(x, "isall")) || Rows.str(x, "readarr").isEmpty()
				|| Rows.ids(Rows.str(x, "readarr")).contains(uid) || uid.equals(Rows.str(x, ownerKey));
	}

	/** The comma-joined ids that are employees of the company; Fail for an unknown one. */
	static String members(Company c, String joined) {
		List<String> out = new ArrayList<String>();
		for (String id : Rows.ids(joined)) {
			if (c.employees().get(id) == null)
				throw new Fail("接收人不存在");
			if (!out.contains(id))
				out.add(id);
		}
		return String.join(",", out);
	}

	static String names(Company c, String joined) {
		List<String> out = new ArrayList<String>();
		for (String id : Rows.ids(joined))
			out.add(OpsManage.employeeName(c, id));
		return String.join(",", out);
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparing((Map<String, Object> x) -> Rows.num(x, "id")).reversed());
		return rows;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> row(Object[] found) {
		return (Map<String, Object>) found[1];
	}
}

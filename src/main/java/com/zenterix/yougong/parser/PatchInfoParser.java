/*
 * Parses the "patch" child of a patch response into a PatchFile. The PatchInfo is always created
 * for non-null input and keeps the open flag and the whole raw JSON text.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.zenterix.yougong.bean.PatchInfo;
import com.zenterix.yougong.bean.PatchInfo.PatchFile;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchInfoParser extends BaseJsonParser<PatchInfo> {

	/**
	 * Returns null for null input, for a JSONException on any read, and unless url and md5 are
	 * non-empty and both version codes are greater than 0.
	 */
	private PatchFile parsePatch(JSONObject o) {
		if (o != null) {
			PatchFile patchFile = null;
			try {
				String url = getString(o, "url");
				String md5 = getString(o, "md5");
				int versionCode = getInt(o, "versionCode");
				int t_versionCode = getInt(o, "t_VersionCode");
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)
						&& versionCode > 0 && t_versionCode > 0 ) {
					patchFile = new PatchInfo.PatchFile();
					patchFile.setFileUrl(url);
					patchFile.setFileMd5(md5);
					patchFile.setPatchSize(versionCode);
					patchFile.setPatchType(t_versionCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return patchFile;
		}
		return null;
	}

	@Override
	public PatchInfo parse(JSONObject o) throws JSONException {
		PatchInfo patchInfo = null;
		if (o != null) {
			patchInfo = new PatchInfo();
			patchInfo.setOpen(getBoolean(o, "isOpen"));
			patchInfo.setPatch(parsePatch(getJSONObject(o,"patch")));
			// The raw JSON string is kept as a whole, next to the parsed fields.
			patchInfo.setJsonData(o.toString());
		}
		return patchInfo;
	}

}

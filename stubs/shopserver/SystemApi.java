// Part of the stand-in for the Yougong backend (see ShopServer): the app itself. item/download/getlist (the
// documents to download and the links, by group), user/licenses/getlist (the shop's licences), home/version/check
// (the newest published version against the calling app's "version"), home/version/hotfix (the patch for the
// calling app's version code, with the MD5 registered for its file), home/statistics/appreport (the app's
// statistics reports, kept in State.reports). Their seed is seed-system.json; the files its records point at
// are served by ShopServer from the seed's "files".
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SystemApi implements ShopServer.Area {

    @Override
    public void register(ShopServer server) {
        server.route("item/download/getlist", this::downloads);
        server.route("user/licenses/getlist", this::licenses);
        server.route("home/version/check", this::versionCheck);
        server.route("home/version/hotfix", this::hotfix);
        server.route("home/statistics/appreport", this::report);
    }

    /** groups of items; an item with a "file" is downloaded (tag 0), one with a "link" is opened (tag 1) */
    private JSONObject downloads(Request request) {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject group : State.list(request.state().seed.optJSONArray("downloads"))) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : State.list(group.optJSONArray("list"))) {
                boolean file = item.has("file");
                items.add(Views.obj("name", item.optString("name"), "tag", file ? 0 : 1,
                        "url", file ? request.url(item.optString("file")) : item.optString("link")));
            }
            groups.add(Views.obj("name", group.optString("name"), "list", Views.array(items)));
        }
        return Views.obj("list", Views.array(groups));
    }

    private JSONObject licenses(Request request) {
        List<JSONObject> licenses = new ArrayList<>();
        for (JSONObject license : State.list(request.state().seed.optJSONArray("licenses"))) {
            licenses.add(Views.obj("name", license.optString("name"), "image", Views.obj("url", request.url(license.optString("image")))));
        }
        return Views.obj("total", String.valueOf(licenses.size()), "list", Views.array(licenses));
    }

    /** the newest published version; an upgrade when it is newer than the caller's (type 4: a forced one) */
    private JSONObject versionCheck(Request request) {
        JSONObject newest = null;
        for (JSONObject version : State.list(request.state().seed.optJSONArray("app_versions"))) {
            if (newest == null || compare(version.optString("version"), newest.optString("version")) > 0) {
                newest = version;
            }
        }
        if (newest == null || compare(newest.optString("version"), request.header("version")) <= 0) {
            return Views.obj("is_upgrade", false);
        }
        return Views.obj("is_upgrade", true, "version", newest.optString("version"), "type", newest.optInt("type"),
                "description", newest.optString("description"), "url", request.url(newest.optString("file")));
    }

    /** dotted version numbers compared part by part; a missing one counts as 0 */
    private static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** the newest patch (by its versionCode) for the app's version code t_versionCode; isOpen false when none */
    private JSONObject hotfix(Request request) {
        JSONObject newest = null;
        for (JSONObject patch : State.list(request.state().seed.optJSONArray("hotfix_patches"))) {
            if (patch.optInt("t_versionCode") == request.intParam("t_versionCode", -1)
                    && (newest == null || patch.optInt("versionCode") > newest.optInt("versionCode"))) {
                newest = patch;
            }
        }
        if (newest == null) {
            return Views.obj("isOpen", false);
        }
        return Views.obj("isOpen", true, "patch", Views.obj("url", request.url(newest.optString("file")),
                "md5", newest.optString("md5"), "versionCode", newest.optInt("versionCode"), "t_VersionCode", newest.optInt("t_versionCode")));
    }

    private JSONObject report(Request request) {
        request.state().reports.add(Views.obj("uid", request.uid(), "action", request.param("Action"), "pid", request.param("Pid"),
                "detail", request.param("Detail"), "ref", request.param("ref")));
        return null;
    }
}

package stubs.backend;

import java.util.HashMap;
import java.util.Map;

/** The update check of AppUpdater: the newest build of the package asked for, from the data set. */
class Updates {
    private final DataSet data;

    Updates(DataSet data) {
        this.data = data;
    }

    /** GET .../User/getApkPkg?pkg=P: code 200 and the version and download url of P's newest build, else 404. */
    Object apkPkg(Request request) {
        Map<String, Object> answer = new HashMap<>();
        for (DataSet.Apk apk : data.apks) {
            if (apk.pkg.equals(request.get("pkg"))) {
                Map<String, Object> build = new HashMap<>();
                build.put("version", apk.version);
                build.put("url", apk.url);
                answer.put("code", 200);
                answer.put("data", build);
                return answer;
            }
        }
        answer.put("code", 404);
        return answer;
    }
}

package stubs.backend;

import java.util.HashMap;
import java.util.Map;

/** The ads of the data set. */
class Ads {
    private final DataSet data;

    Ads(DataSet data) {
        this.data = data;
    }

    /** GET API_BASE_URL+advertisement/getone (ShareManager, AdSoftTextResponse): code 200 and the ad bar's entry. */
    Object getOne(Request request) {
        Map<String, Object> answer = new HashMap<>();
        for (DataSet.Ad ad : data.ads) {
            if ("getone".equals(ad.place)) {
                Map<String, Object> soft = new HashMap<>();
                soft.put("title", ad.title);
                soft.put("description", ad.description);
                soft.put("link", ad.link);
                soft.put("img", ad.img);
                answer.put("code", 200);
                answer.put("data", soft);
                return answer;
            }
        }
        answer.put("code", 404);
        return answer;
    }

    /** POST API_BASE_URL+advertisement/getimg (ShareManager, ShareImgResponse): code 200 and the share picture. */
    Object getImg(Request request) {
        Map<String, Object> answer = new HashMap<>();
        for (DataSet.Ad ad : data.ads) {
            if ("getimg".equals(ad.place)) {
                Map<String, Object> img = new HashMap<>();
                img.put("img", ad.img);
                img.put("title", ad.title);
                answer.put("code", 200);
                answer.put("data", img);
                return answer;
            }
        }
        answer.put("code", 404);
        return answer;
    }
}

package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

/**
 * The clip's coupon lookup (cliplib CouponParams: the fields RSA-encrypted with the stand-in clip's public
 * key, sent as data=...&from=huang) and the clip download of ClipLoader. A lookup names the good by its
 * kouling (type 1, field coupon) or by its Taobao item link (type 2, field url); the answer is cliplib's
 * CouponResponse with the good's coupon from data.json, or state false when the data set has no such good.
 */
class ClipCoupons {
    /** The private key of the stand-in clip's public key (stubs/sdk/com/common/cliplib/clip/Clip.java). */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMKWRlVRcRvoVnCUeWdP/gykzCXluxrwx/IcqBMk1jLmsIW4lb9PN8JxIdJa/f2yBNVscczynMhCTpool5oUw0wTkwZug0lUt4EzqXHZIPofFzA709tYFf7DCaIDv00M2ym1vRvOOdjZO6dek1v3W2C1tFz4NRunhCyZ3sGZQuDrAgMBAAECgYBkQJIqANS6oSBvzj8iODdWgk1ftRWKEsWg+pypiFAHV41Yx7n3H7RFrI3VV+YGIAKXhtC228Rk9KyUhhddXhcjo7Q+g7s1n8yd1PFXVSEPPpyFUeEbHrI+ZCek0Zex4f41a5BIzxTH+q7vDumteD9uW2rjM18jbViASjL9xWYyEQJBAOm2sisL3ww9glCiIULcDb2bY4heBIFMRQ1wDnF9AK8Pns7RsuxzJ/ZRqQv/wDFrAwL7ZssFOmcUq4O9NYr9MHMCQQDVJHAqMNdHe0O9mnnKZChZDeyptPU0p9tW23Zuv9tuFnSTR3r9+80WU7Vqv9piZ9XuhLfd//6imQ4r0Bp8GkepAkA5ttwYtT3HkAj2UJNWJ3FdOVpC+rSyGVuUDfADJpNcp8bX3AELUwSzV0cfp3CWw45i1iJ0UD4z5m7UgY0PXabxAkEAoDSfSlcjuUrhg+ZUnNfjq+xXcsfddxKkPwj+YAg9euXOAdW8kKNvZ9TLi81g7I53sqx3N5pvXvAEQtJM1fM64QJARpSwuJ+Hg15UkHfHax9OQduMUCDMM0m59fqXFlitPKmLwZoAUgMDa2I8uLInUTSiRLDw5+HOy7UQN3/J/8GeBw==";

    private final DataSet data;

    ClipCoupons(DataSet data) {
        this.data = data;
    }

    void addRoutes(Backend backend) {
        backend.route("/index/Index/getCoupon", this::coupon);
        backend.route("/index/Index/getClip", this::clip);
    }

    /** POST .../index/Index/getCoupon with data=RSA(JSON of coupon|url, type, channel, uuid, ...). */
    Object coupon(Request request) {
        String encrypted = "";
        for (String pair : request.body.split("&")) {
            if (pair.startsWith("data=")) {
                encrypted = decode(pair.substring(5));
            }
        }
        Map<String, Object> fields = new Gson().fromJson(decrypt(encrypted),
                new TypeToken<Map<String, Object>>() { }.getType());
        String kouling = fields.get("coupon") == null ? null : fields.get("coupon").toString();
        String url = fields.get("url") == null ? null : fields.get("url").toString();
        DataSet.Good found = null;
        for (DataSet.Good good : data.goods) {
            if ((kouling != null && good.kouling != null && kouling.contains(good.kouling))
                    || (url != null && url.endsWith("id=" + good.itemid))) {
                found = good;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("state", found != null);
        answer.put("msg", found != null ? "ok" : "no coupon");
        if (found != null) {
            Map<String, Object> coupon = new HashMap<>();
            coupon.put("title", found.title);
            coupon.put("pic", found.pic);
            coupon.put("itemId", found.itemid);
            coupon.put("longurl", "https://uland.shop.example/coupon/edetail?itemId=" + found.itemid);
            coupon.put("newurl", found.longurl);
            coupon.put("ulanprice", String.valueOf((int) found.couponcount));
            coupon.put("discountprice", String.valueOf(found.oldprice));
            coupon.put("commission", String.valueOf(found.commission));
            answer.put("data", coupon);
        }
        return answer;
    }

    /** GET .../index/Index/getClip: the clip file, which names the clip's entry class. */
    Object clip(Request request) {
        return "com.common.cliplib.clip.Clip";
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String decrypt(String base64) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrypted = Base64.getMimeDecoder().decode(base64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < encrypted.length; offset += 128) {
                out.write(cipher.doFinal(encrypted, offset, Math.min(128, encrypted.length - offset)));
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read the clip request", e);
        }
    }
}

package com.selrivo.youpu.start;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * What others than the phone's user do before the start, as its settings give it: the company's administrator
 * sets a start-up advert (advert.title, advert.picture: a picture file, advert.link), a web page waits for its
 * login code (web.qrlogin), whose QR text the start prints and the scan step without a text shows the camera.
 */
final class Outside {
    /** The QR text of the web page's login code, or null. */
    static String webCode;

    private Outside() {
    }

    static void before() throws Exception {
        String picture = System.getProperty("advert.picture");
        if (picture != null) {
            String image = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(picture)));
            SignedIn.http("/standin/advert", "title=" + Uri.encode(System.getProperty("advert.title", picture)) + "&advUrl="
                    + Uri.encode(System.getProperty("advert.link", "")) + "&image=" + Uri.encode(image));
            System.out.println("[start] the administrator set the start-up advert " + picture);
        }
        if (System.getProperty("web.qrlogin") != null) {
            JsonObject code = JsonParser.parseString(SignedIn.http("/web/qrlogin/new", "")).getAsJsonObject().getAsJsonObject("data");
            webCode = StandIns.baseUrl() + "/web/qrlogin?upesntype=aotologin&qt=" + code.get("qt").getAsString() + "&s=" + code.get("secret").getAsString();
            System.out.println("[start] the web page waits for its login code, its QR text (scan shows it to the camera): " + webCode);
        }
    }
}

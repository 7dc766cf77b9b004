// Stands in for the app's backend: sign-in with an SMS OTP, logout, the user's profile, request
// access and device registration (BaseApi createAppUser ... registerDevice).
package stub.backend;

import static stub.backend.BackendServer.arr;
import static stub.backend.BackendServer.each;
import static stub.backend.BackendServer.error;
import static stub.backend.BackendServer.flag;
import static stub.backend.BackendServer.json;
import static stub.backend.BackendServer.num;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.str;
import static stub.backend.BackendServer.sub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UsersHandlers {
    private UsersHandlers() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/api/v1/appusers", false, c -> sendOtp(s, c, 201));
        s.route("POST", "/api/v1/appusers/resend", false, c -> sendOtp(s, c, 200));
        s.route("POST", "/api/v1/appusers/authenticate", false, c -> authenticate(s, c));
        s.route("POST", "/api/v1/appusers/logout", true, c -> {
            s.tokens.remove(c.token);
            return json(200, obj("appuser", obj("mobile_number", str(c.user, "mobile_number"))));
        });
        s.route("GET", "/api/v1/{l}/appusers/me", true, c -> json(200, obj("appuser", profile(s, c.user))));
        s.route("POST", "/api/v1/{l}/appusers/me/update", true, c -> update(s, c));
        s.route("POST", "/api/v1/request_access", false, c -> requestAccess(s, c));
        s.route("POST", "/api/v1/devices.json", true, c -> registerDevice(s, c));
    }

    /** Known number: a fresh 4-digit OTP goes to the outbox; unknown number: 401. */
    private static BackendServer.Reply sendOtp(BackendServer s, BackendServer.Call c, int status) {
        String mobile = str(c.part("appuser"), "mobile_number");
        JsonObject user = s.userByMobile(mobile);
        if (user == null) {
            return error(401, "unknown mobile number");
        }
        int code = 1000 + s.random.nextInt(9000);
        s.otps.put(mobile, new long[] {code, System.currentTimeMillis()});
        s.sendSms(mobile, "Your OTP is " + code);
        return json(status, obj("appuser", obj("mobile_number", mobile, "is_owner", flag(user, "is_owner"),
                "is_first_time", !flag(user, "signed_in"))));
    }

    /** Right code: 200 with the profile and a new auth token; wrong: 401; expired: 412. */
    private static BackendServer.Reply authenticate(BackendServer s, BackendServer.Call c) {
        JsonObject appuser = c.part("appuser");
        String mobile = str(appuser, "mobile_number");
        JsonObject user = s.userByMobile(mobile);
        long[] otp = s.otps.get(mobile);
        if (user == null || otp == null || otp[0] != num(appuser, "code", -1)) {
            return error(401, "wrong code");
        }
        if (System.currentTimeMillis() - otp[1] > s.otpLifetimeMillis) {
            return error(412, "code expired");
        }
        s.otps.remove(mobile);
        JsonObject profile = profile(s, user);
        profile.addProperty("auth_token", s.issueToken(user));
        user.addProperty("signed_in", true);
        return json(200, obj("appuser", profile));
    }

    /** The user's profile: seed custom fields and preferences with this user's values. */
    static JsonObject profile(BackendServer s, JsonObject user) {
        JsonObject p = obj("mobile_number", str(user, "mobile_number"), "name", str(user, "name"),
                "is_owner", flag(user, "is_owner"), "is_first_time", !flag(user, "signed_in"),
                "is_private", flag(user, "is_private"), "is_name_editable", flag(user, "is_name_editable"),
                "is_mobile_number_editable", flag(user, "is_mobile_number_editable"),
                "is_name_mandatory", flag(user, "is_name_mandatory"));
        JsonArray fields = new JsonArray();
        for (JsonObject field : s.rows("custom_fields")) {
            JsonObject f = field.deepCopy();
            f.addProperty("value", str(sub(user, "custom_values"), str(field, "id")));
            fields.add(f);
        }
        JsonArray preferences = new JsonArray();
        for (JsonObject preference : s.rows("preferences")) {
            JsonObject f = preference.deepCopy();
            f.addProperty("flag", flag(sub(user, "preference_flags"), str(preference, "id")));
            preferences.add(f);
        }
        p.add("custom_fields", fields);
        p.add("preferences", preferences);
        return p;
    }

    /** Mandatory name and custom fields all filled in. */
    static boolean isProfileComplete(BackendServer s, JsonObject user) {
        if (flag(user, "is_name_mandatory") && str(user, "name").trim().isEmpty()) {
            return false;
        }
        for (JsonObject field : s.rows("custom_fields")) {
            if (flag(field, "is_mandatory") && str(sub(user, "custom_values"), str(field, "id")).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Applies what the user may edit: name, is_private, editable custom fields and preferences. */
    private static BackendServer.Reply update(BackendServer s, BackendServer.Call c) {
        JsonObject user = c.user;
        JsonObject edit = c.part("appuser");
        if (edit.has("name") && flag(user, "is_name_editable")) {
            user.addProperty("name", str(edit, "name"));
        }
        if (edit.has("is_private")) {
            user.addProperty("is_private", flag(edit, "is_private"));
        }
        if (!user.has("custom_values")) {
            user.add("custom_values", new JsonObject());
        }
        for (JsonObject value : each(arr(edit, "custom_fields"))) {
            JsonObject field = s.byId("custom_fields", num(value, "id", -1));
            if (field != null && flag(field, "is_editable")) {
                user.getAsJsonObject("custom_values").addProperty(str(field, "id"), str(value, "value"));
            }
        }
        if (!user.has("preference_flags")) {
            user.add("preference_flags", new JsonObject());
        }
        for (JsonObject value : each(arr(edit, "preferences"))) {
            JsonObject preference = s.byId("preferences", num(value, "id", -1));
            for (JsonObject p : s.rows("preferences")) {
                if (preference == null && str(p, "name").equals(str(value, "name"))) {
                    preference = p;
                }
            }
            if (preference != null && flag(preference, "is_editable")) {
                user.getAsJsonObject("preference_flags").addProperty(str(preference, "id"), flag(value, "flag"));
            }
        }
        return json(200, obj("appuser", profile(s, user)));
    }

    /** Stores the request (201); a number that already asked gets 422. */
    private static BackendServer.Reply requestAccess(BackendServer s, BackendServer.Call c) {
        JsonObject body = c.body();
        String mobile = str(body, "mobile_number");
        if (mobile.isEmpty()) {
            return error(422, "mobile_number missing");
        }
        for (JsonObject earlier : s.rows("request_accesses")) {
            if (str(earlier, "mobile_number").equals(mobile)) {
                return error(422, "access already requested for this number");
            }
        }
        JsonObject request = s.insert("request_accesses", obj("name", str(body, "name"), "mobile_number", mobile,
                "email", str(body, "email"), "comment", str(body, "comment"), "created_at", BackendServer.now()));
        return json(201, request);
    }

    /** Stores the device's registration id for the user (201; a known id moves to this user, 200). */
    private static BackendServer.Reply registerDevice(BackendServer s, BackendServer.Call c) {
        JsonObject body = c.body();
        String registrationId = str(body, "registration_id");
        if (registrationId.isEmpty()) {
            return error(422, "registration_id missing");
        }
        JsonElement info = body.has("info") ? body.get("info") : new JsonObject();
        for (JsonObject device : s.rows("devices")) {
            if (str(device, "registration_id").equals(registrationId)) {
                device.addProperty("appuser_id", num(c.user, "id", 0));
                device.add("info", info);
                return json(200, device);
            }
        }
        return json(201, s.insert("devices", obj("appuser_id", num(c.user, "id", 0),
                "registration_id", registrationId, "info", info, "created_at", BackendServer.now())));
    }
}

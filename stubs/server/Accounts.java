/*
 * Handles the account, goal, self-assessment, content and purchase routes that the constructor
 * registers on the StubServer. Handlers read request parameters from the Call, keep their records
 * in s.users() and in map tables under s.db, and answer with reply maps, or with HTML pages for
 * the mail links. Sign-up, resend and forgot-password store a code in the tokens table and log a
 * mail entry. The verify and reset links then use up that code. Purchase details work out their
 * status from each stored purchase's date plus its plan's days, compared with the current time.
 */
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.StubServer.child;
import static server.StubServer.list;
import static server.StubServer.millis;
import static server.StubServer.now;
import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.reply;
import static server.StubServer.str;

/**
 * Part of stubs/server, a stand-in for the app's server written from the app's own calls. Accounts (sign-up,
 * verification mail, login, social login, password mail, device info, profile picture, account deletion), goals,
 * the self-assessment, content pages (from stubs/server/content.json) and purchases.
 */
class Accounts {

    static final String[] AREAS = {"personalDevelopmentEvaluation", "familyEvaluation", "friendEvaluation",
            "financeEvaluation", "careerEvaluation", "healthEvaluation"};
    /** Per-account tables, dropped with the account. */
    static final String[] USER_TABLES = {"assessments", "purchases", "yesno", "questionnaire", "timetests",
            "balance", "stressed", "dailytasks", "reminders", "ideal", "idealsetup", "real"};

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final StubServer s;
    private Map<String, Object> content;

    Accounts(StubServer s) {
        this.s = s;
        s.route("/v1/api/signup", this::signup);
        s.route("/v1/api/login", this::login);
        s.route("/v1/api/social_login_signup", this::socialLogin);
        s.route("/v1/api/resend_verification_link", this::resendVerification);
        s.route("/v1/api/forgot_password", this::forgotPassword);
        s.route("/v1/api/verify_email", this::verifyEmail);
        s.route("/v1/api/reset_password", this::resetPassword);
        s.route("/v1/api/update_device_info", this::deviceInfo);
        s.route("/v1/api/change_profile_image", this::profileImage);
        s.route("/v1/api/delete_user", this::deleteUser);
        s.route("/v1/api/add_goal_string", this::addGoal);
        s.route("/v1/api/get_goal_string", this::getGoals);
        s.route("/v1/api/delete_goal_string", this::deleteGoal);
        s.route("/v1/api/get_self_assessment", this::getAssessment);
        s.route("/v1/api/update_self_assessment", this::updateAssessment);
        s.route("/v1/api/get_content", this::content);
        s.route("/v1/tools/purchase", this::purchase);
        s.route("/v1/tools/purchase_details", this::purchaseDetails);
        s.route("/v1/tools/get_additional_trial_for_old_user", this::additionalTrial);
    }

    // ---- accounts

    private Object signup(StubServer.Call c) {
        String name = c.get("UserName");
        String email = c.get("EmailId");
        if (name.isEmpty() || email.isEmpty() || c.get("Password").isEmpty()) return reply(0, "Please fill all the fields");
        if (!c.get("ConfirmPassword").isEmpty() && !c.get("ConfirmPassword").equals(c.get("Password")))
            return reply(0, "Password and confirm password do not match");
        if (s.userByEmail(email) != null) return reply(0, "Email ID already taken");
        if (userByName(name) != null) return reply(0, "Username already taken");
        Map<String, Object> u = newUser(name, email);
        u.put("Password", c.get("Password"));
        device(u, c);
        sendVerification(u);
        return reply(1, "You have registered successfully. Please verify your email id with the link we have sent you.");
    }

    private Object login(StubServer.Call c) {
        Map<String, Object> u = s.userByEmail(c.get("EmailId"));
        if (u == null || u.get("Password") == null || !str(u.get("Password")).equals(c.get("Password")))
            return reply(0, "Invalid Username or Password");
        if (!Boolean.TRUE.equals(u.get("Verified"))) return reply(2, "Your account is not verified yet");
        device(u, c);
        Map<String, Object> r = reply(1, "Login successfully");
        r.put("data", userData(u));
        return r;
    }

    private Object socialLogin(StubServer.Call c) {
        String email = c.get("EmailId");
        if (email.isEmpty()) return reply(0, "Email id is required");
        Map<String, Object> u = s.userByEmail(email);
        if (u == null) {
            String base = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            String name = base;
            for (int i = 1; userByName(name) != null; i++) name = base + i;
            u = newUser(name, email);
        }
        // The provider has confirmed the address.
        u.put("Verified", true);
        u.put("SocialID", c.get("SocialID"));
        u.put("LoginType", c.get("LoginType"));
        if (str(u.get("UserProfile")).isEmpty()) u.put("UserProfile", c.get("UserProfile"));
        device(u, c);
        Map<String, Object> r = reply(1, "Login successfully");
        r.put("data", userData(u));
        return r;
    }

    private Object resendVerification(StubServer.Call c) {
        Map<String, Object> u = s.userByEmail(c.get("EmailId"));
        if (u == null) return reply(0, "Email id doesn`t exist");
        if (Boolean.TRUE.equals(u.get("Verified"))) return reply(0, "Your account is already verified");
        sendVerification(u);
        return reply(1, "Verification link has been sent to your email id");
    }

    private Object forgotPassword(StubServer.Call c) {
        Map<String, Object> u = s.userByEmail(c.get("EmailId"));
        if (u == null) return reply(0, "Email id doesn`t exist");
        String link = s.url() + "/v1/api/reset_password?code=" + token("reset", u);
        mail(u, "Reset your password", "Open this link and give a new password (parameter password): " + link, link);
        return reply(1, "A link to reset your password has been sent to your email id");
    }

    /** GET, the link of the verification mail. */
    private Object verifyEmail(StubServer.Call c) {
        Map<String, Object> u = useToken("verify", c.get("code"));
        if (u == null) return page(404, "This link is not valid.");
        u.put("Verified", true);
        return page(200, "Your account is verified. You can sign in now.");
    }

    /** GET, the link of the password mail, with the new password as parameter password. */
    @SuppressWarnings("unchecked")
    private Object resetPassword(StubServer.Call c) {
        Object t = child(s.db, "tokens").get(c.get("code"));
        if (!(t instanceof Map) || !"reset".equals(((Map<String, Object>) t).get("type"))) return page(404, "This link is not valid.");
        if (c.get("password").length() < 6)
            return page(200, "<form method=\"get\"><input type=\"hidden\" name=\"code\" value=\"" + c.get("code")
                    + "\">New password (6 or more characters): <input type=\"password\" name=\"password\"><input type=\"submit\"></form>");
        Map<String, Object> u = useToken("reset", c.get("code"));
        u.put("Password", c.get("password"));
        return page(200, "Your password has been changed.");
    }

    private Object deviceInfo(StubServer.Call c) {
        Map<String, Object> u = s.user(c.get("UserID"));
        if (u == null) return reply(0, "User not found");
        device(u, c);
        return reply(1, "Device info updated successfully");
    }

    private Object profileImage(StubServer.Call c) {
        Map<String, Object> u = s.user(c.get("UserID"));
        if (u == null) return reply(0, "User not found");
        byte[] image = c.files.get("image");
        if (image == null || image.length == 0) return reply(0, "Please select an image");
        u.put("UserProfile", s.saveUpload("profile_" + u.get("UserID"), image));
        Map<String, Object> r = reply(1, "Profile image updated successfully");
        r.put("data", u.get("UserProfile"));
        return r;
    }

    @SuppressWarnings("unchecked")
    private Object deleteUser(StubServer.Call c) {
        String id = c.get("user_id");
        Map<String, Object> r = obj("ResponseCode", 200);
        if (s.user(id) == null) {
            r.put("status", 0);
            r.put("Message", "User not found");
            return r;
        }
        s.users().remove(id);
        for (String table : USER_TABLES) child(s.db, table).remove(id);
        for (Iterator<Object> it = child(s.db, "goals").values().iterator(); it.hasNext(); )
            if (id.equals(str(((Map<String, Object>) it.next()).get("UserID")))) it.remove();
        for (Iterator<Object> it = child(s.db, "tokens").values().iterator(); it.hasNext(); )
            if (id.equals(str(((Map<String, Object>) it.next()).get("UserID")))) it.remove();
        r.put("status", 1);
        r.put("Message", "Your account has been deleted successfully");
        return r;
    }

    private Map<String, Object> newUser(String name, String email) {
        Map<String, Object> counters = child(s.db, "counters");
        int id = num(counters.get("user")) + 1;
        counters.put("user", id);
        Map<String, Object> u = obj("UserID", String.valueOf(id), "Username", name, "EmailId", email, "Password", null,
                "Verified", false, "UserProfile", "", "RegistrationDate", now(), "V2InDate", "", "DiscountPercent", 0);
        s.users().put(String.valueOf(id), u);
        return u;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> userByName(String name) {
        for (Object o : s.users().values())
            if (str(((Map<String, Object>) o).get("Username")).equalsIgnoreCase(name)) return (Map<String, Object>) o;
        return null;
    }

    private static void device(Map<String, Object> u, StubServer.Call c) {
        for (String k : new String[]{"DeviceType", "DeviceID", "DeviceKey", "TimeZone", "TimeZoneIdentifire"})
            if (c.params.containsKey(k)) child(u, "Device").put(k, c.get(k));
    }

    /** What login and social login hand back as data. */
    private Map<String, Object> userData(Map<String, Object> u) {
        u.put("LoginSessionKey", UUID.randomUUID().toString().replace("-", ""));
        return obj("UserID", u.get("UserID"), "LoginSessionKey", u.get("LoginSessionKey"), "Username", u.get("Username"),
                "EmailId", u.get("EmailId"), "UserProfile", str(u.get("UserProfile")), "RegistrationDate", u.get("RegistrationDate"),
                "V2InDate", str(u.get("V2InDate")), "goal_data", goals(str(u.get("UserID"))));
    }

    private void sendVerification(Map<String, Object> u) {
        String link = s.url() + "/v1/api/verify_email?code=" + token("verify", u);
        mail(u, "Verify your account", "Hello " + u.get("Username") + ", open this link to verify your account: " + link, link);
    }

    private void mail(Map<String, Object> u, String subject, String body, String link) {
        list(s.db, "mails").add(obj("to", u.get("EmailId"), "subject", subject, "body", body, "link", link));
        System.out.println("stub server mail to " + u.get("EmailId") + ": " + subject + ": " + body);
    }

    private String token(String type, Map<String, Object> u) {
        String code = UUID.randomUUID().toString().replace("-", "");
        child(s.db, "tokens").put(code, obj("type", type, "UserID", u.get("UserID")));
        return code;
    }

    /** The account a link's code belongs to, the code then being used up; null for an unknown code. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> useToken(String type, String code) {
        Object t = child(s.db, "tokens").get(code);
        if (!(t instanceof Map) || !type.equals(((Map<String, Object>) t).get("type"))) return null;
        child(s.db, "tokens").remove(code);
        return s.user(str(((Map<String, Object>) t).get("UserID")));
    }

    private static StubServer.Raw page(int status, String html) {
        return new StubServer.Raw(status, "text/html; charset=utf-8",
                ("<html><body><p>" + html + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- goals

    private Object addGoal(StubServer.Call c) {
        if (s.user(c.get("UserID")) == null) return reply(0, "User not found");
        String id = c.get("GoalID");
        if (id.isEmpty() || c.get("GoalString").isEmpty()) return reply(0, "Goal data is missing");
        Map<String, Object> g = child(child(s.db, "goals"), id);
        g.put("UserGoalDataID", id);
        g.put("UserID", c.get("UserID"));
        g.put("GoalString", c.params.get("GoalString"));
        byte[] image = c.files.get("goal_image");
        if (image != null && image.length > 0) g.put("GoalImage", s.saveUpload("goal", image));
        else if (!g.containsKey("GoalImage")) g.put("GoalImage", "");
        g.put("isdeleted", 0);
        g.put("ModifiedDate", now());
        Map<String, Object> r = reply(1, "Goal saved successfully");
        r.put("data", obj("UserGoalDataID", id, "GoalImage", g.get("GoalImage"), "ModifiedDate", g.get("ModifiedDate")));
        return r;
    }

    private Object getGoals(StubServer.Call c) {
        if (s.user(c.get("UserID")) == null) return reply(0, "User not found");
        Map<String, Object> r = reply(1, "Goals found");
        r.put("data", obj("goal_data", goals(c.get("UserID"))));
        return r;
    }

    @SuppressWarnings("unchecked")
    private Object deleteGoal(StubServer.Call c) {
        Object g = child(s.db, "goals").get(c.get("UserGoalDataID"));
        if (!(g instanceof Map)) return reply(0, "Goal not found");
        ((Map<String, Object>) g).put("isdeleted", 1);
        ((Map<String, Object>) g).put("ModifiedDate", now());
        Map<String, Object> r = reply(1, "Goal deleted successfully");
        r.put("data", obj("UserGoalDataID", c.get("UserGoalDataID")));
        return r;
    }

    /** The account's goals, deleted ones included (isdeleted 1), oldest change first. */
    @SuppressWarnings("unchecked")
    private List<Object> goals(String userId) {
        List<Object> out = new ArrayList<>();
        for (Object o : child(s.db, "goals").values()) {
            Map<String, Object> g = (Map<String, Object>) o;
            if (userId.equals(str(g.get("UserID"))))
                out.add(obj("UserGoalDataID", g.get("UserGoalDataID"), "GoalString", g.get("GoalString"),
                        "GoalImage", g.get("GoalImage"), "ModifiedDate", g.get("ModifiedDate"), "isdeleted", num(g.get("isdeleted"))));
        }
        out.sort((a, b) -> str(((Map<String, Object>) a).get("ModifiedDate")).compareTo(str(((Map<String, Object>) b).get("ModifiedDate"))));
        return out;
    }

    // ---- self-assessment: UserID and the six area scores (names as in model.SelfAssessmentData)

    private Object getAssessment(StubServer.Call c) {
        Object a = child(s.db, "assessments").get(c.get("UserID"));
        if (a == null && s.user(c.get("UserID")) != null) {
            // An account that has not assessed itself yet starts with every area at 0.
            Map<String, Object> zero = obj("SelfAssessementLastUpdatedDateTime", "");
            for (String area : AREAS) {
                zero.put(area, 0);
                zero.put(area + "Old", 0);
            }
            a = zero;
        }
        if (a == null) {
            Map<String, Object> r = reply(0, "No self assessment found");
            r.put("status", 0);
            return r;
        }
        Map<String, Object> r = reply(1, "Self assessment found");
        r.put("status", 1);
        r.put("data", a);
        return r;
    }

    private Object updateAssessment(StubServer.Call c) {
        if (s.user(c.get("UserID")) == null) return reply(0, "User not found");
        Map<String, Object> a = child(child(s.db, "assessments"), c.get("UserID"));
        for (String area : AREAS) {
            a.put(area + "Old", num(a.get(area)));
            a.put(area, num(c.get(area)));
        }
        a.put("SelfAssessementLastUpdatedDateTime", now());
        Map<String, Object> r = reply(1, "Self assessment updated successfully");
        r.put("status", 1);
        r.put("data", a);
        return r;
    }

    // ---- content pages

    @SuppressWarnings("unchecked")
    private Object content(StubServer.Call c) {
        if (content == null) content = (Map<String, Object>) Json.parse(StubServer.dataFile("content.json"));
        Object pages = content.get(c.get("ContentType"));
        if (!(pages instanceof List) || ((List<Object>) pages).isEmpty()) return reply(0, "Content not found");
        Map<String, Object> r = reply(1, "Content found");
        r.put("data", obj("ContentData", pages));
        return r;
    }

    // ---- purchases

    private static int planDays(String type) {
        switch (type) {
            case "MONTHLY":
            case "MONTHLY_OFFER_50":
            case "MONTHLY_OFFER_75":
                return 30;
            case "QUATERLY":
                return 90;
            case "YEARLY":
                return 365;
            default:
                return 0;
        }
    }

    private Object purchase(StubServer.Call c) {
        if (s.user(c.get("UserID")) == null) return reply(0, "User not found");
        String type = c.get("SubscriptionType");
        if (planDays(type) == 0) return reply(0, "Invalid subscription type");
        Map<String, Object> payment = Json.object(c.params.get("PaymentResponse"));
        long time = payment != null && payment.get("purchaseTime") instanceof Number
                ? ((Number) payment.get("purchaseTime")).longValue() : System.currentTimeMillis();
        list(child(s.db, "purchases"), c.get("UserID")).add(obj("ProductIdentifier", c.get("ProductIdentifier"),
                "ProductName", c.get("ProductName"), "SubscriptionType", type, "ProductPrice", c.get("ProductPrice"),
                "DeviceType", c.get("DeviceType"), "PaymentResponse", str(c.params.get("PaymentResponse")),
                "PurchaseDate", StubServer.utcFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time)), "RecordedAt", now()));
        return reply(1, "Your purchase has been saved successfully");
    }

    /**
     * APP_PURCHASE.status: 1 while a plan bought (MONTHLY 30, QUATERLY 90, YEARLY 365 days from its purchase time)
     * runs, 0 when every plan bought has ended, 2 when none was bought. FREE_PERIOD: 1 within 30 days of the
     * registration date. discount_obj: the offer set for the account and the last offer bought.
     */
    @SuppressWarnings("unchecked")
    private Object purchaseDetails(StubServer.Call c) {
        Map<String, Object> u = s.user(c.get("UserID"));
        if (u == null) return reply(0, "User not found");
        long nowMs = System.currentTimeMillis();
        int status = 2;
        String deviceType = "";
        String offerDate = "";
        for (Object o : list(child(s.db, "purchases"), c.get("UserID"))) {
            Map<String, Object> p = (Map<String, Object>) o;
            String type = str(p.get("SubscriptionType"));
            if (type.startsWith("MONTHLY_OFFER")) {
                offerDate = str(p.get("PurchaseDate"));
                continue;
            }
            deviceType = str(p.get("DeviceType"));
            if (status != 1) status = millis(str(p.get("PurchaseDate"))) + planDays(type) * DAY > nowMs ? 1 : 0;
        }
        long reg = millis(str(u.get("RegistrationDate")));
        int freePeriod = reg >= 0 && (nowMs - reg) / DAY <= 29 ? 1 : 0;
        Map<String, Object> r = reply(1, "Purchase details found");
        r.put("data", obj("APP_PURCHASE", obj("status", status, "device_type", deviceType), "FREE_PERIOD", freePeriod));
        r.put("discount_obj", obj("discount_percent", num(u.get("DiscountPercent")),
                "purchase_status", offerDate.isEmpty() ? 0 : 1, "purchase_date", offerDate));
        return r;
    }

    /** Accounts registered before 2017-05-15 (the app's cut-off) get 15 more free days, once. */
    private Object additionalTrial(StubServer.Call c) {
        Map<String, Object> u = s.user(c.get("UserID"));
        if (u == null) return reply(0, "User not found");
        long reg = millis(str(u.get("RegistrationDate")));
        if (reg < 0 || reg >= millis("2017-05-15")) return reply(0, "The additional free trial is only for users registered before 15 May 2017");
        if (!str(u.get("V2InDate")).isEmpty()) return reply(0, "You have already used your additional free trial");
        u.put("V2InDate", now());
        Map<String, Object> r = reply(1, "Your additional free trial has started");
        r.put("data", obj("current_date", u.get("V2InDate")));
        return r;
    }
}

// Stands in for the SDK's API server: its in-memory store and the work behind each endpoint.
package com.valvano.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Records are kept per api_key and onboarding_id; images per image reference. Each method reads
 * the decrypted request and gives the data object of the answer, or an error (success false).
 */
public final class ApiStore {
    // A face match or liveness check counts as the same person from this confidence (0..100) on.
    static final double SAME_PERSON = 80;
    // Distinct hologram frames needed for a full hologram check.
    static final int HOLOGRAM_FRAMES = 5;
    static final int KBA_QUESTIONS = 5;
    private static final String[][] KBA_FIELDS = {
            {"dateOfBirth", "date of birth"}, {"placeOfBirth", "place of birth"}, {"gender", "gender"},
            {"nationality", "nationality"}, {"religion", "religion"}, {"address", "address"},
            {"expiredDate", "document expiry date"}, {"dateOfIssue", "document issue date"}};

    static final class Answer {
        final JsonElement data;
        final String error;

        private Answer(JsonElement data, String error) {
            this.data = data;
            this.error = error;
        }
    }

    private static final class StoredImage {
        String apiKey;
        int fileType;
        byte[] bytes;
    }

    private static final class Onboarding {
        String refId;
        JsonObject reference;
        JsonObject latest;
        JsonObject similarity;
        final Map<Integer, String> imageByType = new HashMap<>();
        JsonObject faceMatch;
        JsonObject faceResult;
        JsonObject liveness;
        final Set<String> hologramFrames = new HashSet<>();
        double[] lastHologram;
        int unchangedHologramFrames;
        final Map<String, String> kbaExpected = new LinkedHashMap<>();
    }

    private final Map<String, StoredImage> images = new HashMap<>();
    private final Map<String, Onboarding> onboardings = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static Answer ok(JsonElement data) {
        return new Answer(data, null);
    }

    private static Answer error(String message) {
        return new Answer(null, message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    // A field's value, or "" where the SDK sent nothing or its "-" placeholder.
    private static String value(JsonObject o, String key) {
        String v = str(o, key).trim();
        return v.equals("-") ? "" : v;
    }

    private String newId(String prefix) {
        StringBuilder sb = new StringBuilder(prefix).append('-');
        for (int i = 0; i < 16; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static String key(JsonObject request) {
        return str(request, "api_key") + "|" + str(request, "onboarding_id");
    }

    private Onboarding onboarding(JsonObject request) {
        return onboardings.computeIfAbsent(key(request), k -> new Onboarding());
    }

    /* ------------------------------------------------ images ------------------------------------------------ */

    synchronized Answer saveImage(JsonObject request) {
        byte[] bytes = ApiServer.decodeBase64(request.get("file_string"));
        if (bytes == null) {
            return error("file_string holds no base64 image.");
        }
        StoredImage image = new StoredImage();
        image.apiKey = str(request, "api_key");
        image.fileType = request.has("file_type") ? request.get("file_type").getAsInt() : 0;
        image.bytes = bytes;
        String id = newId("IMG");
        images.put(id, image);
        if (!str(request, "onboarding_id").isEmpty()) {
            onboarding(request).imageByType.put(image.fileType, id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("image_reference_id", id);
        return ok(data);
    }

    private StoredImage image(JsonObject request, String refKey) {
        StoredImage image = images.get(str(request, refKey));
        return image != null && image.apiKey.equals(str(request, "api_key")) ? image : null;
    }

    /* ------------------------------------------------ id data ------------------------------------------------ */

    synchronized Answer saveData(JsonObject request) {
        JsonObject idInfo = request.has("id_info") && request.get("id_info").isJsonObject() ? request.getAsJsonObject("id_info") : null;
        if (idInfo == null || str(request, "onboarding_id").isEmpty()) {
            return error("id_info and onboarding_id are needed.");
        }
        Onboarding record = onboarding(request);
        if (record.refId == null) {
            record.refId = newId("REF");
        }
        // The first data saved for an onboarding_id (setPreDeployment's) is what later saves
        // are compared with.
        if (record.reference == null) {
            record.reference = idInfo;
        }
        record.latest = idInfo;
        record.similarity = similarity(idInfo, record.reference);

        JsonObject data = new JsonObject();
        data.addProperty("status", 200);
        data.addProperty("ref_id", record.refId);
        data.add("text_similarity_result", record.similarity);
        return ok(data);
    }

    private static String letters(String text) {
        return text.toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N} ]", "").replaceAll("\\s+", " ").trim();
    }

    private static String alnum(String text) {
        return text.toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static JsonObject similarity(JsonObject saved, JsonObject reference) {
        String name = letters(value(saved, "fullName"));
        String refName = letters(value(reference, "fullName"));
        double nameScore = name.isEmpty() || refName.isEmpty() ? 0 : 1 - (double) editDistance(name, refName) / Math.max(name.length(), refName.length());
        String number = alnum(value(saved, "documentNumber"));
        String refNumber = alnum(value(reference, "documentNumber"));
        String backNumber = alnum(value(saved, "backDocumentNumber"));

        JsonObject result = new JsonObject();
        result.addProperty("name_similarity_score", Math.round(nameScore * 100) / 100.0);
        result.addProperty("name_similarity_status", nameScore >= 0.8);
        result.addProperty("document_number_similarity_status", !number.isEmpty() && number.equals(refNumber));
        result.addProperty("frontback_number_similarity_status", !backNumber.isEmpty() && backNumber.equals(refNumber));
        return result;
    }

    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    synchronized Answer idVerification(JsonObject request) {
        Onboarding record = onboardings.get(key(request));
        if (record == null || record.latest == null) {
            return error("No data was saved for this onboarding_id.");
        }
        JsonObject profile = new JsonObject();
        for (Map.Entry<String, JsonElement> field : record.latest.entrySet()) {
            if (!field.getKey().equals("api_key") && !field.getKey().equals("extra") && !value(record.latest, field.getKey()).isEmpty()) {
                profile.add(field.getKey(), field.getValue());
            }
        }
        // 1: the saved name and document number agree with the first data of this onboarding_id.
        boolean verified = !value(record.latest, "fullName").isEmpty() && !value(record.latest, "documentNumber").isEmpty()
                && record.similarity.get("name_similarity_status").getAsBoolean()
                && record.similarity.get("document_number_similarity_status").getAsBoolean();
        JsonObject data = new JsonObject();
        data.addProperty("status", verified ? 1 : 0);
        data.add("profile", profile);
        return ok(data);
    }

    /* -------------------------------------------------- KBA -------------------------------------------------- */

    synchronized Answer requestKBA(JsonObject request) {
        Onboarding record = onboardings.get(key(request));
        if (record == null || record.latest == null) {
            return error("No data was saved for this onboarding_id.");
        }
        record.kbaExpected.clear();
        JsonArray questions = new JsonArray();
        for (String[] field : KBA_FIELDS) {
            String actual = value(record.latest, field[0]);
            if (actual.isEmpty() || questions.size() == KBA_QUESTIONS) {
                continue;
            }
            boolean truth = random.nextBoolean();
            String shown = truth ? actual : decoy(actual);
            truth = shown.equals(actual);
            String id = newId("Q");
            JsonObject question = new JsonObject();
            question.addProperty("id", id);
            question.addProperty("question", "Is your " + field[1] + " " + shown + "?");
            questions.add(question);
            record.kbaExpected.put(id, truth ? "YES" : "NO");
        }
        JsonObject holder = new JsonObject();
        holder.add("question", questions);
        JsonObject data = new JsonObject();
        data.add("question", holder);
        return ok(data);
    }

    // A wrong value like the true one: one digit changed, else the gender swapped, else the
    // words (or letters) in reverse order.
    private String decoy(String actual) {
        for (int i = actual.length() - 1; i >= 0; i--) {
            if (Character.isDigit(actual.charAt(i))) {
                int digit = (actual.charAt(i) - '0' + 1 + random.nextInt(9)) % 10;
                return actual.substring(0, i) + digit + actual.substring(i + 1);
            }
        }
        String[][] genders = {{"MALE", "FEMALE"}, {"M", "F"}, {"LELAKI", "PEREMPUAN"}};
        for (String[] pair : genders) {
            if (actual.equalsIgnoreCase(pair[0])) return pair[1];
            if (actual.equalsIgnoreCase(pair[1])) return pair[0];
        }
        String[] words = actual.split("\\s+");
        StringBuilder reversed = new StringBuilder();
        for (int i = words.length - 1; i >= 0; i--) {
            reversed.append(words[i]).append(i > 0 ? " " : "");
        }
        return words.length > 1 ? reversed.toString() : new StringBuilder(actual).reverse().toString();
    }

    synchronized Answer verifyKBA(JsonObject request) {
        Onboarding record = onboardings.get(key(request));
        if (record == null || record.kbaExpected.isEmpty()) {
            return error("No KBA questions were requested for this onboarding_id.");
        }
        int correct = 0;
        Set<String> answered = new HashSet<>();
        JsonElement answers = request.get("answers");
        if (answers != null && answers.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : answers.getAsJsonObject().entrySet()) {
                JsonObject answer = entry.getValue().getAsJsonObject();
                String id = str(answer, "id");
                if (answered.add(id) && str(answer, "answer").equalsIgnoreCase(record.kbaExpected.get(id))) {
                    correct++;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_correct", correct);
        result.addProperty("total_question", record.kbaExpected.size());
        JsonObject data = new JsonObject();
        data.add("result", result);
        return ok(data);
    }

    /* -------------------------------------------------- faces ------------------------------------------------- */

    synchronized Answer faceMatch(JsonObject request) {
        StoredImage first = image(request, "image_ref_1");
        StoredImage second = image(request, "image_ref_2");
        if (first == null || second == null) {
            return error("Unknown image reference.");
        }
        double confidence = ImageMatch.confidence(first.bytes, second.bytes);
        JsonObject result = new JsonObject();
        result.addProperty("isIdentical", confidence >= SAME_PERSON);
        result.addProperty("confidence", confidence);
        onboarding(request).faceMatch = result;
        JsonObject data = new JsonObject();
        data.add("result", result);
        return ok(data);
    }

    synchronized Answer saveFace(JsonObject request) {
        JsonObject faceResult;
        try {
            faceResult = JsonParser.parseString(str(request, "face_result")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return error("face_result is not a JSON object.");
        }
        onboarding(request).faceResult = faceResult;
        JsonObject data = new JsonObject();
        data.addProperty("status", 200);
        return ok(data);
    }

    // The clip's JPEG frames against the face held for the onboarding_id (ID face, else selfie).
    synchronized Answer liveness(JsonObject request) {
        JsonObject ocr = request.has("ocr") ? request.getAsJsonObject("ocr") : request;
        Onboarding record = onboardings.get(key(ocr));
        String faceRef = record == null ? null : record.imageByType.getOrDefault(3, record.imageByType.get(4));
        if (faceRef == null) {
            return error("No face is held for this onboarding_id.");
        }
        byte[] clip = ApiServer.decodeBase64(ocr.get("video"));
        if (clip == null) {
            return error("video holds no base64 clip.");
        }
        byte[] face = images.get(faceRef).bytes;
        double best = 0;
        byte[] bestFrame = null;
        for (byte[] frame : ImageMatch.jpegFrames(clip)) {
            double confidence = ImageMatch.confidence(face, frame);
            if (bestFrame == null || confidence > best) {
                best = confidence;
                bestFrame = frame;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_identical", best >= SAME_PERSON ? 1 : 0);
        data.addProperty("percentage", best);
        data.addProperty("best_frame", bestFrame == null ? "" : Base64.getEncoder().encodeToString(bestFrame));
        record.liveness = data;
        return ok(data);
    }

    /* ---------------------------------------------- card checks ---------------------------------------------- */

    // Scores rise with the distinct frames received for the onboarding_id since the last rescan.
    synchronized Answer hologram(JsonObject request) {
        byte[] bytes = ApiServer.decodeBase64(request.get("hologram_image"));
        if (bytes == null) {
            return error("hologram_image holds no base64 image.");
        }
        Onboarding record = onboarding(request);
        if (request.has("rescan") && request.get("rescan").getAsBoolean()) {
            record.hologramFrames.clear();
            record.lastHologram = null;
        }
        record.hologramFrames.add(sha256(bytes));
        double[] thumbnail = ImageMatch.thumbnail(bytes);
        double distance = thumbnail != null && record.lastHologram != null ? ImageMatch.distance(thumbnail, record.lastHologram) : 0;
        // A hologram changes from frame to frame; a card that shows none over three frames in a
        // row has none to check (an old MyKad), and the check is skipped.
        record.unchangedHologramFrames = record.lastHologram != null && distance == 0 ? record.unchangedHologramFrames + 1 : 0;
        if (record.unchangedHologramFrames >= 2) {
            return ok(new JsonPrimitive("skip"));
        }
        if (thumbnail != null) {
            record.lastHologram = thumbnail;
        }
        int frames = record.hologramFrames.size();
        double progress = Math.min(1.0, (double) frames / HOLOGRAM_FRAMES);
        boolean icPass = frames >= 2;
        boolean namePass = frames >= 3;
        boolean ghostPass = frames >= 4;
        boolean overall = icPass && namePass && ghostPass && frames >= HOLOGRAM_FRAMES;

        JsonObject label = new JsonObject();
        label.addProperty("overall_label_score_percentage", progress);
        label.addProperty("overall_label_score", (icPass ? 1 : 0) + (namePass ? 1 : 0) + (ghostPass ? 1 : 0));
        label.addProperty("overall_label_status", overall);
        label.addProperty("label_full_ic_number_pass", icPass);
        label.addProperty("label_name_pass", namePass);
        label.addProperty("label_ghost_pass", ghostPass);
        label.addProperty("distance_score", Math.round(distance * 100) / 100.0);
        label.addProperty("distance_score_normalised", Math.round(distance / 255 * 10000) / 10000.0);
        label.addProperty("hologram_score", Math.round(progress * 10000) / 100.0);
        label.addProperty("hologram_overall_status", overall ? "PASS" : "IN_PROGRESS");
        label.addProperty("message", frames + " distinct frame(s) of " + HOLOGRAM_FRAMES + " received.");

        JsonObject data = new JsonObject();
        data.addProperty("status", 200);
        data.addProperty("ref_id", newId("HOLO"));
        data.add("label_result", label);
        return ok(data);
    }

    // Checks from the posted flags (ocrN, fd: "True"/"False") and the card images held for the
    // onboarding_id; the score is the share of checks passed.
    synchronized Answer landmark(JsonObject request) {
        Onboarding record = onboardings.get(key(request));
        if (record == null || record.imageByType.isEmpty()) {
            return error("No card image is held for this onboarding_id.");
        }
        JsonObject checks = new JsonObject();
        checks.addProperty("front_image", record.imageByType.containsKey(1));
        checks.addProperty("back_image", record.imageByType.containsKey(2));
        checks.addProperty("face_image", record.imageByType.containsKey(3));
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (field.getKey().matches("ocr\\d+|fd")) {
                checks.addProperty(field.getKey(), "True".equalsIgnoreCase(str(request, field.getKey())));
            }
        }
        int passed = 0;
        for (Map.Entry<String, JsonElement> check : checks.entrySet()) {
            passed += check.getValue().getAsBoolean() ? 1 : 0;
        }
        double score = Math.round(10000.0 * passed / checks.size()) / 100.0;
        JsonObject total = new JsonObject();
        total.add("checks", checks);
        total.addProperty("passed", passed);
        total.addProperty("total", checks.size());
        total.addProperty("score", score);
        total.addProperty("status", passed == checks.size() ? "PASS" : "FAIL");
        JsonObject data = new JsonObject();
        data.add("total_landmark", total);
        return ok(data);
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

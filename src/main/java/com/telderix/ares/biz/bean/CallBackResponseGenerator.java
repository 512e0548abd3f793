/*
 * Turns a code and message into the JSON reply text that pages receive through CallBackFunction.
 * Each builder starts from reply(), which sets code and msg; success variants then add a data
 * member. Success replies carry code 0, and errors take their code and message from ErrorCode.
 */
package com.telderix.ares.biz.bean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.ares.utils.GsonHelper;

/**
 * Builds the JSON text of bridge replies: {"code":0,"msg":"success","data":...} on success,
 * {"code":n,"msg":"..."} on error.
 */
public class CallBackResponseGenerator {
    private static final CallBackResponseGenerator INSTANCE = new CallBackResponseGenerator();

    public static CallBackResponseGenerator getInstance() {
        return INSTANCE;
    }

    public String getSuccessEmpty() {
        return getSuccess("{}");
    }

    public String getSuccess(String dataJson) {
        JsonObject reply = reply(0, "success");
        // dataJson is parsed, not quoted, so it must be valid JSON text: "{}" becomes an object
        // under data, not a string. Text that is not valid JSON makes Gson throw.
        reply.add("data", JsonParser.parseString(dataJson));
        return reply.toString();
    }

    public String getSuccessClass(Object data) {
        // Example: Collections.singletonMap("id", 3) gives
        // {"code":0,"msg":"success","data":{"id":3}}.
        return getSuccess(GsonHelper.getInstance().toJson(data));
    }

    public String getError(ErrorCode code) {
        return reply(code.getCode(), code.getMsg()).toString();
    }

    private JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}

/*
 * Parses a user-center reply body into code, msg and data, and attaches the login cookie taken
 * from the reply header. isSuccess compares code with 200.
 */
package com.zendevan.library1.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户中心接口的应答：{"code":200,"msg":"...","data":{...}}；data 保留为原始 json 文本，
 * Set_Cookie 为应答头 Set-Cookie 中的登录 cookie。
 */
public class Response2345 {
    /** 成功的返回码 */
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String msg;
    public String data;
    /**
     * Excluded from fastjson in both directions, so only parse sets it, from the header value
     * passed in.
     */
    @JSONField(serialize = false, deserialize = false)
    public String Set_Cookie;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /**
     * 解析应答正文。
     *
     * @return 无法解析时返回 null
     */
    public static Response2345 parse(String body, String setCookie) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = JSONObject.parseObject(body);
            if (json == null) {
                return null;
            }
            Response2345 response = new Response2345();
            // A missing code reads as 0, which isSuccess rejects.
            response.code = json.getIntValue("code");
            response.msg = json.getString("msg");
            Object data = json.get("data");
            // An object or array in data is written back to JSON text, e.g. {"uid":"1"}; a string
            // value is kept as it is.
            response.data = data == null ? null : (data instanceof String ? (String) data : JSONObject.toJSONString(data));
            response.Set_Cookie = setCookie;
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}

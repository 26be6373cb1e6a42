package com.obtenex.user.entity;

/**
 * 服务器返回的数据体：{"code":..,"message":..,"data":..}，由 JsonParser 按字段名填充。
 * data 是原样的 JSON 文本（对象或数组）。
 */
public class Body {

    // 状态码，"1" 表示成功
    private String code;
    // 提示信息
    private String message;
    // 数据
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

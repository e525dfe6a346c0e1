// Stand-in for the mediation SDK's error: a() is the code, b() the message.
package com.torvanix.b;

public class a_2 {
    private final String code;
    private final String message;

    public a_2(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return code;
    }

    public String b() {
        return message;
    }
}

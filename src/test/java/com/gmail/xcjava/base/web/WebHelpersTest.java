/*
 * Tests OrderModel and ParamUtil against servlet objects built from JDK dynamic proxies, so no
 * servlet container is needed. The first test pins the exact ORDER BY text, spaces included. The
 * second walks ParamUtil's typed getters through missing, empty, unparseable and out-of-range
 * values and checks which fall back to a default and which throw.
 */
package com.gmail.xcjava.base.web;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** OrderModel builds an ORDER BY list; ParamUtil reads typed parameters with their defaults. */
public class WebHelpersTest {

    @Test
    public void orderModelJoinsFieldsWithTheirTypes() {
        // An empty model yields "". Each condition renders as "t.field type " and conditions are
        // joined by ", ", keeping the trailing space; a null prefix drops the "t." part.
        assertEquals("", new OrderModel().getOrderString("t"));
        OrderModel order = new OrderModel().addOrderCondition("id", "desc").addOrderCondition("name", "asc");
        assertEquals("t.id desc , t.name asc ", order.getOrderString("t"));
        assertEquals("id desc , name asc ", order.getOrderString(null));
    }

    /** A request with these parameters, one session attribute "user", and cookies (null: none). */
    private static HttpServletRequest request(Map<String, String> params, final Cookie[] cookies) {
        // Every session method returns null except getAttribute("user"). The && checks the method
        // name first, so args[0] is read only when the method has an argument.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[]{HttpSession.class},
                (proxy, method, args) -> "getAttribute".equals(method.getName()) && "user".equals(args[0]) ? "alice" : null);
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> {
                    // Any other request method throws, so the test passes only if ParamUtil reads
                    // the request through getParameter, getCookies and getSession alone.
                    switch (method.getName()) {
                        case "getParameter":
                            return params.get(args[0]);
                        case "getCookies":
                            return cookies;
                        case "getSession":
                            return session;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void paramUtilReadsTypedValuesAndFallsBackToDefaults() {
        Map<String, String> params = new HashMap<>();
        params.put("n", "42");
        params.put("empty", "");
        params.put("bad", "x");
        params.put("big", "40000");
        // The cookie is named Token while the lookup below asks for token, so that assertion
        // requires a case-insensitive name match.
        HttpServletRequest request = request(params, new Cookie[]{new Cookie("Token", "abc")});
        assertNull(ParamUtil.getString(request, "empty"));
        assertEquals("d", ParamUtil.getString(request, "missing", "d"));
        assertEquals(42, ParamUtil.getInt(request, "n"));
        // Empty and unparseable values both fall back to the default: 7 for "" and for "x".
        assertEquals(7, ParamUtil.getInt(request, "empty", 7));
        assertEquals(7, ParamUtil.getInt(request, "bad", 7));
        assertEquals(Short.valueOf((short) 3), ParamUtil.getShort(request, "missing", (short) 3));
        assertEquals(9L, ParamUtil.getLong(request, "bad", 9L));
        assertEquals(42L, ParamUtil.getLong(request, "n", 9L));
        try {
            // 40000 exceeds Short.MAX_VALUE (32767), so parsing must throw instead of wrapping.
            ParamUtil.getShort(request, "big");
            fail("40000 is out of a short's range");
        } catch (NumberFormatException expected) {
            // out of range
        }
        try {
            // Without a default, a missing parameter throws rather than returning 0.
            ParamUtil.getInt(request, "missing");
            fail("a missing parameter has no int");
        } catch (NumberFormatException expected) {
            // parseInt(null)
        }
        assertEquals("alice", ParamUtil.getSession(request, "user", "nobody"));
        assertEquals("nobody", ParamUtil.getSession(request, "other", "nobody"));
        assertEquals("abc", ParamUtil.getCookie(request, "token", "none"));
        assertEquals("none", ParamUtil.getCookie(request, "other", "none"));
        // A request with no cookies at all, where getCookies returns null, must still give the
        // default.
        assertEquals("none", ParamUtil.getCookie(request(params, null), "token", "none"));
    }
}

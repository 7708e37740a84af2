/*
 * Plain value holder for four strings, two doubles and a j value, each set and read through
 * overloaded methods named a through h. String getters return an empty string in place of null.
 * Setter and getter letters don't match: d(String) feeds e(), e(String) feeds h(), a(double) feeds
 * f() and b(double) feeds g().
 */
package com.bravotra.sdk.a;

import com.bravotra.sdk.j;

public final class b {

    private String a;
    private String b;
    private String c;
    private j d;
    private String e;
    private String f;
    private double g = 0.0;
    private double h = 0.0;

    public b() {
    }

    public final String a() {
        return a == null ? "" : a;
    }

    public final void a(String a) {
        this.a = a;
    }

    public final void a(double g) {
        this.g = g;
    }

    public final void a(j d) {
        this.d = d;
    }

    public final String b() {
        return b == null ? "" : b;
    }

    public final void b(String b) {
        this.b = b;
    }

    public final void b(double h) {
        this.h = h;
    }

    public final String c() {
        return c == null ? "" : c;
    }

    public final void c(String c) {
        this.c = c;
    }

    public final j d() {
        //live mode by default
        if (d == null) {
            // Stores j.LIVE on first read when nothing was set, so later reads return the same
            // value.
            d = j.LIVE;
        }
        return d;
    }

    public final void d(String f) {
        this.f = f;
    }

    public final String e() {
        return f == null ? "" : f;
    }

    public final void e(String e) {
        this.e = e;
    }

    public final double f() {
        return g;
    }

    public final double g() {
        return h;
    }

    public final String h() {
        return e == null ? "" : e;
    }
}

/*
 * Static helpers with no shared state: linear number mapping, string concatenation and
 * StringBuilder chains, log calls that build their message first, map insertion preceded by e0.A1
 * calls, and reading an IObjectWrapper from a Parcel. None of the methods calls another, so they
 * can be used in any order.
 */
package app.util.text;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import e.g.b.c.f.a.e0;
import e.g.b.c.f.a.fj1;
import e.g.b.c.f.a.v32;
import e.g.d.h.e.b;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {

    /**
     * Worked example: value 5, inMin 2, scale 3 and outMin 1 give (5-2)*3+1 = 10. The scale is
     * applied before the offset is added.
     */
    public static float mapRange(float value, float inMin, float scale, float outMin) {
        return (value - inMin) * scale + outMin;
    }

    /**
     * Integer math: v*numerator is computed first and wraps on int overflow, the division
     * truncates toward zero, and a zero denominator throws ArithmeticException. For 7, 3, 2, 1 the
     * result is 21/2 = 10, plus 1, giving 11.
     */
    public static int scaleInt(int v, int numerator, int denominator, int offset) {
        return v * numerator / denominator + offset;
    }

    /**
     * Returns the whole builder contents, including anything that was already in sb before this
     * call.
     */
    public static String appendViewDescription(RecyclerView parent, StringBuilder sb) {
        sb.append(" ").append(parent).append(", adapter:").append(parent.getAdapter())
                .append(", layout:").append(parent.getLayoutManager()).append(", context:").append(parent.getContext());
        return sb.toString();
    }

    public static String concatWithInt(String p, int last) {
        return p + last;
    }

    public static String concatWithUri(String p, Uri last) {
        return p + last;
    }

    public static String concatWithFragment(String p, Fragment last, String tag) {
        return p + last + tag;
    }

    public static String concat(String p, String last) {
        return p + last;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendAndBuild(StringBuilder sb, String p, String last) {
        sb.append(p);
        sb.append(last);
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String message) {
        sb.append(parser.getPositionDescription());
        sb.append(message);
        return sb.toString();
    }

    /**
     * The leading int sets the builder's initial capacity and does not appear as text, so (16,
     * "a", 1, "b", 2) builds a1b2. The other builders below that take a leading int work the same
     * way.
     */
    public static StringBuilder createMixedBuilder(int i, String s1, int i2, String s2, int i3) {
        return new StringBuilder(i).append(s1).append(i2).append(s2).append(i3);
    }

    public static StringBuilder createStringBuilder(int i, String s, String p, String c, String tag) {
        return new StringBuilder(i).append(s).append(p).append(c).append(tag);
    }

    /**
     * String.valueOf turns null into "null", so lengthPlus(null, 2) returns 6 rather than
     * throwing.
     */
    public static int lengthPlus(String p, int i) {
        return String.valueOf(p).length() + i;
    }

    public static StringBuilder newBuilderWith(String s) {
        return new StringBuilder().append(s);
    }

    /**
     * The tag comes last in the parameter list but goes first to Log.w.
     */
    public static void logWarning(int capacity, String prefix, String message, String tag) {
        Log.w(tag, new StringBuilder(capacity).append(prefix).append(message).toString());
    }

    /**
     * Both key and name pairs are passed to e0.A1 before the put, and the map entry stored is k1
     * mapped to k2.
     */
    public static void putNonNullPairs(fj1 key1, String name1, v32 key2, String name2, LinkedHashMap map, fj1 k1, v32 k2) {
        e0.A1(key1, name1);
        e0.A1(key2, name2);
        map.put(k1, k2);
    }

    public static void putNonNullStringPairs(String key1, String name1, v32 key2, String name2, LinkedHashMap map, String k1, v32 k2) {
        e0.A1(key1, name1);
        e0.A1(key2, name2);
        map.put(k1, k2);
    }

    public static void callbackWithConcat(String p, String last, b cb) {
        cb.b(p + last);
    }

    public static void logFragment(StringBuilder sb, Fragment last, String tag) {
        sb.append(last);
        Log.d(tag, sb.toString());
    }

    /**
     * The message and cause go only to e0.j3; the RemoteException returned is built with no
     * arguments.
     */
    public static RemoteException createRemoteException(String message, Throwable cause) {
        e0.j3(message, cause);
        return new RemoteException();
    }

    /**
     * The parcel is recycled before the method returns, so the caller must not read from it or
     * recycle it again afterwards.
     */
    public static IObjectWrapper unwrapBinder(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String buildStringWithInt(int i, String s, int i2) {
        return new StringBuilder(i).append(s).append(i2).toString();
    }

    public static String buildStringMixed5(int i, String s1, int i2, String s2, int i3) {
        return new StringBuilder(i).append(s1).append(i2).append(s2).append(i3).toString();
    }

    public static String buildString3(int i, String s1, String s2) {
        return new StringBuilder(i).append(s1).append(s2).toString();
    }

    public static String buildString4(int i, String s1, String s2, String s3) {
        return new StringBuilder(i).append(s1).append(s2).append(s3).toString();
    }

    public static String buildString5(int i, String s1, String s2, String s3, String s4) {
        return new StringBuilder(i).append(s1).append(s2).append(s3).append(s4).toString();
    }
}

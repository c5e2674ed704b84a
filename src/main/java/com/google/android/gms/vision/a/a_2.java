/*
 * Defines a tree of Parcelable value holders that write themselves into an Android Parcel in the
 * SafeParcelable format. The outer a_2 carries two ints, two strings, a Point array and one
 * optional reference to each of ten nested types, and some of those hold further nested objects or
 * arrays: d holds an h plus arrays of i, f, String and a_3, while c_2 holds two b_2. Every
 * writeToParcel follows the same pattern: open an object header, write each field under its
 * numbered id, pass the caller's flags down into nested objects, then close the header. Id 1 is
 * reserved on every type, so ids start at 2. The only computation is a(), which turns the Point
 * array into a bounding Rect; everything else is plain data in public, mutable fields.
 */
package com.google.android.gms.vision.a;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Id 1 is reserved, so a new field must take an unused id of 16 or more; ids 2 to 15 are already
 * claimed by the fields below.
 */
@SafeParcelable.Class
@SafeParcelable.Reserved({1})
public class a_2 extends AbstractSafeParcelable {
    // Android finds this static CREATOR by name to rebuild an a_2 from a Parcel, and the reader
    // must use the same ids that writeToParcel emits. The name is fully qualified because, inside
    // a_2, the simple name d would resolve to the nested class a_2.d, which is not a Creator. The
    // same holds for the other CREATOR fields whose names clash with nested types, so they must
    // not be shortened.
    public static final Parcelable.Creator<a_2> CREATOR = new com.google.android.gms.vision.a.d();

    // Ints are always written, so a default of 0 is sent explicitly rather than being left out.
    @SafeParcelable.Field(2)
    public int a;
    @SafeParcelable.Field(3)
    public String b;
    @SafeParcelable.Field(4)
    public String c;
    @SafeParcelable.Field(5)
    public int d;
    // a() reads this array. It must be non-null with no null elements for a() to return. It is
    // parceled element by element through Point's own Parcelable form.
    @SafeParcelable.Field(6)
    public Point[] e;
    // Java keeps type names and field names apart, so a field f of type f is legal. The names no
    // longer line up from here on: g has type i, h type j, i type l, j type k, k type g, l type
    // c_2, m type d and n type e. Read the declared type, not the field name.
    @SafeParcelable.Field(7)
    public f f;
    @SafeParcelable.Field(8)
    public i g;
    @SafeParcelable.Field(9)
    public j h;
    @SafeParcelable.Field(10)
    public l i;
    @SafeParcelable.Field(11)
    public k j;
    @SafeParcelable.Field(12)
    public g k;
    @SafeParcelable.Field(13)
    public c_2 l;
    @SafeParcelable.Field(14)
    public d m;
    @SafeParcelable.Field(15)
    public e n;

    // Leaves ints at 0 and every reference null. Null references are skipped on write, but a()
    // throws a NullPointerException until e is set.
    public a_2() {
    }

    // Stores each argument as given, without copying. The Point array and the nested objects stay
    // shared with the caller, so the caller's later changes show up here and in any later parcel.
    @SafeParcelable.Constructor
    public a_2(@SafeParcelable.Param(2) int a,
            @SafeParcelable.Param(3) String b,
            @SafeParcelable.Param(4) String c,
            @SafeParcelable.Param(5) int d,
            @SafeParcelable.Param(6) Point[] e,
            @SafeParcelable.Param(7) f f,
            @SafeParcelable.Param(8) i g,
            @SafeParcelable.Param(9) j h,
            @SafeParcelable.Param(10) l i,
            @SafeParcelable.Param(11) k j,
            @SafeParcelable.Param(12) g k,
            @SafeParcelable.Param(13) c_2 l,
            @SafeParcelable.Param(14) d m,
            @SafeParcelable.Param(15) e n) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader reserves a header and returns its position. finishObjectHeader then
        // fills in the object's total size, which lets a reader skip the whole object. Every field
        // write must happen between these two calls.
        int pos = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, this.a);
        // Passing false means a null string is omitted entirely instead of written as a null
        // marker, so the reading side keeps its own default for that id.
        SafeParcelWriter.writeString(out, 3, this.b, false);
        SafeParcelWriter.writeString(out, 4, this.c, false);
        SafeParcelWriter.writeInt(out, 5, this.d);
        // Writes the array length followed by each Point's parcel form. A null array is omitted
        // like a null string.
        SafeParcelWriter.writeTypedArray(out, 6, this.e, flags, false);
        // Each nested object gets its own header inside this one, and the same flags are passed
        // down so nested writers see the caller's settings.
        SafeParcelWriter.writeParcelable(out, 7, this.f, flags, false);
        SafeParcelWriter.writeParcelable(out, 8, this.g, flags, false);
        SafeParcelWriter.writeParcelable(out, 9, this.h, flags, false);
        SafeParcelWriter.writeParcelable(out, 10, this.i, flags, false);
        SafeParcelWriter.writeParcelable(out, 11, this.j, flags, false);
        SafeParcelWriter.writeParcelable(out, 12, this.k, flags, false);
        SafeParcelWriter.writeParcelable(out, 13, this.l, flags, false);
        SafeParcelWriter.writeParcelable(out, 14, this.m, flags, false);
        SafeParcelWriter.writeParcelable(out, 15, this.n, flags, false);
        // Must be the last call. Any write after it would fall outside the recorded size.
        SafeParcelWriter.finishObjectHeader(out, pos);
    }

    // Smallest rectangle that contains all points in e.
    public Rect a() {
        // Starting at the extreme opposite values means the first point replaces all four bounds.
        // Later points can only widen them.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        // The loop index i shadows the field i, which is why the array is read as this.e. A null
        // array throws a NullPointerException. An empty array skips the loop and yields
        // Rect(MAX_VALUE, MAX_VALUE, MIN_VALUE, MIN_VALUE), where left is greater than right.
        for (int i = 0; i < this.e.length; i++) {
            Point point = this.e[i];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        // For points (3,7), (10,2) and (5,9), minX=3, minY=2, maxX=10 and maxY=9, so the result is
        // Rect(3, 2, 10, 9). Right and bottom are the largest coordinates themselves, not one past
        // them.
        return new Rect(minX, minY, maxX, maxY);
    }

    // Holds fourteen strings under ids 2 to 15 and is the type of a_2.n. Since every field is a
    // string written with writeNullIfNull false, an instance whose fields are all null parcels as
    // an empty header.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class e extends AbstractSafeParcelable {
        public static final Parcelable.Creator<e> CREATOR = new com.google.android.gms.vision.a.i();
        @SafeParcelable.Field(2)
        public String a;
        @SafeParcelable.Field(3)
        public String b;
        @SafeParcelable.Field(4)
        public String c;
        @SafeParcelable.Field(5)
        public String d;
        @SafeParcelable.Field(6)
        public String e;
        @SafeParcelable.Field(7)
        public String f;
        @SafeParcelable.Field(8)
        public String g;
        @SafeParcelable.Field(9)
        public String h;
        @SafeParcelable.Field(10)
        public String i;
        @SafeParcelable.Field(11)
        public String j;
        @SafeParcelable.Field(12)
        public String k;
        @SafeParcelable.Field(13)
        public String l;
        @SafeParcelable.Field(14)
        public String m;
        @SafeParcelable.Field(15)
        public String n;


        public e() {
        }

        @SafeParcelable.Constructor
        public e(@SafeParcelable.Param(2) String a,
                @SafeParcelable.Param(3) String b,
                @SafeParcelable.Param(4) String c,
                @SafeParcelable.Param(5) String d,
                @SafeParcelable.Param(6) String e,
                @SafeParcelable.Param(7) String f,
                @SafeParcelable.Param(8) String g,
                @SafeParcelable.Param(9) String h,
                @SafeParcelable.Param(10) String i,
                @SafeParcelable.Param(11) String j,
                @SafeParcelable.Param(12) String k,
                @SafeParcelable.Param(13) String l,
                @SafeParcelable.Param(14) String m,
                @SafeParcelable.Param(15) String n) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
            this.h = h;
            this.i = i;
            this.j = j;
            this.k = k;
            this.l = l;
            this.m = m;
            this.n = n;
        }

        // Writes a through n in id order 2 to 15. Inside this method, the names e and i refer to
        // this class's String fields, not to the nested types.
        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.writeString(out, 6, e, false);
            SafeParcelWriter.writeString(out, 7, f, false);
            SafeParcelWriter.writeString(out, 8, g, false);
            SafeParcelWriter.writeString(out, 9, h, false);
            SafeParcelWriter.writeString(out, 10, i, false);
            SafeParcelWriter.writeString(out, 11, j, false);
            SafeParcelWriter.writeString(out, 12, k, false);
            SafeParcelWriter.writeString(out, 13, l, false);
            SafeParcelWriter.writeString(out, 14, m, false);
            SafeParcelWriter.writeString(out, 15, n, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Referenced by a_2.m. Holds one h under id 2, two strings, and arrays under ids 5 to 8. The
    // i, f and a_3 arrays use writeTypedArray, which writes each element's own parcel form. Field
    // 7 uses writeStringArray instead.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class d extends AbstractSafeParcelable {
        public static final Parcelable.Creator<d> CREATOR = new com.google.android.gms.vision.a.h();
        @SafeParcelable.Field(2)
        public h a;
        @SafeParcelable.Field(3)
        public String b;
        @SafeParcelable.Field(4)
        public String c;
        // The element types i and f are the same ones that a_2 holds singly in fields g and f.
        @SafeParcelable.Field(5)
        public i[] d;
        @SafeParcelable.Field(6)
        public f[] e;
        @SafeParcelable.Field(7)
        public String[] f;
        @SafeParcelable.Field(8)
        public a_3[] g;

        public d() {
        }

        @SafeParcelable.Constructor
        public d(@SafeParcelable.Param(2) h a,
                @SafeParcelable.Param(3) String b,
                @SafeParcelable.Param(4) String c,
                @SafeParcelable.Param(5) i[] d,
                @SafeParcelable.Param(6) f[] e,
                @SafeParcelable.Param(7) String[] f,
                @SafeParcelable.Param(8) a_3[] g) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeParcelable(out, 2, a, flags, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            // Any of the four arrays may be null, and a null array is left out of the parcel. An
            // empty array is written with length zero, so a reader can tell empty from absent.
            SafeParcelWriter.writeTypedArray(out, 5, d, flags, false);
            SafeParcelWriter.writeTypedArray(out, 6, e, flags, false);
            SafeParcelWriter.writeStringArray(out, 7, f, false);
            SafeParcelWriter.writeTypedArray(out, 8, g, flags, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Only reached through the array d.g. Pairs an int under id 2 with a string array under id 3.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class a_3 extends AbstractSafeParcelable {
        public static final Parcelable.Creator<a_3> CREATOR = new com.google.android.gms.vision.a.c_2();
        @SafeParcelable.Field(2)
        public int a;
        @SafeParcelable.Field(3)
        public String[] b;


        public a_3() {
        }

        @SafeParcelable.Constructor
        public a_3(@SafeParcelable.Param(2) int a, @SafeParcelable.Param(3) String[] b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            // The int is written even when 0. The array is omitted when null.
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeStringArray(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Seven strings under ids 2 to 8. It appears only as d.a, so a_2 reaches it through a_2.m.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class h extends AbstractSafeParcelable {
        public static final Parcelable.Creator<h> CREATOR = new com.google.android.gms.vision.a.l();
        @SafeParcelable.Field(2)
        public String a;
        @SafeParcelable.Field(3)
        public String b;
        @SafeParcelable.Field(4)
        public String c;
        @SafeParcelable.Field(5)
        public String d;
        @SafeParcelable.Field(6)
        public String e;
        @SafeParcelable.Field(7)
        public String f;
        @SafeParcelable.Field(8)
        public String g;


        public h() {
        }

        @SafeParcelable.Constructor
        public h(@SafeParcelable.Param(2) String a,
                @SafeParcelable.Param(3) String b,
                @SafeParcelable.Param(4) String c,
                @SafeParcelable.Param(5) String d,
                @SafeParcelable.Param(6) String e,
                @SafeParcelable.Param(7) String f,
                @SafeParcelable.Param(8) String g) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.writeString(out, 6, e, false);
            SafeParcelWriter.writeString(out, 7, f, false);
            SafeParcelWriter.writeString(out, 8, g, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Referenced by a_2.l. Holds five strings and two b_2 objects under ids 7 and 8. Because both
    // slots share a type, only the id tells them apart when read, so ids 7 and 8 must not be
    // swapped in writeToParcel.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class c_2 extends AbstractSafeParcelable {
        public static final Parcelable.Creator<c_2> CREATOR = new com.google.android.gms.vision.a.g();
        @SafeParcelable.Field(2)
        public String a;
        @SafeParcelable.Field(3)
        public String b;
        @SafeParcelable.Field(4)
        public String c;
        @SafeParcelable.Field(5)
        public String d;
        @SafeParcelable.Field(6)
        public String e;
        @SafeParcelable.Field(7)
        public b_2 f;
        @SafeParcelable.Field(8)
        public b_2 g;


        public c_2() {
        }

        @SafeParcelable.Constructor
        public c_2(@SafeParcelable.Param(2) String a,
                @SafeParcelable.Param(3) String b,
                @SafeParcelable.Param(4) String c,
                @SafeParcelable.Param(5) String d,
                @SafeParcelable.Param(6) String e,
                @SafeParcelable.Param(7) b_2 f,
                @SafeParcelable.Param(8) b_2 g) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.writeString(out, 6, e, false);
            // f and g are written as separate nested objects, and either can be null and omitted
            // on its own.
            SafeParcelWriter.writeParcelable(out, 7, f, flags, false);
            SafeParcelWriter.writeParcelable(out, 8, g, flags, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Appears only inside c_2, under its fields f and g. Six ints under ids 2 to 7, a boolean
    // under id 8 and a string under id 9.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class b_2 extends AbstractSafeParcelable {
        public static final Parcelable.Creator<b_2> CREATOR = new com.google.android.gms.vision.a.f();
        @SafeParcelable.Field(2)
        public int a;
        @SafeParcelable.Field(3)
        public int b;
        @SafeParcelable.Field(4)
        public int c;
        @SafeParcelable.Field(5)
        public int d;
        @SafeParcelable.Field(6)
        public int e;
        @SafeParcelable.Field(7)
        public int f;
        @SafeParcelable.Field(8)
        public boolean g;
        @SafeParcelable.Field(9)
        public String h;


        public b_2() {
        }

        @SafeParcelable.Constructor
        public b_2(@SafeParcelable.Param(2) int a,
                @SafeParcelable.Param(3) int b,
                @SafeParcelable.Param(4) int c,
                @SafeParcelable.Param(5) int d,
                @SafeParcelable.Param(6) int e,
                @SafeParcelable.Param(7) int f,
                @SafeParcelable.Param(8) boolean g,
                @SafeParcelable.Param(9) String h) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
            this.h = h;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeInt(out, 3, b);
            SafeParcelWriter.writeInt(out, 4, c);
            SafeParcelWriter.writeInt(out, 5, d);
            SafeParcelWriter.writeInt(out, 6, e);
            SafeParcelWriter.writeInt(out, 7, f);
            // Booleans, like ints, are always written, so false is sent explicitly. Only the
            // string under id 9 can be omitted.
            SafeParcelWriter.writeBoolean(out, 8, g);
            SafeParcelWriter.writeString(out, 9, h, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Two doubles under ids 2 and 3; it is the type of a_2.k. Both are always written, 0.0
    // included, since primitives have no null to skip.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class g extends AbstractSafeParcelable {
        public static final Parcelable.Creator<g> CREATOR = new com.google.android.gms.vision.a.k();
        @SafeParcelable.Field(2)
        public double a;
        @SafeParcelable.Field(3)
        public double b;

        public g() {
        }

        @SafeParcelable.Constructor
        public g(@SafeParcelable.Param(2) double a,
                @SafeParcelable.Param(3) double b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeDouble(out, 2, a);
            SafeParcelWriter.writeDouble(out, 3, b);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Two strings under ids 2 and 3; it is the type of a_2.j. Its layout matches j, but the two
    // remain distinct types with separate creators.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class k extends AbstractSafeParcelable {
        public static final Parcelable.Creator<k> CREATOR = new o();
        @SafeParcelable.Field(2)
        public String a;
        @SafeParcelable.Field(3)
        public String b;


        public k() {
        }

        @SafeParcelable.Constructor
        public k(@SafeParcelable.Param(2) String a, @SafeParcelable.Param(3) String b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Referenced by a_2.i. Two strings under ids 2 and 3, followed by an int under id 4 that is
    // always written.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class l extends AbstractSafeParcelable {
        public static final Parcelable.Creator<l> CREATOR = new p();
        @SafeParcelable.Field(2)
        public String a;
        @SafeParcelable.Field(3)
        public String b;
        @SafeParcelable.Field(4)
        public int c;


        public l() {
        }

        @SafeParcelable.Constructor
        public l(@SafeParcelable.Param(2) String a,
                @SafeParcelable.Param(3) String b,
                @SafeParcelable.Param(4) int c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeInt(out, 4, c);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // Two strings under ids 2 and 3; it is the type of a_2.h. Either string may be null and
    // omitted.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class j extends AbstractSafeParcelable {
        public static final Parcelable.Creator<j> CREATOR = new n();
        @SafeParcelable.Field(2)
        public String a;
        @SafeParcelable.Field(3)
        public String b;


        public j() {
        }

        @SafeParcelable.Constructor
        public j(@SafeParcelable.Param(2) String a, @SafeParcelable.Param(3) String b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, a, false);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // An int under id 2 and a string under id 3. It is used singly as a_2.g and as the element
    // type of the array d.d.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class i extends AbstractSafeParcelable {
        public static final Parcelable.Creator<i> CREATOR = new m_2();
        @SafeParcelable.Field(2)
        public int a;
        @SafeParcelable.Field(3)
        public String b;


        public i() {
        }

        @SafeParcelable.Constructor
        public i(@SafeParcelable.Param(2) int a, @SafeParcelable.Param(3) String b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }

    // An int under id 2 and three strings under ids 3 to 5. It is used singly as a_2.f and as the
    // element type of the array d.e.
    @SafeParcelable.Class
    @SafeParcelable.Reserved({1})
    public static class f extends AbstractSafeParcelable {
        public static final Parcelable.Creator<f> CREATOR = new com.google.android.gms.vision.a.j();

        @SafeParcelable.Field(2)
        public int a;
        @SafeParcelable.Field(3)
        public String b;
        @SafeParcelable.Field(4)
        public String c;
        @SafeParcelable.Field(5)
        public String d;


        public f() {
        }

        @SafeParcelable.Constructor
        public f(@SafeParcelable.Param(2) int a,
                @SafeParcelable.Param(3) String b,
                @SafeParcelable.Param(4) String c,
                @SafeParcelable.Param(5) String d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The int is always present in the parcel, while each of the three strings is left out
            // when null.
            int pos = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, a);
            SafeParcelWriter.writeString(out, 3, b, false);
            SafeParcelWriter.writeString(out, 4, c, false);
            SafeParcelWriter.writeString(out, 5, d, false);
            SafeParcelWriter.finishObjectHeader(out, pos);
        }
    }
}

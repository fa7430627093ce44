/*
 * Writes and reads nullable String, Integer and Long values on a Parcel as an int presence marker
 * (1 present, 0 null), followed by the value only when present. Each read must mirror the matching
 * write in the same order, or every later read falls out of step.
 */
package app.util;

import android.os.Parcel;

public class ParcelUtils {
    public static String readNullableString(Parcel in) {
        // Any marker other than 1 is read as null, and no value is consumed.
        boolean notNull = in.readInt() == 1;
        String str = null;
        if (notNull) {
            str = in.readString();
        }
        return str;
    }

    public static Integer readNullableInteger(Parcel in) {
        boolean notNull = in.readInt() == 1;
        Integer i = null;
        if (notNull) {
            i = in.readInt();
        }
        return i;
    }

    public static Long readNullableLong(Parcel in) {
        boolean notNull = in.readInt() == 1;
        Long l = null;
        if (notNull) {
            l = in.readLong();
        }
        return l;
    }

    public static void writeNullableInteger(Parcel dest, Integer i) {
        if (i != null) {
            dest.writeInt(1);
            dest.writeInt(i);
        } else {
            dest.writeInt(0);
        }
    }

    public static void writeNullableLong(Parcel dest, Long l) {
        if (l != null) {
            dest.writeInt(1);
            dest.writeLong(l);
        } else {
            dest.writeInt(0);
        }
    }

    public static void writeNullableString(Parcel dest, String s) {
        if (s != null) {
            dest.writeInt(1);
            dest.writeString(s);
        } else {
            dest.writeInt(0);
        }
    }
}

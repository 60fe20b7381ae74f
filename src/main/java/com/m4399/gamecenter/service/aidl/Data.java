/*
 * Parcelable wrapper that carries one value across AIDL calls. It supports an enum, stored as
 * class name and constant name, a JSONObject, stored as its text, a Parcelable, or a Serializable.
 * getValue rebuilds the original value. writeToParcel and the Parcel constructor must read and
 * write the five fields in the same order.
 */
package com.m4399.gamecenter.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aidl支持枚举类型以及Json实体
 * 只支持实现了android.os.Parcelable的类以及java.io.Serializable;
 */

public class Data implements Parcelable {
    /**
     * At most one group of fields is set for a non-null value: the two enum fields, jsonString,
     * parcelable or serializable. All stay null for a null value.
     */
    private String enumClassName;
    private String enumName;
    private String jsonString;
    private Parcelable parcelable;
    private Serializable serializable;
    /**
     * Assigned before any constructor body runs, so the Parcel constructor reads the parcelable
     * with Data's own loader.
     */
    private ClassLoader classLoader = Data.class.getClassLoader();

    public Data(Object object) {
        // The enum check must come before the Serializable check because every enum is
        // Serializable. An object that is both Parcelable and Serializable is stored as
        // Parcelable.
        if (object instanceof Enum) {
            enumClassName = object.getClass().getName();
            enumName = ((Enum<?>) object).name();
        } else if (object instanceof JSONObject) {
            jsonString = object.toString();
        } else if (object instanceof Parcelable) {
            parcelable = (Parcelable) object;
        } else if (object instanceof Serializable) {
            serializable = (Serializable) object;
        } else if (object != null) {
            throw new IllegalArgumentException("Unsupported type " +object+ " in aidl" );
        }
    }


    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // Class.forName resolves through the loader of Data's class. If the class is not found,
        // the other fields are null, so the method returns null.
        if (!TextUtils.isEmpty(enumClassName)) {
            try {
                Class<?> clazz = Class.forName(enumClassName);
                return (T) Enum.valueOf((Class<Enum>) clazz, enumName);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }

        if (jsonString != null) {
            try {
                // A new JSONObject is parsed from the stored text on each call; malformed text
                // gives null.
                return (T) new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        if (parcelable != null) {
            return (T) parcelable;
        }

        return (T) serializable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Data.class != obj.getClass()) {
            return false;
        }

        Data data = (Data) obj;
        // Fields are compared in a fixed order, and the first non-null field in this object
        // decides the result. Two different instances that both hold no value compare unequal.
        if (jsonString != null) {
            return jsonString.equals(data.jsonString);
        } else if (parcelable != null) {
            return parcelable.equals(data.parcelable);
        } else if (serializable != null) {
            return serializable.equals(data.serializable);
        } else if (enumClassName != null) {
            if (!enumClassName.equals(data.enumClassName)
                    || !enumName.equals(data.enumName)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds all five fields with the usual 31 multiplier; unset fields add 0.
        int result = parcelable != null ? parcelable.hashCode() : 0;
        result = 31 * result + (serializable != null ? serializable.hashCode() : 0);
        result = 31 * result + (enumClassName != null ? enumClassName.hashCode() : 0);
        result = 31 * result + (enumName != null ? enumName.hashCode() : 0);
        result = 31 * result + (jsonString != null ? jsonString.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in Data(Parcel): three strings, then the parcelable,
        // then the serializable.
        dest.writeString(enumClassName);
        dest.writeString(enumName);
        dest.writeString(jsonString);
        dest.writeParcelable(parcelable, flags);
        dest.writeSerializable(serializable);
    }

    /**
     * For enums the class is loaded through cl rather than Class.forName, and a class that is not
     * found gives null. Other kinds go to getValue(). The classLoader field is put back
     * afterwards.
     */
    public <T> T getValue(ClassLoader cl) {
        ClassLoader parent = classLoader;
        classLoader = cl;
        Object value;
        if (!TextUtils.isEmpty(enumClassName)) {
            value = null;
            try {
                Class<?> clazz = cl.loadClass(enumClassName);
                value = Enum.valueOf((Class<Enum>) clazz, enumName);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        } else {
            value = getValue();
        }
        classLoader = parent;
        return (T) value;
    }

    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    protected Data(Parcel in) {
        this.enumClassName = in.readString();
        this.enumName = in.readString();
        this.jsonString = in.readString();
        this.parcelable = (Parcelable) in.readParcelable(classLoader);
        this.serializable = (Serializable) in.readSerializable();
    }

}

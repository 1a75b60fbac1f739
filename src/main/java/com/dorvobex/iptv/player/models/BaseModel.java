/*
 * Gives every subclass one Parcelable form: the object serialized by Gson, followed by its runtime
 * class name. CREATOR uses the name to rebuild the right concrete class, so subclasses need no
 * parcel code of their own. Only fields that Gson serializes survive the trip.
 */
package com.dorvobex.iptv.player.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** Supertype of the list rows (channels, movies, series, episodes). Rows travel in Intents as their class and JSON. */
public abstract class BaseModel implements Parcelable {

    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel in) {
            try {
                // Java evaluates arguments left to right, so the JSON string is read before the
                // class name, matching the order writeToParcel writes them.
                return (BaseModel) new Gson().fromJson(in.readString(), Class.forName(in.readString()));
            } catch (ClassNotFoundException e) {
                // A class name that cannot be loaded is rethrown unchecked, because
                // createFromParcel cannot declare ClassNotFoundException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON is written first and the class name second; CREATOR depends on this order.
        dest.writeString(new Gson().toJson(this));
        dest.writeString(getClass().getName());
    }
}
